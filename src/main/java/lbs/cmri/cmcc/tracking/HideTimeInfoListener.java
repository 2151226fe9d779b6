package lbs.cmri.cmcc.tracking;

import android.view.View;
import android.widget.LinearLayout;

final class HideTimeInfoListener implements View.OnClickListener {
    final TrackListByNameActivity activity;

    HideTimeInfoListener(TrackListByNameActivity activity1)
    {
        activity = activity1;
    }

    public final void onClick(View view1)
    {
        // 4 is View.INVISIBLE and 0 is View.VISIBLE: the button hides itself and shows the time
        // panel.
        view1.setVisibility(4);
        LinearLayout linearlayout = (LinearLayout)activity.findViewById(R.id.linelayoutinfolisttime);
        linearlayout.setVisibility(0);
    }
}
