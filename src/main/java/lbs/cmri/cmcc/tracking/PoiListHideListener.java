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
    
	public final void onClick(View arg0)
	{
		show.mapView.setVisibility(View.INVISIBLE);
		arg0.setVisibility(View.INVISIBLE);
		((LinearLayout)show.findViewById(R.id.linelayoutPoilist)).setVisibility(View.VISIBLE);
	}
}
