/*
 * Opens the MyFile activity when the bound view is clicked, using request code 1, so its result is
 * delivered back to the TrackShow activity through onActivityResult.
 */
package lbs.cmri.cmcc.tracking;

import android.content.Intent;
import android.view.View;

/***************/
/* 我的文件按钮点击事件监听器 */
/***************/
final class MyFileClickListener implements View.OnClickListener {
	/** 父级Activity */
	final TrackShow trackShow;

	/**
	 * 构造函数.
	 * 
	 * @param parent
	 *            父级Activity
	 */
	MyFileClickListener(TrackShow parent) {
		trackShow = parent;
	}

	public void onClick(View v) {
		Intent intent = new Intent(trackShow, MyFile.class);
		trackShow.startActivityForResult(intent, 1);
	}
}
