/*
 * Switches from the map to the POI list: hides the map view and the clicked button, then shows the
 * POI list layout.
 */
package lbs.cmri.cmcc.tracking;

import android.view.View;
import android.widget.LinearLayout;

final class PoiListHideListener implements View.OnClickListener
{
	final TrackShow show;

    PoiListHideListener(TrackShow show)
    {

        super();
        this.show = show;
    }
    
	public final void onClick(View v)
	{
		show.mapView.setVisibility(View.INVISIBLE);
		v.setVisibility(View.INVISIBLE);
		((LinearLayout)show.findViewById(R.id.linelayoutPoilist)).setVisibility(View.VISIBLE);
	}
}
