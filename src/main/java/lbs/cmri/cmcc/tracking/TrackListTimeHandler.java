package lbs.cmri.cmcc.tracking;

import android.os.Handler;
import android.os.Message;

/**************/
/* 线路搜索结果Handler */
/**************/
final class TrackListTimeHandler extends Handler {
	/** 父级Activity */
	final TrackListTimeActivity activity;

	/**
	 * 构造函数.
	 * 
	 * @param parent
	 *            父级Activity
	 */
	TrackListTimeHandler(TrackListTimeActivity parent) {
		activity = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only the message whose what equals selectionMode refreshes the list. Other codes are
		// ignored.
		if (msg.what == activity.selectionMode) {
			activity.populateTrackList();
			TrackDatabase.getInstance(activity);
			// Rows stored under timeListType are replaced with the current tracks, the old ones
			// deleted first.
			TrackDatabase.deleteTrackInfos(AppConfig2.timeListType);
			TrackDatabase.getInstance(activity);
			TrackDatabase.insertTrackInfos(activity.tracks,
					AppConfig2.timeListType);
		}
	}
}
