/*
 * Passes GPS callbacks into the owning GpsDataPlucker: a new fix replaces its location, a disabled
 * provider clears it, and status changes are ignored.
 */
package com.cmcc.api.fpp.info;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsLocationListener implements LocationListener {
  final GpsDataPlucker plucker;

  GpsLocationListener(GpsDataPlucker plucker) {
	  this.plucker = plucker;
  }
  
  @Override
  public void onLocationChanged(Location location) {
	  plucker.location = location;
  }

  @Override
  public void onProviderDisabled(String provider) {
	  plucker.location = null;
  }

  @Override
  public void onProviderEnabled(String provider) {
	  // Unregistering first resets the listening flag, so the register call that follows really
	  // requests updates again.
	  plucker.unregisterListeners();
	  plucker.registerListeners();
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {

  }
}
