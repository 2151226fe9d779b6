package lbs.cmri.cmcc.tracking;

import android.view.View;

/*****************/
/* 地图布局点击事件监听器 */
/*****************/
final class MapLayoutClickListener implements View.OnClickListener {
	/** 父级Activity */
	final TrackShow trackShow;

	/**
	 * 构造函数.
	 * 
	 * @param parent
	 *            父级Activity
	 */
	MapLayoutClickListener(TrackShow parent) {
		trackShow = parent;
	}

	public void onClick(View v) {
		FileLogger.getInstance().writeLog("mplayoutClick clicked");
		// The menu is shown only while menuVisible is false. Otherwise a tap on the map does
		// nothing.
		if (!trackShow.menuVisible) {
			FileLogger.getInstance().writeLog("isMenuVisiable is false");
			trackShow.openOptionsMenu();
		}
	}
}
