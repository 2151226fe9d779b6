/*
 * Toggles the map's traffic layer on each click after playing a sound, and sets the itv3 label to
 * the action the next click will perform: with traffic now on, it reads as the hide option.
 */
package lbs.cmri.cmcc.tracking;

import android.view.View;
import android.widget.TextView;

final class TrafficToggleListener implements View.OnClickListener {
	/** 父级Activity */
	final TrackShow trackShow;

	TrafficToggleListener(TrackShow parent) {
		trackShow = parent;
	}

	public void onClick(View v) {
		TextView tv = (TextView) trackShow.findViewById(R.id.itv3);
		TrackShow.playSoundNow(trackShow, AppConfig2.dingdongSound);
		if (trackShow.mapView.isTraffic()) {
			trackShow.mapView.setTraffic(false);
			tv.setText(trackShow.getResources().getString(
					R.string.menu_ShowTraffic));
		} else {
			trackShow.mapView.setTraffic(true);
			tv.setText(trackShow.getResources().getString(
					R.string.menu_NoTraffic));
		}
		// invalidate forces the map to redraw with the new traffic setting.
		trackShow.mapView.invalidate();
	}
}
