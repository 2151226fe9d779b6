package lbs.cmri.cmcc.tracking;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class MyTrackItemClickListener implements View.OnClickListener {
  final TrackListMyTrackActivity activity;

  MyTrackItemClickListener(TrackListMyTrackActivity parent) {
    activity = parent;
  }

  /**
   * View ids are track ids; a match sends back either the remote URL or the stored download.
   */
  public final void onClick(View view) {
    int id = view.getId();
    if (activity.tracks == null || activity.tracks.size() <= 0)
      return;

    for (int j = 0; j < activity.tracks.size(); j++) {
      if (id != ((TrackItem) activity.tracks.get(j)).getTrackId())
        continue;

      TrackDatabase.getInstance(activity);
      TrackItem trackitem = TrackDatabase.getTrackDownload(id);
      if (trackitem == null) {
        String s = ((TrackItem) activity.tracks.get(j)).getUrl();
        String s1 = "<?xml version='1.0' encoding='UTF-8'?> ";
        s1 = s1 + "<updatetrackhot>";
        s1 = s1 + "<tid> " + String.valueOf(id) + "</tid>";
        s1 = s1 + "</updatetrackhot>";
        CommonUtils.sendRequest(AppConfig2.updateTrackHotPointUrl, s1, activity);
        // Drops the leading character of the track URL and prefixes the base URL; an empty URL
        // throws.
        s = AppConfig2.serviceBaseUrl + s.substring(1, s.length());
        Intent intent = activity.getIntent();
        intent.putExtra("URL", s);
        activity.setResult(Activity.RESULT_OK, intent);
        TrackItem trackitem2 = (TrackItem) activity.tracks.get(j);
        AppConfig2.pendingTrackItem = trackitem2;
        AppConfig2.pendingTrackUrl = s;
        AppConfig2.pendingTrackFile = null;
        activity.finish();
        return;

      } else {
        String s2 = "<?xml version='1.0' encoding='UTF-8'?> ";
        s2 = s2 + "<updatetrackhot>";
        s2 = s2 + "<tid> " + String.valueOf(id) + "</tid>";
        s2 = s2 + "</updatetrackhot>";
        CommonUtils.sendRequest(AppConfig2.updateTrackHotPointUrl, s2, activity);
        Intent intent1 = activity.getIntent();
        activity.setResult(Activity.RESULT_OK, intent1);
        AppConfig2.pendingTrackUrl = null;
        AppConfig2.pendingTrackFile = trackitem.getUrl();
        // There is no return in this branch, so any later entry with the same id is also handled.
        activity.finish();
      }
    }
  }
}
