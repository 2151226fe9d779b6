/*
 * Dialog button listener that holds the owning TrackShow screen and does nothing when its button
 * is clicked.
 */
package lbs.cmri.cmcc.tracking;

import android.content.DialogInterface;

final class DialogNoopListener implements DialogInterface.OnClickListener
{
	final TrackShow show;

    DialogNoopListener(TrackShow show)
    {

        super();
        this.show = show;
    }
	
	public void onClick(DialogInterface dialog, int which)
	{
		
	}
}
