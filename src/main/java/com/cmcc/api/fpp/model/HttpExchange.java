/*
 * Read-only record of one location or service exchange: record identifiers, device and cell
 * identity, positioning type, error code, elapsed time and five time strings. The class has
 * getters only and assigns none of its fields, which keep the defaults null and 0 as far as this
 * class goes.
 */
package com.cmcc.api.fpp.model;

/**
 * 一次定位或服务交互的记录，供XmlMessageBuilder写入ServUpRec和PosUpRec。
 * 只提供读取方法。
 * 
 */
public final class HttpExchange {
	private String recordId;
	private String servRecordId;
	private String serviceId;
	private String locType;
	private String imei;
	private String imsi;
	private String mcc;
	private String mnc;
	private int lac;
	private int cid;
	private int sid;
	private String posType;
	private int errCode;
	/**
	 * Elapsed time is a long, unlike the other numeric fields, which are int.
	 */
	private long costTime;
	private int apn;
	/**
	 * The five times are kept as plain strings, with no format checked here.
	 */
	private String time1;
	private String time2;
	private String time3;
	private String time4;
	private String time5;
	private String locException;

	public final String getRecordId() {
		return recordId;
	}

	public final String getServRecordId() {
		return servRecordId;
	}

	public final String getServiceId() {
		return serviceId;
	}

	public final String getLocType() {
		return locType;
	}

	public final String getImei() {
		return imei;
	}

	public final String getImsi() {
		return imsi;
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

	public final String getPosType() {
		return posType;
	}

	public final int getErrCode() {
		return errCode;
	}

	public final long getCostTime() {
		return costTime;
	}

	public final int getApn() {
		return apn;
	}

	public final String getTime1() {
		return time1;
	}

	public final String getTime2() {
		return time2;
	}

	public final String getTime3() {
		return time3;
	}

	public final String getTime4() {
		return time4;
	}

	public final String getTime5() {
		return time5;
	}

	public final String getLocException() {
		return locException;
	}
}
