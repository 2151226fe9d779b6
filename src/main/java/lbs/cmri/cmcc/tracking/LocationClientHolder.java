/*
 * Lazy singleton around one LocationClient built from the application context. release() stops
 * that client and clears the singleton, so the next getInstance builds a new holder and client.
 */
package lbs.cmri.cmcc.tracking;

import android.content.Context;

import com.cmcc.api.fpp.info.LocationClient;
import com.cmcc.api.fpp.location.LocationInfo;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 持有唯一的定位客户端。
 */
final class LocationClientHolder {
	private static LocationClientHolder instance = null;
	private LocationClient client;

	private LocationClientHolder(Context context) {
		// The application context lives as long as the process, so the singleton holds no
		// activity.
		client = new LocationClient(context.getApplicationContext());
	}

	static synchronized LocationClientHolder getInstance(Context context) {
		if (instance == null)
			instance = new LocationClientHolder(context);
		return instance;
	}

	/**
	 * 按定位级别查询当前位置，无法定位时返回null。
	 */
	final LocationInfo queryLocation(String level) throws SAXException, ParserConfigurationException {
		return client.getLocation(level);
	}

	/**
	 * 停止定位客户端，下次使用时重新创建。
	 */
	final void release() {
		// The class lock is the same one getInstance takes, so release and creation cannot
		// interleave.
		synchronized (LocationClientHolder.class) {
			client.stop();
			// A stale holder released after a newer one was created leaves the newer instance in
			// place.
			if (instance == this)
				instance = null;
		}
	}
}
