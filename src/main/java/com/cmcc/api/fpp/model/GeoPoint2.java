/*
 * Mutable latitude and longitude pair in degrees, both 0 until set.
 */
package com.cmcc.api.fpp.model;

/**
 * 经纬度坐标点（单位：度）
 * 
 */
public class GeoPoint2 {
	private double latitude = 0;
	private double longitude = 0;

	public final double getLatitude() {
		return latitude;
	}

	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
