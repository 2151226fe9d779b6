/*
 * Leaves navigation and returns to the normal state: shows the search input again, drops the route
 * overlay and redraws the map with only the current marker.
 */
package lbs.cmri.cmcc.tracking;

import android.content.DialogInterface;
import android.view.View;

final class ResetDialogListener implements DialogInterface.OnClickListener
{
	final TrackShow show;

    ResetDialogListener(TrackShow show)
    {

        super();
        this.show = show;
    }
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		show.navigationState = AppConfig2.normalState;
		show.searchInputLayout.setVisibility(View.VISIBLE);
		show.routeOverlay = null;
		
		show.clearOverlays();
		show.addCurrentMarker();
	}
}
