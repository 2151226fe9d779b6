package lbs.cmri.cmcc.tracking;

import android.content.Intent;
import android.view.View;

/*******************/
/* 共享轨迹列表按钮点击事件监听器 */
/*******************/
final class TrackListClickListener implements View.OnClickListener {
	/** 父级Activity */
	final TrackShow trackShow;

	TrackListClickListener(TrackShow parent) {
		trackShow = parent;
	}

	/**
	 * Each click starts a new shared track list for a result on trackShow.
	 */
	public void onClick(View v) {
		Intent intent = new Intent(trackShow, ShareTrackListActivity.class);
		// Request code 2 identifies the shared track list in onActivityResult.
		trackShow.startActivityForResult(intent, 2);
	}
}
