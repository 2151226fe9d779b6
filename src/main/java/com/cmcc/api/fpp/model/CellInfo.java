package com.cmcc.api.fpp.model;

/**
 * 服务小区信息：小区号、信号强度（dBm）和CDMA系统号。mcc、mnc和lac不在这里，
 * 组装请求时直接从设备读取。
 * 
 */
public final class CellInfo {
	/**
	 * All fields are final and set only in the constructor, so an instance never changes.
	 */
	private final int cid;
	private final int rss;
	private final int sid;

	/**
	 * @param cid 小区号，未知时为-1
	 * @param rss 信号强度（dBm）
	 * @param sid CDMA系统号，GSM网络为-1
	 */
	public CellInfo(int cid, int rss, int sid) {
		this.cid = cid;
		this.rss = rss;
		this.sid = sid;
	}

	public final int getCid() {
		return cid;
	}

	public final int getRss() {
		return rss;
	}

	public final int getSid() {
		return sid;
	}
}
