/*
 * Collapses the time-list info panel: the ibtinfolisttime button is shown and the
 * linelayoutinfolisttime panel is made INVISIBLE, which keeps its layout space.
 */
package lbs.cmri.cmcc.tracking;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

final class TrackListTimeHidePanelListener implements View.OnClickListener {
	/** 父级Activity */
	final TrackListTimeActivity activity;

	TrackListTimeHidePanelListener(TrackListTimeActivity parent) {
		activity = parent;
	}

	public void onClick(View v) {
		ImageButton ib = (ImageButton) activity
				.findViewById(R.id.ibtinfolisttime);
		ib.setVisibility(View.VISIBLE);
		((LinearLayout) activity.findViewById(R.id.linelayoutinfolisttime))
				.setVisibility(View.INVISIBLE);
	}
}
