package com.cmcc.api.fpp.info;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 设备信息工具类。所有取值都来自TelephonyManager；没有权限或取不到值时返回""（lac返回-1），
 * 不抛出异常。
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
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		if (context == null) {
			return null;
		}
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getImei(Context context) {
		TelephonyManager manager = getTelephonyManager(context);
		if (manager == null) {
			return "";
		}
		try {
			String imei = manager.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException ex) {
			Log.w("DeviceInfoUtil.getImei", ex.toString());
			return "";
		}
	}

	public static String getImsi(Context context) {
		TelephonyManager manager = getTelephonyManager(context);
		if (manager == null) {
			return "";
		}
		try {
			String imsi = manager.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException ex) {
			Log.w("DeviceInfoUtil.getImsi", ex.toString());
			return "";
		}
	}

	public static String getDeviceModel() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	/**
	 * 移动国家码：网络运营商代码的前3位
	 */
	public static String getMcc(Context context) {
		TelephonyManager manager = getTelephonyManager(context);
		if (manager == null) {
			return "";
		}
		try {
			String operator = manager.getNetworkOperator();
			if (operator == null || operator.length() < 3) {
				return "";
			}
			return operator.substring(0, 3);
		} catch (SecurityException ex) {
			Log.w("DeviceInfoUtil.getMcc", ex.toString());
			return "";
		}
	}

	/**
	 * 移动网络码：网络运营商代码第3位之后的部分
	 */
	public static String getMnc(Context context) {
		TelephonyManager manager = getTelephonyManager(context);
		if (manager == null) {
			return "";
		}
		try {
			String operator = manager.getNetworkOperator();
			if (operator == null || operator.length() <= 3) {
				return "";
			}
			return operator.substring(3);
		} catch (SecurityException ex) {
			Log.w("DeviceInfoUtil.getMnc", ex.toString());
			return "";
		}
	}

	/**
	 * GSM位置区码，不是GSM小区或取不到时返回-1
	 */
	public static int getGsmLac(Context context) {
		TelephonyManager manager = getTelephonyManager(context);
		if (manager == null) {
			return -1;
		}
		try {
			CellLocation location = manager.getCellLocation();
			if (location instanceof GsmCellLocation) {
				return ((GsmCellLocation) location).getLac();
			}
			return -1;
		} catch (SecurityException ex) {
			Log.w("DeviceInfoUtil.getGsmLac", ex.toString());
			return -1;
		}
	}
}
