package lbs.cmri.cmcc.tracking;

import android.os.Handler;
import android.os.Message;

final class TrackHotListHandler extends Handler {

  final TrackListHotActivity activity;

  TrackHotListHandler(TrackListHotActivity activity) {
    this.activity = activity;
  }

  public final void handleMessage(Message message) {
    super.handleMessage(message);
    // Only messages tagged with the current selection mode are handled.
    if (message.what == activity.selectionMode) {
      activity.populateTrackList();
      TrackDatabase.getInstance(activity);
      // Deleting before inserting replaces the cached hot list instead of appending to it.
      TrackDatabase.deleteTrackInfos(AppConfig2.hotListType);
      TrackDatabase.getInstance(activity);
      TrackDatabase.insertTrackInfos(activity.tracks, AppConfig2.hotListType);
    }
  }
}
