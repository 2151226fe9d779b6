/*
 * Read-only record of one collected sample to upload: time, device and cell identity, signal
 * strength, neighbouring cells, coordinates and details of the connected WLAN. The class has
 * getters only.
 */
package com.cmcc.api.fpp.model;

/**
 * 一条待上传的采集记录，供XmlMessageBuilder写入UpRec。只提供读取方法。
 * 
 */
public final class RequestParams {
	private String time;
	private String imei;
	private String imsi;
	private String userAgent;
	private String mcc;
	private String mnc;
	private int lac;
	private int cid;
	private int sid;
	/**
	 * Signal strength is an int, in the same dBm unit that CellInfo uses for its rss.
	 */
	private int rss;
	private String neighboringCellInfo;
	/**
	 * Latitude and longitude are strings here, unlike the doubles in the location result.
	 */
	private String latitude;
	private String longitude;
	private String wlanIdentifier;
	private String wlanMatcher;
	private String wlanSsid;
	private String wlanCapa;

	public final String getTime() {
		return time;
	}

	public final String getImei() {
		return imei;
	}

	public final String getImsi() {
		return imsi;
	}

	public final String getUserAgent() {
		return userAgent;
	}

	public final String getMcc() {
		return mcc;
	}

	public final String getMnc() {
		return mnc;
	}

	public final int getLac() {
		return lac;
	}

	public final int getCid() {
		return cid;
	}

	public final int getSid() {
		return sid;
	}

	public final int getRss() {
		return rss;
	}

	public final String getNeighboringCellInfo() {
		return neighboringCellInfo;
	}

	public final String getLatitude() {
		return latitude;
	}

	public final String getLongitude() {
		return longitude;
	}

	public final String getWlanIdentifier() {
		return wlanIdentifier;
	}

	public final String getWlanMatcher() {
		return wlanMatcher;
	}

	public final String getWlanSsid() {
		return wlanSsid;
	}

	public final String getWlanCapa() {
		return wlanCapa;
	}
}
