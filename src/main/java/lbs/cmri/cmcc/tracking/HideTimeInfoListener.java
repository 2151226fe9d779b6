/*
 * Click handler for the by-name list that swaps the clicked view for the time info panel. The view
 * goes INVISIBLE and linelayoutinfolisttime becomes VISIBLE; ShowTimeInfoListener does the reverse
 * swap.
 */
package lbs.cmri.cmcc.tracking;

import android.view.View;
import android.widget.LinearLayout;

final class HideTimeInfoListener implements View.OnClickListener {
    final TrackListByNameActivity activity;

    HideTimeInfoListener(TrackListByNameActivity parent)
    {
        activity = parent;
    }

    public final void onClick(View v)
    {
        // The button hides itself and shows the time panel.
        v.setVisibility(View.INVISIBLE);
        LinearLayout linearlayout = (LinearLayout)activity.findViewById(R.id.linelayoutinfolisttime);
        linearlayout.setVisibility(View.VISIBLE);
    }
}
