/*
 * Fetches the time-ordered track list off the UI thread. It builds a time-mode request with an
 * empty location string and the configured page size, has the activity fetch the tracks, and on
 * success posts selectionMode to the activity's handler.
 */
package lbs.cmri.cmcc.tracking;

import android.os.Message;
import android.util.Log;

/**
 * 搜索线路线程类
 */
final class TrackListTimeThread extends Thread {
	/** 父级Activity */
	final TrackListTimeActivity activity;

	/**
	 * 构造函数.
	 * 
	 * @param parent
	 *            父级Activity
	 */
	TrackListTimeThread(TrackListTimeActivity parent) {
		activity = parent;
	}

	@Override
	public void run() {
		try {
			String trackListUrl = AppConfig2.trackListUrl;

			String request = TrackListTimeActivity.buildTrackRequest(
					AppConfig2.timeMode, "",String.valueOf(AppConfig2.trackPageSize));
			boolean fetched = activity.fetchTracks(trackListUrl, request);
			// A failed fetch posts nothing, so the list keeps its earlier contents.
			if (fetched) {
				Message msg = new Message();
				msg.what = activity.selectionMode;
				msg.setTarget(activity.handler);
				msg.sendToTarget();
			}

		} catch (Exception e) {

			// Exceptions are only logged, with no message to the activity.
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
