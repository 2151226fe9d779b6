// Stands in for the OPhone data-connection helper (oms.dataconnection.helper.v15) for this
// project: the real helper ships only on OPhone devices. This version reads the device's APN
// list from the telephony carriers content provider.
package oms.dataconnection.helper.v15;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Snapshot of the access points the device knows, read once when constructed. Index i refers
 * to the same access point in every getter.
 */
public class QueryApList {
	private final List<Long> ids = new ArrayList<Long>();
	private final List<String> titles = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();
	private final List<String> proxies = new ArrayList<String>();
	private final List<Integer> ports = new ArrayList<Integer>();
	private final List<String> types = new ArrayList<String>();

	public QueryApList(Context context) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse("content://telephony/carriers"),
					new String[] { "_id", "name", "apn", "proxy", "port", "type" }, null, null, null);
			if (cursor == null) {
				return;
			}
			int idColumn = cursor.getColumnIndexOrThrow("_id");
			int nameColumn = cursor.getColumnIndexOrThrow("name");
			int apnColumn = cursor.getColumnIndexOrThrow("apn");
			int proxyColumn = cursor.getColumnIndexOrThrow("proxy");
			int portColumn = cursor.getColumnIndexOrThrow("port");
			int typeColumn = cursor.getColumnIndexOrThrow("type");
			while (cursor.moveToNext()) {
				ids.add(cursor.getLong(idColumn));
				titles.add(text(cursor.getString(nameColumn)));
				values.add(text(cursor.getString(apnColumn)));
				proxies.add(text(cursor.getString(proxyColumn)));
				ports.add(port(cursor.getString(portColumn)));
				types.add(text(cursor.getString(typeColumn)));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	private static int port(String value) {
		if (value == null || value.trim().length() == 0) {
			return -1;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException ex) {
			return -1;
		}
	}

	/**
	 * Display names of the access points, one per index; empty when none could be read.
	 */
	public String[] getApTitle() {
		return titles.toArray(new String[titles.size()]);
	}

	/**
	 * The APN itself, e.g. "cmnet".
	 */
	public String getApValue(int i) {
		return values.get(i);
	}

	public String getApProxy(int i) {
		return proxies.get(i);
	}

	/**
	 * Proxy port, or -1 when the access point has none.
	 */
	public int getApProxyPort(int i) {
		return ports.get(i);
	}

	/**
	 * Row id in the carriers table, the value ConnectByAp.connect expects.
	 */
	public long getApId(int i) {
		return ids.get(i);
	}

	public String getApType(int i) {
		return types.get(i);
	}
}
