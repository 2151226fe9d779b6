/*
 * Switches back from the POI list to the map by showing the map view and the ibtPoilist button and
 * hiding the POI list layout, undoing what PoiListHideListener sets.
 */
package lbs.cmri.cmcc.tracking;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

final class PoiListShowListener implements View.OnClickListener
{
	final TrackShow show;

    PoiListShowListener(TrackShow show)
    {

        super();
        this.show = show;
    }
	
	public final void onClick(View v)
	{
		show.mapView.setVisibility(View.VISIBLE);
		
		ImageButton phide=(ImageButton)show.findViewById(R.id.ibtPoilist);
		phide.setVisibility(View.VISIBLE);
		
		((LinearLayout)show.findViewById(R.id.linelayoutPoilist)).setVisibility(View.INVISIBLE);
	}
}
