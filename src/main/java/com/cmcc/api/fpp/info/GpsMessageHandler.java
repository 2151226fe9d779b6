package com.cmcc.api.fpp.info;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 内部消息处理器
 * 
 * */
final class GpsMessageHandler extends Handler {
	/**
	 * Handler that runs collection start and stop on the Looper it was built with; the context
	 * comes from this client.
	 */
	final LocationClient service;
	
	public GpsMessageHandler(LocationClient locationClient, Looper looper) {
		super(looper);
		this.service = locationClient;
	}
	
	@Override
    public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Starts GPS collection and signal strength monitoring together.
		case 11: //START
			GpsDataPlucker.getInstance(service.context).start();
			SignalStrengthMonitor.getInstance().register(service.context);
			break;
		// Stops both; the plucker also drops its cached location here.
		case 12: //STOP
			GpsDataPlucker.getInstance(service.context).unregisterListeners();
			SignalStrengthMonitor.getInstance().unregister();
			break;
		}
		// Runs after the switch, so codes other than 11 and 12 only reach the base handler.
		super.handleMessage(msg);	
	}
}
