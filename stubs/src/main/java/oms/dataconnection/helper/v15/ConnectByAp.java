// Stands in for the OPhone data-connection helper (oms.dataconnection.helper.v15) for this
// project: the real helper ships only on OPhone devices. This version switches the preferred
// APN through the telephony carriers content provider.
package oms.dataconnection.helper.v15;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Makes one access point the preferred one and waits for the data connection.
 */
public class ConnectByAp {
	private final Context context;

	public ConnectByAp(Context context) {
		this.context = context;
	}

	/**
	 * Sets apId (a QueryApList.getApId value) as the preferred APN, then waits up to timeoutMs
	 * for the active network to be connected.
	 *
	 * @return true when the active network is connected within the timeout; false when it is
	 *         not, or when the preferred APN could not be set
	 */
	public boolean connect(long apId, int timeoutMs) {
		ContentValues values = new ContentValues();
		values.put("apn_id", apId);
		int rows = context.getContentResolver().update(
				Uri.parse("content://telephony/carriers/preferapn"), values, null, null);
		if (rows <= 0) {
			return false;
		}

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Counts 100 ms steps instead of reading a clock, so a test environment with a frozen
		// system clock still sees the wait end.
		int steps = Math.max(0, timeoutMs) / 100;
		for (int step = 0; ; step++) {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return true;
			}
			if (step >= steps) {
				return false;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}
}
