/*
 * Closes the update prompt when the user declines the update.
 */
package lbs.cmri.cmcc.tracking;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener
{
	final UpdateDialogTask task;

    UpdateCancelListener(UpdateDialogTask task)
    {

        super();
        this.task = task;
    }
	
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
