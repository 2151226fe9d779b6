/*
 * Handles a tap on an entry in the POI list. It hides the list panel and shows the map and the
 * list button, then looks for the POI whose title equals the tapped text, opens its popup and
 * moves the map to it.
 */
package lbs.cmri.cmcc.tracking;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydedex.mapapi.PoiItem;

import java.util.List;

/*****************/
/* POI 列表的点击事件监听器 */
/*****************/
final class PoiListClickListener implements View.OnClickListener {
	/** 父级Activity */
	final TrackShow trackShow;

	/** 构造函数 */
	PoiListClickListener(TrackShow parent) {
		trackShow = parent;
	}

	public void onClick(View v) {
		int i;
		String titleStr = ((TextView) v).getText().toString();
		trackShow.mapView.setVisibility(View.VISIBLE);
		((ImageButton) trackShow.findViewById(R.id.ibtPoilist))
				.setVisibility(View.VISIBLE);
		((LinearLayout) trackShow.findViewById(R.id.linelayoutPoilist))
				.setVisibility(View.INVISIBLE);
		if (null != trackShow.poiSearchResult) {
			List<PoiItem> poiitems = trackShow.poiSearchResult.getPoiItems();
			if (poiitems != null && poiitems.size() > 0) {
				for (i = 0; i < poiitems.size(); i++) {
					// Titles are compared exactly and the loop stops at the first match, so with
					// duplicate titles only the first POI is shown; with no match the map is left
					// as it is.
					if (poiitems.get(i).getTitle().equals(titleStr)) {
						trackShow.poiSearchResult.showPopupWindow(i);
						trackShow.mapController.animateTo(poiitems.get(i)
								.getPoint());
						break;
					}
				}
			}
		}
		
	}
}
