package lbs.cmri.cmcc.tracking;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * View ids are track ids. A match either reuses the download already stored on the device or
 * returns the remote URL to the caller.
 */
final class TrackNameItemClickListener implements View.OnClickListener {
	final TrackListByNameActivity activity;

	TrackNameItemClickListener(TrackListByNameActivity parent)
	{
		activity = parent;
	}

	public final void onClick(View view)
	{
		int id = view.getId();
		if(activity.tracks == null || activity.tracks.size() <= 0)
		{
			return;
		}
		for(int i = 0; i < activity.tracks.size(); i++)
		{
			// If no track has this id, the loop ends without doing anything.
			if(id != ((TrackItem)activity.tracks.get(i)).getTrackId())
			{
				continue;
			}
			TrackDatabase.getInstance(activity);
			TrackItem trackitem = TrackDatabase.getTrackDownload(id);
			if(trackitem != null)
			{
				String s2 = "<?xml version='1.0' encoding='UTF-8'?> ";
				s2 = (new StringBuilder(String.valueOf(s2))).append("<updatetrackhot>").toString();
				s2 = (new StringBuilder(String.valueOf(s2))).append("<tid> ").append(String.valueOf(id)).append("</tid>").toString();
				s2 = (new StringBuilder(String.valueOf(s2))).append("</updatetrackhot>").toString();
				// The hot count is reported in both branches before leaving the screen.
				CommonUtils.sendRequest(AppConfig2.updateTrackHotPointUrl, s2, activity);
				Intent intent = activity.getIntent();
				activity.setResult(Activity.RESULT_OK, intent);
				AppConfig2.pendingTrackUrl = null;
				// Downloaded track: the stored URL goes into pendingTrackFile and pendingTrackUrl is
				// cleared.
				AppConfig2.pendingTrackFile = trackitem.getUrl();
				activity.finish();
				return;
			} else
			{
				String s = ((TrackItem)activity.tracks.get(i)).getUrl();
				String s1 = "<?xml version='1.0' encoding='UTF-8'?> ";
				s1 = (new StringBuilder(String.valueOf(s1))).append("<updatetrackhot>").toString();
				s1 = (new StringBuilder(String.valueOf(s1))).append("<tid> ").append(String.valueOf(id)).append("</tid>").toString();
				s1 = (new StringBuilder(String.valueOf(s1))).append("</updatetrackhot>").toString();
				CommonUtils.sendRequest(AppConfig2.updateTrackHotPointUrl, s1, activity);
				// Drops the first character of the relative URL, e.g. "/t/5.kml" becomes
				// serviceBaseUrl + "t/5.kml". An empty URL throws.
				s = (new StringBuilder(String.valueOf(AppConfig2.serviceBaseUrl))).append(s.substring(1, s.length())).toString();
				Intent intent1 = activity.getIntent();
				intent1.putExtra("URL", s);
				activity.setResult(Activity.RESULT_OK, intent1);
				// Remote track: the URL goes into pendingTrackUrl and pendingTrackFile is cleared, the
				// mirror image of the branch above.
				AppConfig2.pendingTrackItem = (TrackItem)activity.tracks.get(i);
				AppConfig2.pendingTrackUrl = s;
				AppConfig2.pendingTrackFile = null;
				activity.finish();
				return;
			}
		}
	}
}
