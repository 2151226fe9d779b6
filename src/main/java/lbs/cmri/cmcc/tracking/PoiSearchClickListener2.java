/*
 * Loads every stored track location from TrackDatabase into allTrack, then draws it in dark green
 * and fits the map to it; a null or empty result draws nothing.
 */
package lbs.cmri.cmcc.tracking;

import android.view.View;

final class PoiSearchClickListener2 implements View.OnClickListener
{
	final TrackShow show;

    PoiSearchClickListener2(TrackShow show)
    {

        super();
        this.show = show;
    }
	
	public final void onClick(View v)
	{
		TrackDatabase.getInstance(show);
		show.allTrack = TrackDatabase.loadTrackLocations();
		
		if(show.allTrack != null && show.allTrack.size() > 0)
		{
			TrackShow.drawTrack(show, show.allTrack, AppConfig2.darkGreenColor);
			TrackShow.fitTrack(show, show.allTrack);
		}
	}
}
