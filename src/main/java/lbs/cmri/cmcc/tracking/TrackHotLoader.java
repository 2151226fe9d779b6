package lbs.cmri.cmcc.tracking;

import android.os.Message;
import android.util.Log;

final class TrackHotLoader extends Thread {
	final TrackListHotActivity activity;

	public final void run() {
		try {
			boolean loaded = false;
			
			try {
				boolean fetched = false;
				// Fetches with a fixed argument of "1000" for this mode.
				fetched = activity.fetchTracks(AppConfig2.trackListUrl, TrackListHotActivity.buildTrackRequest(AppConfig2.hotMode, "1000", String.valueOf(AppConfig2.trackPageSize)));
				if (fetched)
					loaded = true;

				if (loaded) {
					Message message = new Message();
					// Tags the message with the selection mode so the handler drops it if the mode
					// has changed.
					message.what = activity.selectionMode;
					message.setTarget(activity.handler);
					message.sendToTarget();
				}
			}
			catch (Exception e) {
				// Errors are only logged; the screen is never told that the load failed.
				FileLogger.getInstance().writeLog((new StringBuilder("GetTrackInfoThread GetTrackInfoThread failed!")).append(e.toString()).toString());
		        Log.d("Exception", e.toString());
			}
		}
		catch (Exception e) {
			FileLogger.getInstance().writeLog((new StringBuilder("GetTrackInfoThread Error")).append(e.toString()).toString());
	        Log.d("Exception", e.toString());
		}
		return;
	}

	TrackHotLoader(TrackListHotActivity activity) {
		this.activity = activity;
	}
}
