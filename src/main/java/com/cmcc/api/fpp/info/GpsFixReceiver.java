package com.cmcc.api.fpp.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for GPS fix changes and drops the plucker's cached location when the fix is lost.
 */
final class GpsFixReceiver extends BroadcastReceiver {

	/**
	 * Held so that onReceive can drop the cached fix. The receiver keeps no state of its own.
	 */
	final GpsDataPlucker plucker;

	GpsFixReceiver(GpsDataPlucker plucker) {
		super();
		this.plucker = plucker;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing extra is not treated as a lost fix; only an explicit false clears the location.
		if (!intent.getBooleanExtra("enabled", true)) {
			plucker.clearLocation();
		}
	}
}
