/*
 * Click handler that runs the share activity's uploadTrack and then closes the activity with
 * finish().
 */
package lbs.cmri.cmcc.tracking;

import android.view.View;

final class ShareInputCancelListener implements View.OnClickListener {

  final ShareTrackInputActivity activity;

  ShareInputCancelListener(ShareTrackInputActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    activity.uploadTrack();
    activity.finish();
  }
}
