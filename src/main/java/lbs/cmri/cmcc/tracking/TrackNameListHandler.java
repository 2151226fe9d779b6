/*
 * Main-thread handler for the by-name list. When a message's what equals the activity's
 * currentPage, it shows the results via showTrackList. It then replaces the nameListType rows in
 * TrackDatabase, deleting first so rows are not duplicated.
 */
package lbs.cmri.cmcc.tracking;

import android.os.Handler;
import android.os.Message;

final class TrackNameListHandler extends Handler {
	final TrackListByNameActivity activity;

	TrackNameListHandler(TrackListByNameActivity parent)
	{
		activity = parent;
	}

	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if (msg.what == activity.currentPage)
		{
			TrackListByNameActivity.showTrackList(activity);
			TrackDatabase.getInstance(activity);
			TrackDatabase.deleteTrackInfos(AppConfig2.nameListType);
			TrackDatabase.getInstance(activity);
			TrackDatabase.insertTrackInfos(activity.tracks, AppConfig2.nameListType);
		}
	}
}
