/*
 * On click, copies the POI's title, address and position into a new TrackSummary, saves it as the
 * start place when type equals AppConfig2.homePlace and as the end place for any other type, then
 * shows a short toast naming the choice.
 */
package lbs.cmri.cmcc.tracking;

import android.view.View;
import android.widget.Toast;

import com.sydedex.mapapi.PoiItem;

/**
 * 把地点设为“家”（homePlace）或“单位”（companyPlace）的按钮点击事件监听器。
 */
final class PoiSaveClickListener implements View.OnClickListener {
	/** 父级Activity */
	final TrackShow trackShow;
	private final PoiItem item;
	private final String name;
	private final int type;

	PoiSaveClickListener(TrackShow parent, PoiItem poiItem, String poiName, int poiType) {
		trackShow = parent;
		item = poiItem;
		name = poiName;
		type = poiType;
	}

	public void onClick(View v) {
		TrackSummary summary = new TrackSummary();
		summary.setTitle(item.getTitle());
		summary.setDescription(item.getSnippet());
		// E6 integers become degrees, e.g. 31200000 / 1E6 = 31.2.
		summary.setLatitude(item.getPoint().getLatitudeE6() / 1E6);
		summary.setLongitude(item.getPoint().getLongitudeE6() / 1E6);
		// The place type is carried in the zoom field.
		summary.setZoom(type);
		TrackDatabase.getInstance(trackShow);
		if (type == AppConfig2.homePlace) {
			TrackDatabase.saveStartPoi(summary);
		} else {
			TrackDatabase.saveEndPoi(summary);
		}
		Toast.makeText(trackShow, "已将'" + item.getTitle() + "'设为" + name, Toast.LENGTH_SHORT).show();
	}
}
