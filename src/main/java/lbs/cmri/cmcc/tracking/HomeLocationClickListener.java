package lbs.cmri.cmcc.tracking;

import android.view.View;
import android.widget.Toast;

import com.sydedex.mapapi.GeoPoint;

/*******************/
/* 到家按钮点击事件监听器 */
/*******************/
final class HomeLocationClickListener implements View.OnClickListener {
	/** 父级Activity */
	final TrackShow trackShow;

	/**
	 * 构造函数.
	 * 
	 * @param parent
	 *            父级Activity
	 */
	HomeLocationClickListener(TrackShow parent) {
		trackShow = parent;
	}

	public void onClick(View v) {
		TrackDatabase.getInstance(trackShow);
		TrackSummary start_poi = TrackDatabase.getStartPoi();
		if (start_poi != null) {
			// Latitude is read into the first argument and longitude into the second. The values
			// are scaled to micro-degrees, so 39.9 becomes 39900000.
			int latitude = (int) (start_poi.getLatitude() * 1E6);
			int longitude = (int) (start_poi.getLongitude() * 1E6);
			GeoPoint p = new GeoPoint(latitude, longitude);
			// The destination is kept in pendingPoint before the route search starts.
			trackShow.pendingPoint = p;
			trackShow.searchRoute(trackShow.currentGeoPoint, p);
		} else {
			Toast.makeText(trackShow, "您当前还没有设置 '家' 的位置，请设置后再点击 '一键到家'按钮",
					Toast.LENGTH_LONG).show();
		}
	}
}
