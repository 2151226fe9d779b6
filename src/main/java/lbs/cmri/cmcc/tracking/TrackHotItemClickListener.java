/*
 * Handles a tap in the hot track list. The tapped view's id is looked up among the activity's
 * tracks, and a hot-point update XML for that track id is sent. The choice is then returned to the
 * caller with RESULT_OK through the result intent and AppConfig2's pending fields, and the
 * activity finishes. Which fields are set depends on whether TrackDatabase already lists the track
 * as downloaded.
 */
package lbs.cmri.cmcc.tracking;

import android.content.Intent;
import android.view.View;

final class TrackHotItemClickListener implements View.OnClickListener {
  final TrackListHotActivity activity;

  TrackHotItemClickListener(TrackListHotActivity parent) {
    activity = parent;
  }

  public final void onClick(View view) {
    int id = view.getId();
    // Clicks are ignored until the tracks list has at least one entry.
    if (activity.tracks == null || activity.tracks.size() <= 0) {
      return;
    }

    for (int i = 0; i < activity.tracks.size(); i++) {
      // View ids are expected to equal track ids; a view whose id matches none changes nothing.
      if (id == ((TrackItem) activity.tracks.get(i)).getTrackId()) {
        TrackItem trackItem;
        String trackInfo;

        TrackDatabase.getInstance(activity);
        trackItem = TrackDatabase.getTrackDownload(id);
        // Not downloaded yet: hand the remote track URL back to the caller
        if (trackItem == null) {
          String urlString = ((TrackItem) activity.tracks.get(i)).getUrl();
          // Request body for id 42: "<?xml version='1.0' encoding='UTF-8'?> <updatetrackhot><tid>
          // 42</tid></updatetrackhot>", with a space before the id.
          String xmlSB = "<?xml version='1.0' encoding='UTF-8'?> ";
          xmlSB = xmlSB + "<updatetrackhot>";
          xmlSB = xmlSB + "<tid> " + String.valueOf(id) + "</tid>";
          xmlSB = xmlSB + "</updatetrackhot>";
          CommonUtils.sendRequest(AppConfig2.updateTrackHotPointUrl, xmlSB, activity);

          // The leading character of the stored URL is cut before it is appended to
          // serviceBaseUrl, so "/x/t.kml" gives serviceBaseUrl + "x/t.kml". An empty URL throws
          // StringIndexOutOfBoundsException.
          urlString = AppConfig2.serviceBaseUrl
              + urlString.substring(1, urlString.length());

          Intent result = activity.getIntent();
          result.putExtra("URL", urlString);

          activity.setResult(TrackListHotActivity.RESULT_OK, result);
          TrackItem trackItem2 = ((TrackItem) activity.tracks.get(i));
          AppConfig2.pendingTrackItem = trackItem2;
          AppConfig2.pendingTrackUrl = urlString;
          // pendingTrackFile is cleared so readers of AppConfig2 see only the remote URL for this
          // choice.
          AppConfig2.pendingTrackFile = null;

          activity.finish();
          return;
        } else {
          trackInfo = "<?xml version='1.0' encoding='UTF-8'?> ";
          trackInfo += "<updatetrackhot>";
          trackInfo += "<tid> " + String.valueOf(id) + "</tid>";
          trackInfo += "</updatetrackhot>";
          CommonUtils.sendRequest(AppConfig2.updateTrackHotPointUrl, trackInfo, activity);

          // Downloaded track: the stored URL goes into pendingTrackFile and pendingTrackUrl is cleared.
          Intent result = activity.getIntent();
          // This result intent carries no URL extra, and pendingTrackItem keeps its earlier value.
          activity.setResult(TrackListHotActivity.RESULT_OK, result);
          AppConfig2.pendingTrackUrl = null;
          AppConfig2.pendingTrackFile = trackItem.getUrl();

          activity.finish();
        }
      }
    }
  }
}
