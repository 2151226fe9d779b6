/*
 * Loops until interrupted: every three seconds it queries the location client, turns the answer
 * into an Android Location, stores it as a track point, adds the straight-line distance from the
 * previous fix to TrackShow.travelDistance (saved after each step) and updates TrackShow.speed.
 * Each fix reaches the UI thread through a posted LocationDeliveryTask carrying a msgLocating
 * message. Other failures are logged and retried after one interval.
 */
package lbs.cmri.cmcc.tracking;

import android.location.Location;
import android.os.Message;

import com.cmcc.api.fpp.location.LocationInfo;

/**
 * 位置更新线程：每隔几秒定位一次，记录轨迹点和当天的行进距离，并把位置交给界面。
 */
final class RenewLocationThread extends Thread {
	/** 两次定位之间的间隔（毫秒） */
	private static final long interval = 3000;
	final TrackShow show;

	RenewLocationThread(TrackShow show) {
		this.show = show;
	}

	@Override
	public final void run() {
		// Null until the first fix, so the first fix adds no distance and sets no speed.
		Location previous = null;
		long previousTime = 0;
		while (!isInterrupted()) {
			try {
				LocationInfo info = LocationClientHolder.getInstance(show).queryLocation("1");
				// 查询期间被停止时不再记录这次的位置。
				if (info != null && !isInterrupted()) {
					Location location = new Location("cmcc");
					location.setLatitude(info.getLatitude());
					location.setLongitude(info.getLongitude());
					location.setAltitude(info.getAltitude());
					location.setAccuracy((float) info.getRadius());
					long now = System.currentTimeMillis();
					TrackDatabase.getInstance(show);
					TrackDatabase.insertTrackPoint(location);
					if (previous != null) {
						float step = location.distanceTo(previous);
						show.travelDistance += step;
						TrackDatabase.saveDistance(show.travelDistance);
						// A zero time gap keeps the previous speed. Example: 12 m over 3000 ms
						// gives 12 / 3000 * 3600 = 14.4 km/h.
						if (now > previousTime) {
							// 米每毫秒换算为公里每小时。
							show.speed = step / (now - previousTime) * 3600f;
						}
					}
					previous = location;
					previousTime = now;
					Message msg = Message.obtain(show.uiHandler, show.msgLocating, location);
					show.uiHandler.post(new LocationDeliveryTask(this, msg));
				}
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				break;
			} catch (Exception e) {
				FileLogger.getInstance().writeLog("RenewLocationThread Error:" + e.toString());
				try {
					Thread.sleep(interval);
				} catch (InterruptedException ie) {
					break;
				}
			}
		}
	}
}
