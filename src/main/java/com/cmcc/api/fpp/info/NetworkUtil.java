/*
 * Reads the device's default proxy and current connectivity through Android's static Proxy lookup
 * and ConnectivityManager. Each method queries afresh and keeps no state.
 */
package com.cmcc.api.fpp.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

public final class NetworkUtil {
	/**
	 * 设置了系统代理时返回2，否则返回1
	 */
	public static int getProxyType() {
		int proxyType = 1;
		String proxyHost = Proxy.getDefaultHost();
		int proxyPort = Proxy.getDefaultPort();
		// A host alone is not enough: getDefaultPort returns -1 when no proxy port is set, so the
		// type stays 1.
		if(null != proxyHost && proxyPort != -1) {
			proxyType = 2;
		}
		return proxyType;
	}
	
	 public static String getNetworkType(Context pContext) {
	        String type = null;
	        ConnectivityManager connectMgr = (ConnectivityManager) pContext
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo mobNetInfo = connectMgr
	                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        NetworkInfo wifiNetInfo = connectMgr
	                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        // Wi-Fi is checked first, so when both are connected the result is "WIFI". Null is
	        // returned when neither network reports connected, including when getNetworkInfo
	        // returns null for both.
	        if ((wifiNetInfo != null) && (wifiNetInfo.isConnected())) {
	            type = "WIFI";
	        } else if ((mobNetInfo != null) && (mobNetInfo.isConnected())) {
	            type = "MOBILE";
	        }
	        return type;
	    }
		/**
		 * 判断是否主代理
		 */
		public static boolean isPrimaryProxy() {
		    String proxyHost = Proxy.getDefaultHost();
	        int proxyPort = Proxy.getDefaultPort();
	        if(null != proxyHost && proxyPort != -1) {
	        	// Same host and port as PluckConfig.proxyHost and proxyPort, but written as
	        	// literals, so editing the config does not change this check.
	        	if(proxyHost.equals("10.0.0.172") && proxyPort == 80){
	        		return true;
	        	}
	        }
            return false;
        }
		
		/**
		 * 判断是否是备用代理
		 */
		public static boolean isSecondaryProxy() {
			 String proxyHost = Proxy.getDefaultHost();
		        int proxyPort = Proxy.getDefaultPort();
		        if(null != proxyHost && proxyPort != -1) {
		        	// Matches the values of PluckConfig.directHost and directPort as literals;
		        	// since the hosts differ, this and isPrimaryProxy are never both true.
		        	if(proxyHost.equals("10.0.0.200") && proxyPort == 80){
		        		return true;
		        	}
		        }
	            return false;
        }
		
}
