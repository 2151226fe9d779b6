/*
 * Click handler that makes the hot list's linelayoutinfolisthot panel visible. Unlike
 * HideHotInfoListener, it leaves the ibtinfolisthot button's visibility untouched.
 */
package lbs.cmri.cmcc.tracking;

import android.view.View;
import android.widget.LinearLayout;

final class ShowHotInfoListener implements View.OnClickListener {

  final TrackListHotActivity activity;

  ShowHotInfoListener(TrackListHotActivity parent) {
    activity = parent;
  }

  public final void onClick(View view) {
    LinearLayout linearlayout = (LinearLayout) activity.findViewById(R.id.linelayoutinfolisthot);
    linearlayout.setVisibility(View.VISIBLE);
  }
}
