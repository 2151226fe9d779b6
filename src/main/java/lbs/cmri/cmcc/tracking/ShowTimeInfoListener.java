/*
 * Click handler for the by-name list that collapses the time panel. It shows the ibtinfolisttime
 * button and sets linelayoutinfolisttime INVISIBLE, undoing what HideTimeInfoListener does.
 */
package lbs.cmri.cmcc.tracking;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

final class ShowTimeInfoListener implements View.OnClickListener {
	final TrackListByNameActivity activity;

	ShowTimeInfoListener(TrackListByNameActivity parent)
	{
		activity = parent;
	}

	public final void onClick(View view)
	{
		ImageButton imagebutton = (ImageButton)activity.findViewById(R.id.ibtinfolisttime);
		imagebutton.setVisibility(View.VISIBLE);
		LinearLayout linearlayout = (LinearLayout)activity.findViewById(R.id.linelayoutinfolisttime);
		linearlayout.setVisibility(View.INVISIBLE);
	}
}
