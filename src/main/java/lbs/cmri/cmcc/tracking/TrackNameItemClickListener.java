/*
 * Handles a tap in the by-name search results. The tapped view's id is matched against the
 * activity's tracks, and a hot-point update for that id is sent. The selection is handed back with
 * RESULT_OK and AppConfig2's pending fields before the activity finishes. A track TrackDatabase
 * reports as downloaded is returned by its stored URL; any other gets a full remote URL built from
 * serviceBaseUrl.
 */
package lbs.cmri.cmcc.tracking;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class TrackNameItemClickListener implements View.OnClickListener {
	final TrackListByNameActivity activity;

	TrackNameItemClickListener(TrackListByNameActivity parent)
	{
		activity = parent;
	}

	public final void onClick(View view)
	{
		int id = view.getId();
		// No tracks means nothing to match, so the click is ignored.
		if(activity.tracks == null || activity.tracks.size() <= 0)
		{
			return;
		}
		for(int i = 0; i < activity.tracks.size(); i++)
		{
			if(id != ((TrackItem)activity.tracks.get(i)).getTrackId())
			{
				continue;
			}
			TrackDatabase.getInstance(activity);
			// A non-null result means the track is downloaded, and its URL, not the list entry's,
			// is used below.
			TrackItem download = TrackDatabase.getTrackDownload(id);
			if(download != null)
			{
				// For id 7 the body is "<?xml version='1.0' encoding='UTF-8'?>
				// <updatetrackhot><tid> 7</tid></updatetrackhot>".
				String request = "<?xml version='1.0' encoding='UTF-8'?> ";
				request = request + "<updatetrackhot>";
				request = request + "<tid> " + String.valueOf(id) + "</tid>";
				request = request + "</updatetrackhot>";
				CommonUtils.sendRequest(AppConfig2.updateTrackHotPointUrl, request, activity);
				Intent intent = activity.getIntent();
				activity.setResult(Activity.RESULT_OK, intent);
				AppConfig2.pendingTrackUrl = null;
				// Downloaded track: the stored URL goes into pendingTrackFile and pendingTrackUrl is
				// cleared.
				AppConfig2.pendingTrackFile = download.getUrl();
				activity.finish();
				return;
			} else
			{
				String url = ((TrackItem)activity.tracks.get(i)).getUrl();
				String request = "<?xml version='1.0' encoding='UTF-8'?> ";
				request = request + "<updatetrackhot>";
				request = request + "<tid> " + String.valueOf(id) + "</tid>";
				request = request + "</updatetrackhot>";
				CommonUtils.sendRequest(AppConfig2.updateTrackHotPointUrl, request, activity);
				// Dropping the first character expects a leading separator: "/t/1.kml" becomes
				// serviceBaseUrl + "t/1.kml".
				url = AppConfig2.serviceBaseUrl + url.substring(1, url.length());
				Intent intent = activity.getIntent();
				// Only this branch puts the URL extra on the intent; the downloaded branch returns
				// the intent without it.
				intent.putExtra("URL", url);
				activity.setResult(Activity.RESULT_OK, intent);
				// Remote track: the URL goes into pendingTrackUrl and pendingTrackFile is cleared, the
				// mirror image of the branch above.
				AppConfig2.pendingTrackItem = (TrackItem)activity.tracks.get(i);
				AppConfig2.pendingTrackUrl = url;
				AppConfig2.pendingTrackFile = null;
				activity.finish();
				return;
			}
		}
	}
}
