/*
 * Holds one shared GPS location holder for the whole process. start() looks up the LocationManager
 * and registers a GPS listener together with a receiver for GPS fix-change broadcasts.
 * GpsLocationListener writes each new fix straight into the shared location field, and getLocation
 * falls back to the provider's last known fix when no fix has arrived yet. unregisterListeners
 * reverses the registration and clears the location. Both methods lock on the class, and the
 * listening flag keeps a second start from registering twice.
 */
package com.cmcc.api.fpp.info;

import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * GPS信息采集器
 * 
 */
public class GpsDataPlucker {
	/**
	 * Created by the first getInstance call, using that call's context; a context passed on any
	 * later call is ignored.
	 */
	private static GpsDataPlucker instance = null;

	Context context = null;
	/**
	 * Package-private so that GpsLocationListener can set or clear it directly. It is null until a
	 * fix arrives, and again after clearLocation, after the provider is disabled or after
	 * unregisterListeners.
	 */
	Location location = null;
	private LocationManager locationManager = null;
	
	private GpsLocationListener listener = null;
	private IntentFilter intentFilter = null;
	private GpsFixReceiver receiver = null;
	
	/**
	 * True only between a successful registerListeners and the next unregisterListeners.
	 */
	private boolean listening = false;

	private GpsDataPlucker(Context context) {
		this.context = context;
		if (this.receiver == null) {
			this.receiver = new GpsFixReceiver(this);
		}
	}

	public static GpsDataPlucker getInstance(Context context) {
		if (instance == null) {
			instance = new GpsDataPlucker(context);
		}
		return instance;
	}

	/**
	 * 采集位置
	 */
	public final void start() {
		synchronized (GpsDataPlucker.class) {
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager != null) {
				registerListeners();
			}	
		}
	}

	/**
	 * 是否已经开启GPS
	 */
	public final boolean isGpsEnabled() {
		// Returns false until start() has obtained a LocationManager.
		return (locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)));
	}

	/**
	 * 清除位置信息
	 */
	public final void clearLocation() {
		location = null;
	}

	/**
	 * 返回当前GPS位置；若尚未收到位置，则取GPS最后已知位置。
	 */
	public final Location getLocation() {
		// The fallback fix is cached in location, so later calls return it until a new fix,
		// clearLocation or unregisterListeners replaces it. The result can still be null if the
		// provider has no last known fix.
		if (location == null && locationManager != null) {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		return location;
	}

	/**
	 * register the GPS location listener and the GPS fix receiver
	 */
	final void registerListeners() {
		try {
			// Repeated start() calls or provider re-enables do not add a second listener or
			// receiver while one is already registered.
			if (!listening) {
				if(intentFilter== null) {
					intentFilter = new IntentFilter();
					intentFilter.addAction("android.location.GPS_FIX_CHANGE");
				}
				if(listener == null) {
					listener = new GpsLocationListener(this);
				}
				// Asks for GPS updates at most every 1000 ms and only after moving 5 metres. This
				// line needs start() to have set locationManager. The receiver is registered only
				// after it succeeds, so a refused request leaves nothing registered.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 5, listener);
				context.registerReceiver(receiver, intentFilter);
				listening = true;
			}
		} catch (Exception ex) {
			// When the call fails, listening stays false, so the next start() tries to register
			// again.
			Log.e("GpsDataPlucker.registListener", ex.toString());
		}

	}

	/**
	 * unregister location monitors
	 */
	public final void unregisterListeners() {
		synchronized (GpsDataPlucker.class) {
			try {
				// Removal runs only when something was registered, so a stop without a matching
				// start does not unregister a receiver that was never added.
				if(listening) {
					if(locationManager!=null && listener!=null) {
						locationManager.removeUpdates(listener);
					}
					if(intentFilter!=null && receiver!=null) {
						context.unregisterReceiver(receiver);
					}
				}
				listening = false;
			} catch (Exception ex) {
				Log.e("GpsDataPlucker.removeListener", ex.toString());
			}
			// Runs even when nothing was registered, so a stop always discards the last fix.
			location = null;
		}	
	}
}
