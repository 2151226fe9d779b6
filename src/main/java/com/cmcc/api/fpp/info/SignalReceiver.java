/*
 * Copies signal readings from a broadcast's extras into the given SignalStrengthMonitor's
 * gsmSignal or cdmaSignal field.
 */
package com.cmcc.api.fpp.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

final class SignalReceiver extends BroadcastReceiver {
	
	final SignalStrengthMonitor monitor;
	
	SignalReceiver(SignalStrengthMonitor monitor) {
		super();
		this.monitor = monitor;
	}
	
	/**
	 * {@inheritDoc}
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 *      android.content.Intent)
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle data = intent.getExtras();
		if (null == data) {
			Log.w("SignalStrengthReceiver.onReceive", "Bundle is null.");
		} else {
			// A missing isGsm key reads as false, so such intents take the CDMA branch.
			if (data.getBoolean("isGsm")) {
				if (0 != data.getInt("asu")) {
					// Converts asu to dBm as -113 + 2 * asu, e.g. asu 10 gives -93. An asu of 0,
					// or a missing key, which getInt reads as 0, falls back to GsmSignalStrength.
					monitor.gsmSignal = -113 + 2 * data.getInt("asu");
				} else {
					monitor.gsmSignal = -113
							+ 2 * data.getInt("GsmSignalStrength");
				}
			} else {
				// A value of -1 leaves cdmaSignal unchanged; a missing CdmaDbm reads as 0 and is
				// stored.
				if (-1 != data.getInt("CdmaDbm")) {
					monitor.cdmaSignal = data.getInt("CdmaDbm");
				}
			}
		}
	}
	
}
