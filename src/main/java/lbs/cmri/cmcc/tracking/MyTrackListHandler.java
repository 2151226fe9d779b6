/*
 * Main-thread handler for the own-track list. When a message's what equals the activity's
 * selectionMode, it redraws the list and then replaces the myListType rows in TrackDatabase. The
 * old rows are deleted before the current tracks are inserted, so old rows are not kept beside new
 * ones.
 */
package lbs.cmri.cmcc.tracking;

import android.os.Handler;
import android.os.Message;

final class MyTrackListHandler extends Handler {

  final TrackListMyTrackActivity activity;

  MyTrackListHandler(TrackListMyTrackActivity activity) {
    this.activity = activity;
  }

  public final void handleMessage(Message message) {
    super.handleMessage(message);
    if (message.what == activity.selectionMode) {
      activity.populateTrackList();
      TrackDatabase.getInstance(activity);
      TrackDatabase.deleteTrackInfos(AppConfig2.myListType);
      TrackDatabase.getInstance(activity);
      TrackDatabase.insertTrackInfos(activity.tracks, AppConfig2.myListType);
    }
  }
}
