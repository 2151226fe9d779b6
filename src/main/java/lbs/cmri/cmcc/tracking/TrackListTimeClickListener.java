/*
 * Handles a tap on a track in the time-ordered list. The view id picks the track, a hot-point
 * update for it is sent, and the activity ends with RESULT_OK after recording in AppConfig2 either
 * the remote URL to download or the stored URL of a track already downloaded.
 */
package lbs.cmri.cmcc.tracking;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class TrackListTimeClickListener implements View.OnClickListener {
	/** 父级Activity */
	final TrackListTimeActivity activity;

	TrackListTimeClickListener(TrackListTimeActivity parent) {
		activity = parent;
	}
	public void onClick(View v) {
		int id = v.getId();
		int i;
		String result, url;
		// A tap on a view whose id matches no track id does nothing.
		if (activity.tracks != null && activity.tracks.size() > 0) {
			for (i = 0; i < activity.tracks.size(); i++) {
				if (id == activity.tracks.get(i).getTrackId()) {
					TrackDatabase.getInstance(activity);
					// The download table is checked first; only tracks without a local copy get a
					// remote URL.
					TrackItem temp = TrackDatabase.getTrackDownload(id);
					if (temp == null) {
						url = activity.tracks.get(i).getUrl();

						String requestxml = "<?xml version='1.0' encoding='UTF-8'?> ";
						requestxml += "<updatetrackhot>";
						requestxml += "<tid> " + String.valueOf(id) + "</tid>";
						requestxml += "</updatetrackhot>";

						// The reply from the hot-point update is ignored, as result is reassigned
						// just below.
						result = CommonUtils.sendRequest(
								AppConfig2.updateTrackHotPointUrl, requestxml,
								activity);
						// substring(1) drops the leading character of the relative URL before the
						// base URL is prefixed; "/x.gpx" gives base + "x.gpx".
						result = AppConfig2.serviceBaseUrl
								+ url.substring(1, url.length());
						Intent intent = activity.getIntent();
						intent.putExtra("URL", result);
						activity.setResult(Activity.RESULT_OK, intent);

						// pendingTrackFile is reset to null, so only the remote URL is pending.
						AppConfig2.pendingTrackItem = activity.tracks.get(i);
						AppConfig2.pendingTrackUrl = result;
						AppConfig2.pendingTrackFile = null;
						activity.finish();
						return;
					} else {
						String requestxml = "<?xml version='1.0' encoding='UTF-8'?> ";
						requestxml += "<updatetrackhot>";
						requestxml += "<tid> " + String.valueOf(id) + "</tid>";
						requestxml += "</updatetrackhot>";

						result = CommonUtils.sendRequest(
								AppConfig2.updateTrackHotPointUrl, requestxml,
								activity);
						// A local download exists. No URL extra is set, and the pending track file is
						// set to the download's URL.
						Intent intent = activity.getIntent();
						activity.setResult(Activity.RESULT_OK, intent);
						AppConfig2.pendingTrackUrl = null;
						AppConfig2.pendingTrackFile = temp.getUrl();
						activity.finish();
					}

				}
			}
		}
		
		
	}
}
