/*
 * Fetches nearby tracks off the UI thread. It queries the current location, builds a near-mode
 * request with the position and the configured page size, has the activity fetch the tracks, and
 * on success posts selectionMode to the activity's handler, which fills the list on its own
 * thread.
 */
package lbs.cmri.cmcc.tracking;

import android.os.Message;
import android.util.Log;

/**
 * 搜索线路线程类
 */
final class TrackListNearThread extends Thread {
	/** 父级Activity */
	final TrackListNearActivity activity;

	/**
	 * 构造函数.
	 * 
	 * @param parent
	 *            父级Activity
	 */
	TrackListNearThread(TrackListNearActivity parent) {
		activity = parent;
	}

	@Override
	public void run() {
		try {
			String trackListUrl = AppConfig2.trackListUrl;
			LocationClientHolder locationClientHolder= LocationClientHolder.getInstance(activity);
			com.cmcc.api.fpp.location.LocationInfo location = locationClientHolder.queryLocation("1");
			
			// Without a location fix nothing is requested or posted, so the list stays as it was.
			if(location!=null)
			{
		        double latitude = location.getLatitude();
		 		double longitude =location.getLongitude();
			
				// The position is sent as "latitude,longitude", so a fix at 39.9, 116.4 gives
				// "39.9,116.4".
				String request = TrackListNearActivity.buildTrackRequest(AppConfig2.nearMode, latitude + "," + longitude,String.valueOf(AppConfig2.trackPageSize));
				boolean fetched = activity.fetchTracks(trackListUrl, request);
				if (fetched) {
					Message msg = new Message();
					msg.what = activity.selectionMode;
					msg.setTarget(activity.handler);
					msg.sendToTarget();
				}
			}

		} catch (Exception e) {

			// Failures are only logged; the activity receives no message.
			try {
				FileLogger.getInstance().writeLog(
						"GetTrackInfoThread GetTrackInfoThread failed!"
								+ e.toString());
				Log.d("Exception", e.toString());
			} catch (Exception ex) {
				FileLogger.getInstance().writeLog(
						"GetTrackInfoThread Error" + ex.toString());
				Log.d("Exception", ex.toString());
			}
		}
	}
}
