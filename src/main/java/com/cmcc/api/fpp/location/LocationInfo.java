/*
 * Plain mutable holder for one position result: coordinates, altitude and accuracy radius as
 * doubles, plus four optional address strings. Numbers start at 0 and strings at null, so a result
 * without an address keeps null address fields, and a 0 can mean either unset or a real zero.
 */
package com.cmcc.api.fpp.location;

/**
 * 定位结果：经纬度和高度（度、米），误差半径（米），以及可选的地址信息。
 * 
 */
public class LocationInfo {
	private double latitude = 0;
	private double longitude = 0;
	private double altitude = 0;
	private double radius = 0;
	private String address = null;
	private String province = null;
	private String city = null;
	private String district = null;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
