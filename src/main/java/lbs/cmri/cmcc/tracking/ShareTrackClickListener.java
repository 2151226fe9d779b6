/*
 * Opens ShareTrackInputActivity from TrackShow when the share button is clicked. Plain
 * startActivity is used, so no result comes back.
 */
package lbs.cmri.cmcc.tracking;

import android.content.Intent;
import android.view.View;

/*******************/
/* 分享路线按钮点击事件监听器 */
/*******************/
final class ShareTrackClickListener implements View.OnClickListener {
	/** 父级Activity */
	final TrackShow trackShow;

	/** 构造函数 */
	ShareTrackClickListener(TrackShow parent) {
		trackShow = parent;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(trackShow, ShareTrackInputActivity.class);
		trackShow.startActivity(intent);
	}
}
