package lbs.cmri.cmcc.tracking;

import android.view.View;
import android.widget.LinearLayout;

/**
 * The clicked view itself, not a looked-up button, is hidden before the linelayoutinfolisttime
 * panel is shown again.
 */
final class TrackListTimeShowPanelListener implements View.OnClickListener {
	/** 父级Activity */
	final TrackListTimeActivity activity;

	TrackListTimeShowPanelListener(TrackListTimeActivity parent) {
		activity = parent;
	}


	public void onClick(View v) {
		
		v.setVisibility(View.INVISIBLE);
		((LinearLayout) activity.findViewById(R.id.linelayoutinfolisttime))
				.setVisibility(View.VISIBLE);
	}
}
