/*
 * Dialog button listener that closes the TrackShow screen by finishing the activity whenever its
 * button is clicked.
 */
package lbs.cmri.cmcc.tracking;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener
{
	final TrackShow show;

    ExitDialogListener(TrackShow show)
    {

        super();
        this.show = show;
    }
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		//退出
		show.finish();
	}
}
