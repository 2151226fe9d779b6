/*
 * Reads device and network identity from the telephony service and the build info, turning nulls
 * into empty strings so callers can concatenate or compare without null checks. MCC and MNC are
 * both cut from the same network operator string, and the LAC is read only when the cell location
 * is a GSM one.
 */
package com.cmcc.api.fpp.info;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 设备信息工具类。取值都来自TelephonyManager；取不到值时返回""（lac返回-1）。
 * 
 */
public final class DeviceInfoUtil {

	private DeviceInfoUtil() {
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * 当前时间，格式yyyyMMddHHmmss
	 */
	public static String formatTime() {
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe; the
		// device's default time zone applies.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}

	public static String getImei(Context context) {
		return nonNull(getTelephonyManager(context).getDeviceId());
	}

	public static String getImsi(Context context) {
		return nonNull(getTelephonyManager(context).getSubscriberId());
	}

	public static String getDeviceModel() {
		return nonNull(Build.MODEL);
	}

	/**
	 * 移动国家码：网络运营商代码的前3位
	 */
	public static String getMcc(Context context) {
		String operator = nonNull(getTelephonyManager(context).getNetworkOperator());
		// Example: operator "46000" gives "460", while a shorter string such as "" or "46" gives
		// "".
		return operator.length() < 3 ? "" : operator.substring(0, 3);
	}

	/**
	 * 移动网络码：网络运营商代码第3位之后的部分
	 */
	public static String getMnc(Context context) {
		String operator = nonNull(getTelephonyManager(context).getNetworkOperator());
		// Example: "46000" gives "00"; a string of exactly three characters has no MNC part and
		// gives "".
		return operator.length() <= 3 ? "" : operator.substring(3);
	}

	/**
	 * GSM位置区码，不是GSM小区时返回-1
	 */
	public static int getGsmLac(Context context) {
		CellLocation location = getTelephonyManager(context).getCellLocation();
		// A null location also gives -1, since instanceof is false for null.
		return (location instanceof GsmCellLocation) ? ((GsmCellLocation) location).getLac() : -1;
	}
}
