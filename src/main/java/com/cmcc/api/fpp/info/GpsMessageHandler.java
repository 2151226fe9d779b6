/*
 * Runs start and stop requests on the thread of the given looper. Message 11 starts the shared
 * GpsDataPlucker and the SignalStrengthMonitor, and message 12 stops both. Any other code only
 * reaches the base handler. Both branches use the client's context.
 */
package com.cmcc.api.fpp.info;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 内部消息处理器
 * 
 * */
final class GpsMessageHandler extends Handler {
	final LocationClient client;
	
	public GpsMessageHandler(LocationClient locationClient, Looper looper) {
		super(looper);
		this.client = locationClient;
	}
	
	@Override
    public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 11: //START
			GpsDataPlucker.getInstance(client.context).start();
			SignalStrengthMonitor.getInstance().register(client.context);
			break;
		case 12: //STOP
			GpsDataPlucker.getInstance(client.context).unregisterListeners();
			SignalStrengthMonitor.getInstance().unregister();
			break;
		}
		super.handleMessage(msg);	
	}
}
