package lbs.cmri.cmcc.tracking;

import android.os.Handler;
import android.os.Message;

/**
 * 线路搜索结果显示Handler
 */
final class TrackListNearHandler extends Handler {
	/** 父级Activity */
	final TrackListNearActivity activity;

	/**
	 * 构造函数.
	 * 
	 * @param parent
	 *            父级Activity
	 */
	TrackListNearHandler(TrackListNearActivity parent) {
		activity = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only the message whose what equals the activity's selectionMode is acted on. Other codes
		// fall through with no effect.
		if (msg.what == activity.selectionMode) {
			activity.populateTrackList();
			TrackDatabase.getInstance(activity);
			// The cached rows for nearListType are deleted before the current list is inserted, so
			// the cache holds just the latest result.
			TrackDatabase.deleteTrackInfos(AppConfig2.nearListType);
			TrackDatabase.getInstance(activity);
			TrackDatabase.insertTrackInfos(activity.tracks,
					AppConfig2.nearListType);
		}
	}

}
