/*
 * Click handler for the hot-track screen that collapses its info panel. It shows the
 * ibtinfolisthot button and sets linelayoutinfolisthot INVISIBLE, so the panel disappears but
 * keeps its layout space.
 */
package lbs.cmri.cmcc.tracking;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

final class HideHotInfoListener implements View.OnClickListener {

  final TrackListHotActivity activity;

  HideHotInfoListener(TrackListHotActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    ImageButton imagebutton = (ImageButton) activity.findViewById(R.id.ibtinfolisthot);
    imagebutton.setVisibility(View.VISIBLE);
    LinearLayout linearlayout = (LinearLayout) activity.findViewById(R.id.linelayoutinfolisthot);
    linearlayout.setVisibility(View.INVISIBLE);
  }
}
