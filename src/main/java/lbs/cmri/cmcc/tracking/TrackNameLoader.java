/*
 * Worker thread that runs a keyword search. It reads the activity's keyword field, builds the
 * query with nameMode and the page size, and calls queryTracks. Success posts a message with what
 * set to currentPage to resultHandler; failures are only logged.
 */
package lbs.cmri.cmcc.tracking;

import android.os.Message;
import android.util.Log;

final class TrackNameLoader extends Thread {
  final TrackListByNameActivity activity;

  TrackNameLoader(TrackListByNameActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    try {
      int loaded = 0;
      try {
        String url = AppConfig2.trackListUrl;
        // The keyword text is read when this thread runs, untrimmed, not when the search button
        // was tapped.
        String request = TrackListByNameActivity.buildQueryXml(AppConfig2.nameMode, activity.keywordsEditText.getText().toString(), String.valueOf(AppConfig2.trackPageSize));
        if (activity.queryTracks(url, request)) {
          loaded = 1;
        }
        if (loaded != 0) {
          Message message = new Message();
          message.what = activity.currentPage;
          message.setTarget(activity.resultHandler);
          message.sendToTarget();
        }
      }
      catch (Exception exception1) {
        FileLogger.getInstance().writeLog("GetTrackInfoThread GetTrackInfoThread failed!" + exception1.toString());
        Log.d("Exception", exception1.toString());
      }
    }
    catch (Exception exception) {
      FileLogger.getInstance().writeLog("GetTrackInfoThread Error" + exception.toString());
      Log.d("Exception", exception.toString());
    }
  }
}
