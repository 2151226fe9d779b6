/*
 * Handles a tap in the user's own track list. The tapped view's id is matched against the
 * activity's track ids, and a hot-point update for that id is posted as XML. The choice is then
 * handed back with RESULT_OK and AppConfig2's pending fields, and the activity finishes. A track
 * that TrackDatabase already lists as downloaded is returned by its stored URL; any other track
 * gets a full remote URL.
 */
package lbs.cmri.cmcc.tracking;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class MyTrackItemClickListener implements View.OnClickListener {
  final TrackListMyTrackActivity activity;

  MyTrackItemClickListener(TrackListMyTrackActivity parent) {
    activity = parent;
  }

  public final void onClick(View view) {
    int id = view.getId();
    // A null or empty list leaves nothing to match, so the click is ignored.
    if (activity.tracks == null || activity.tracks.size() <= 0)
      return;

    // Linear scan over the tracks: a view id that matches no track id leaves every pending field
    // unchanged.
    for (int j = 0; j < activity.tracks.size(); j++) {
      if (id != activity.tracks.get(j).getTrackId())
        continue;

      TrackDatabase.getInstance(activity);
      TrackItem download = TrackDatabase.getTrackDownload(id);
      if (download == null) {
        String url = activity.tracks.get(j).getUrl();
        String request = "<?xml version='1.0' encoding='UTF-8'?> ";
        request = request + "<updatetrackhot>";
        request = request + "<tid> " + String.valueOf(id) + "</tid>";
        request = request + "</updatetrackhot>";
        CommonUtils.sendRequest(AppConfig2.updateTrackHotPointUrl, request, activity);
        // The first character of the track's URL is dropped before it is joined to serviceBaseUrl,
        // e.g. "/a.kml" becomes serviceBaseUrl + "a.kml". An empty URL throws
        // StringIndexOutOfBoundsException here.
        url = AppConfig2.serviceBaseUrl + url.substring(1, url.length());
        Intent intent = activity.getIntent();
        intent.putExtra("URL", url);
        activity.setResult(Activity.RESULT_OK, intent);
        AppConfig2.pendingTrackItem = activity.tracks.get(j);
        AppConfig2.pendingTrackUrl = url;
        AppConfig2.pendingTrackFile = null;
        activity.finish();
        return;

      } else {
        String request = "<?xml version='1.0' encoding='UTF-8'?> ";
        request = request + "<updatetrackhot>";
        request = request + "<tid> " + String.valueOf(id) + "</tid>";
        request = request + "</updatetrackhot>";
        CommonUtils.sendRequest(AppConfig2.updateTrackHotPointUrl, request, activity);
        Intent intent = activity.getIntent();
        activity.setResult(Activity.RESULT_OK, intent);
        // This branch puts no URL extra on the intent and leaves pendingTrackItem at its earlier
        // value.
        AppConfig2.pendingTrackUrl = null;
        AppConfig2.pendingTrackFile = download.getUrl();
        activity.finish();
      }
    }
  }
}
