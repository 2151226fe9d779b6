package com.cmcc.api.fpp.info;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.HandlerThread;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.cmcc.api.fpp.location.LocationInfo;
import com.cmcc.api.fpp.model.CellInfo;

/**
 * 定位客户端。构造时在自己的HandlerThread上启动GPS采集和信号强度监听；有GPS位置时直接
 * 返回，否则把小区和WLAN信息发给定位服务器，由服务器计算位置。
 * 
 * 请求：POST PluckConfig.adapterUrl，Content-Type text/xml，UTF-8，内容为XmlMessageBuilder
 * 生成的Req消息。
 * 应答：&lt;Resp&gt;&lt;Result val="0"/&gt;&lt;Coord lat="" lon="" h="" radius=""/&gt;
 * &lt;Addr province="" city="" district="" val=""/&gt;&lt;/Resp&gt;；
 * 失败时为&lt;Resp&gt;&lt;Result val="1"/&gt;&lt;Err val="原因"/&gt;&lt;/Resp&gt;。
 */
public class LocationClient {
	/**
	 * Read by GpsMessageHandler when it starts and stops collection.
	 */
	Context context = null;

	private HandlerThread thread = null;
	private GpsMessageHandler handler = null;

	/**
	 * Throws IllegalArgumentException on a null context. The caller is blocked for up to 2 s while
	 * START is handled on the handler thread.
	 */
	public LocationClient(Context context) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		this.context = context;
		thread = new HandlerThread("LocationClient");
		thread.start();
		handler = new GpsMessageHandler(this, thread.getLooper());
		handler.sendEmptyMessage(11); //START
		// The queue runs in order, so this runnable ends the wait only after START has been
		// handled: a query made right after construction then sees the GPS fix. The wait is
		// capped at 2 s.
		final CountDownLatch started = new CountDownLatch(1);
		handler.post(new Runnable() {
			@Override
			public void run() {
				started.countDown();
			}
		});
		try {
			if (!started.await(2000, TimeUnit.MILLISECONDS)) {
				Log.w("LocationClient", "START not handled within 2000 ms");
			}
		} catch (InterruptedException ex) {
			// Restores the interrupt flag for the caller. Construction still completes without
			// waiting for START.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 查询当前位置。有GPS位置时直接用它，否则向定位服务器查询。
	 * 
	 * @param posLevel 定位精度级别，写入请求的PosLevel，空时不写
	 * @return 位置；网络错误、非200应答、错误应答或应答中没有坐标时返回null
	 * @throws SAXException 应答不是合法的XML
	 */
	public LocationInfo getLocation(String posLevel) throws SAXException, ParserConfigurationException {
		// A cached GPS fix skips the network entirely. Its accuracy in meters becomes the radius,
		// and no address fields are set.
		Location fix = GpsDataPlucker.getInstance(context).getLocation();
		if (fix != null) {
			LocationInfo info = new LocationInfo();
			info.setLatitude(fix.getLatitude());
			info.setLongitude(fix.getLongitude());
			info.setAltitude(fix.getAltitude());
			info.setRadius(fix.getAccuracy());
			return info;
		}

		// Without an active network the server can't be asked.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null || connectivity.getActiveNetworkInfo() == null) {
			return null;
		}
		XmlMessageBuilder builder = new XmlMessageBuilder();
		builder.createRoot("Req");
		Element root = builder.getRoot();
		builder.appendJarInfo(root);
		builder.appendUserInfo(root, context);
		// Only the cell id and the GSM signal are passed; sid is -1 as for GSM. The signal is
		// still 0 if no reading has arrived yet.
		builder.appendCellInfo(root, context,
				new CellInfo(getGsmCid(), SignalStrengthMonitor.getInstance().gsmSignal, -1));
		// This is null when no WLAN is connected.
		builder.appendWlanIdentifier(root, getWifiBssid());
		builder.appendTime(new Date(), root);
		builder.appendPosLevel(posLevel, root);
		String request = builder.toString();
		// If the document can't be turned into text, no request is sent and the result is null.
		if (request == null) {
			return null;
		}

		// The body is encoded as UTF-8 bytes, and its length becomes the Content-Length.
		return post(request.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 停止GPS采集和信号强度监听，并结束消息线程。
	 */
	public void stop() {
		if (handler != null) {
			// STOP is queued before quitting, so GPS collection and signal monitoring are shut
			// down on the handler thread itself.
			handler.sendEmptyMessage(12); //STOP
		}
		if (thread != null) {
			// quitSafely still handles STOP, which is already queued, before the looper ends.
			thread.quitSafely();
			try {
				// Waits at most 2 s. The thread may still be running when stop returns.
				thread.join(2000);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * GSM小区号，不是GSM小区时为-1
	 */
	private int getGsmCid() {
		CellLocation location = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCellLocation();
		return (location instanceof GsmCellLocation) ? ((GsmCellLocation) location).getCid() : -1;
	}

	/**
	 * 当前连接的WLAN的BSSID，没有连接时为null
	 */
	private String getWifiBssid() {
		WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		String bssid = (info == null) ? null : info.getBSSID();
		// 02:00:00:00:00:00 is what the system reports when there is no connection.
		return "02:00:00:00:00:00".equals(bssid) ? null : bssid;
	}

	/**
	 * POST the request straight to the adapter URL and read the answer. Returns null on any
	 * network error or a status other than 200.
	 */
	private LocationInfo post(byte[] body) throws SAXException, ParserConfigurationException {
		HttpURLConnection connection = null;
		try {
			// Timeouts come from PluckConfig. An unreachable host or a timeout shows up as an
			// IOException and yields null.
			connection = (HttpURLConnection) new URL(PluckConfig.adapterUrl).openConnection();
			connection.setConnectTimeout(PluckConfig.connectTimeout);
			connection.setReadTimeout(PluckConfig.readTimeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "text/xml");
			// The body goes out with a fixed length, not chunked, so exactly body.length bytes
			// must be written.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
				out.flush();
			} finally {
				out.close();
			}
			// Any status other than 200 gives null, and the response body is not read.
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				Log.w("LocationClient.post", "HTTP status " + status);
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return parseAnswer(in);
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			Log.w("LocationClient.post", ex.toString());
			return null;
		} finally {
			if (connection != null) {
				// This runs on every path, including the returns inside the try block.
				connection.disconnect();
			}
		}
	}

	/**
	 * Reads a Resp answer. Result val other than "0", or no Coord, gives null; h and radius
	 * default to 0 and Addr is optional.
	 */
	private LocationInfo parseAnswer(InputStream answer) throws IOException, SAXException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Parser errors and fatal errors propagate as SAXException to the caller of getLocation.
		// Warnings are only logged.
		builder.setErrorHandler(new XmlErrorHandler());
		Document document = builder.parse(answer);
		Element resp = document.getDocumentElement();
		if (resp == null || !"Resp".equals(resp.getNodeName())) {
			return null;
		}
		Element result = firstChild(resp, "Result");
		// The value is trimmed, so " 0 " still counts as success. A missing Result element is
		// treated as an error answer.
		if (result == null || !"0".equals(result.getAttribute("val").trim())) {
			Element err = firstChild(resp, "Err");
			Log.w("LocationClient.parseAnswer", "error answer: "
					+ (err == null ? "" : err.getAttribute("val")));
			return null;
		}
		Element coord = firstChild(resp, "Coord");
		if (coord == null) {
			return null;
		}
		LocationInfo info = new LocationInfo();
		// lat and lon are required. An empty or non-numeric value throws NumberFormatException,
		// which is not caught here.
		info.setLatitude(Double.parseDouble(coord.getAttribute("lat").trim()));
		info.setLongitude(Double.parseDouble(coord.getAttribute("lon").trim()));
		// A missing attribute reads as "", which parseOrZero turns into 0.
		info.setAltitude(parseOrZero(coord.getAttribute("h")));
		info.setRadius(parseOrZero(coord.getAttribute("radius")));
		Element addr = firstChild(resp, "Addr");
		if (addr != null) {
			info.setProvince(addr.getAttribute("province"));
			info.setCity(addr.getAttribute("city"));
			info.setDistrict(addr.getAttribute("district"));
			// Any Addr attribute that is absent is stored as "", not null.
			info.setAddress(addr.getAttribute("val"));
		}
		return info;
	}

	private static Element firstChild(Element parent, String name) {
		// Searches all descendants, not only direct children, and takes the first match in
		// document order.
		NodeList list = parent.getElementsByTagName(name);
		return list.getLength() > 0 ? (Element) list.item(0) : null;
	}

	private static double parseOrZero(String value) {
		return DeviceInfoUtil.isNullOrEmpty(value) ? 0 : Double.parseDouble(value.trim());
	}
}
