package com.cmcc.api.fpp.info;

import android.content.Context;
import android.content.IntentFilter;

/**
 * 信号强度监听器。进程内单例，收到的GSM和CDMA信号强度（dBm）由SignalReceiver写入。
 * 
 */
public final class SignalStrengthMonitor {
	/**
	 * Created lazily under the class lock on the first getInstance call.
	 */
	private static SignalStrengthMonitor instance = null;

	/**
	 * Latest GSM signal strength in dBm; 0 until a reading arrives.
	 */
	public int gsmSignal = 0;
	/**
	 * Latest CDMA signal strength in dBm; 0 until a reading arrives.
	 */
	public int cdmaSignal = 0;

	private Context context = null;
	private SignalReceiver receiver = null;

	private SignalStrengthMonitor() {
	}

	public synchronized static SignalStrengthMonitor getInstance() {
		if (instance == null) {
			instance = new SignalStrengthMonitor();
		}
		return instance;
	}

	/**
	 * 注册信号强度广播接收器。已注册时先注销旧的，再用新的context注册。
	 */
	public synchronized void register(Context context) {
		// Unregisters first, so repeated calls never leave two receivers registered.
		unregister();
		receiver = new SignalReceiver(this);
		context.registerReceiver(receiver, new IntentFilter("android.intent.action.SIG_STR"));
		// The context is kept so that unregister uses the same context that registered the
		// receiver.
		this.context = context;
	}

	/**
	 * 注销信号强度广播接收器；未注册时什么也不做。
	 */
	public synchronized void unregister() {
		// Both fields must be set to unregister. Otherwise only the fields are cleared.
		if (receiver != null && context != null) {
			context.unregisterReceiver(receiver);
		}
		receiver = null;
		context = null;
	}
}
