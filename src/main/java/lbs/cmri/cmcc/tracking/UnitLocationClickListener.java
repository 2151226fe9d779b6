package lbs.cmri.cmcc.tracking;

import android.view.View;
import android.widget.Toast;

import com.sydedex.mapapi.GeoPoint;

/*******************/
/* 到单位按钮点击事件监听器 */
/*******************/
final class UnitLocationClickListener implements View.OnClickListener {
	/** 父级Activity */
	final TrackShow trackShow;

	/**
	 * 构造函数.
	 * 
	 * @param parent
	 *            父级Activity
	 */
	UnitLocationClickListener(TrackShow parent) {
		trackShow = parent;
	}

	public void onClick(View v) {
		TrackDatabase.getInstance(trackShow);
		TrackSummary end_poi = TrackDatabase.getEndPoi();
		if (end_poi != null) {
			// Latitude is read into the first argument and longitude into the second, scaled by
			// 1E6 to micro-degrees.
			int latitude = (int) (end_poi.getLatitude() * 1E6);
			int longitude = (int) (end_poi.getLongitude() * 1E6);
			GeoPoint p = new GeoPoint(latitude, longitude);

			// The destination is kept in pendingPoint before the route search starts.
			trackShow.pendingPoint = p;
			trackShow.searchRoute(trackShow.currentGeoPoint, p);
		} else {
			Toast.makeText(trackShow, "您当前还没有设置 '单位' 的位置，请设置后再点击 '一键到单位'按钮",
					Toast.LENGTH_LONG).show();
		}
	}
}
