/*
 * Dialog button listener that keeps a reference to the owning TrackShow screen but takes no action
 * when clicked.
 */
package lbs.cmri.cmcc.tracking;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener
{
	final TrackShow show;

    DialogCancelListener(TrackShow show)
    {

        super();
        this.show = show;
    }
	
	public void onClick(DialogInterface dialog, int which)
	{
		
	}
}
