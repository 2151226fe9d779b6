/*
 * Background thread that fetches the current user's track list. It reads the user from
 * TrackDatabase, builds a request from the user mode, user id and page size, and calls the
 * activity's fetchTracks. Only when the fetch succeeds does it post a message to activity.handler,
 * whose handling then runs on the handler's thread.
 */
package lbs.cmri.cmcc.tracking;

import android.os.Message;
import android.util.Log;

final class MyTrackLoader extends Thread {
  final TrackListMyTrackActivity activity;

  public final void run() {
    try {
      boolean loaded;
      loaded = false;

      try {
        String url = AppConfig2.trackListUrl;
        TrackDatabase.getInstance(activity);

        AppConfig appUser = TrackDatabase.getCurrentUser();
        // With no current user nothing is fetched and no message is posted.
        if (appUser != null) {
          // The user's id is sent as a request parameter along with the page size.
          String request = TrackListMyTrackActivity.buildTrackRequest(AppConfig2.userMode,
              String.valueOf(appUser.getUserId()), String.valueOf(AppConfig2.trackPageSize));
          boolean fetched = activity.fetchTracks(url, request);
          if (fetched)
            loaded = true;
        }
        if (loaded) {

          Message message = new Message();
          // The receiving handler acts only when what equals selectionMode, so both sides read the
          // same field.
          message.what = activity.selectionMode;
          message.setTarget(activity.handler);
          message.sendToTarget();
        }
      } catch (Exception ie) {
        // Any failure is written to the file log and logcat, and the thread then ends without
        // notifying the handler.
        FileLogger.getInstance().writeLog("GetTrackInfoThread GetTrackInfoThread failed!" + ie.toString());
        Log.d("Exception", ie.toString());
      }

    } catch (Exception exception) {
      FileLogger.getInstance().writeLog((new StringBuilder("GetTrackInfoThread Error")).append(exception.toString()).toString());
      Log.d("Exception", exception.toString());
    }
  }

  MyTrackLoader(TrackListMyTrackActivity activity) {
    this.activity = activity;
  }

}
