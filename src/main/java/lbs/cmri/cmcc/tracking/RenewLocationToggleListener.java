/*
 * Toggles the background location-renewal thread from a menu item whose label doubles as its
 * state. The stop label means a thread is running, so a click interrupts and drops it and shows
 * the start label. Otherwise the click shows the stop label and starts a new thread if none
 * exists.
 */
package lbs.cmri.cmcc.tracking;

import android.view.View;
import android.widget.TextView;

final class RenewLocationToggleListener implements View.OnClickListener
{
	final TrackShow show;

    RenewLocationToggleListener(TrackShow show)
    {

        super();
        this.show = show;
    }
	
	public final void onClick(View v)
	{
		TextView itv4 = (TextView)show.findViewById(R.id.itv4);

		if(itv4.getText().toString().equals(show.getResources().getString(R.string.menu_StopRenewLocation)))
		{
			itv4.setText(show.getResources().getString(R.string.menu_RenewLocation));

			if(show.renewLocationThread != null)
			{
				show.renewLocationThread.interrupt();
				show.renewLocationThread = null;
			}
		}
		else
		{
			itv4.setText(show.getResources().getString(R.string.menu_StopRenewLocation));

			if(show.renewLocationThread == null)
			{
				show.renewLocationThread = new RenewLocationThread(show);
				show.renewLocationThread.start();
			}
		}
	}
}
