/*
 * Builds an XML request message as an in-memory DOM and renders it to text with Android's pull
 * serializer. A caller first calls createRoot, then passes getRoot() or one of its children as the
 * parent to the append methods. Each append method adds elements whose data sits in attributes,
 * mostly under the name val. toString or toXmlBuffer then writes a doctype named after the root
 * and serializes the tree from the root down. Most append methods throw IllegalArgumentException
 * for a null parent, while the WLAN and PosLevel helpers simply return.
 */
package com.cmcc.api.fpp.info;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import com.cmcc.api.fpp.model.CellInfo;
import com.cmcc.api.fpp.model.HttpExchange;
import com.cmcc.api.fpp.model.RequestParams;

/**
 * DOM实现的XML装配工具类
 * 
 * 
 */
public final class XmlMessageBuilder {
	/**
	 * Acts only as the element factory. The root is never attached to it, so output covers only
	 * what can be reached from root.
	 */
	private Document document = null;
	/**
	 * Null until createRoot runs. Serializing before then fails inside the try, and toString or
	 * toXmlBuffer returns null.
	 */
	private Element root = null;

	public XmlMessageBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new XmlErrorHandler());
		this.document = builder.newDocument();
	}
	
	/**
	 * Adds AppInfo, UserInfo, CellInfo, LocInfo, an optional TimeInfo and LocException, in that
	 * order. When rectype is 2, as used for service records, LocInfo also gets an apn attribute
	 * and TimeInfo is added with five time values. Any other rectype, such as 1 for position
	 * records, leaves both out.
	 */
	private void appendLocation(final Element action, final HttpExchange exchange, final int rectype) {
		Element appInfo = document.createElement("AppInfo");
		appInfo.setAttribute("serviceid", exchange.getServiceId());
		appInfo.setAttribute("loctype", exchange.getLocType());
		action.appendChild(appInfo);
		
		Element userInfo = document.createElement("UserInfo");
		userInfo.setAttribute("imei", exchange.getImei());
		userInfo.setAttribute("imsi", exchange.getImsi());
		action.appendChild(userInfo);
		
		Element cellInfo = document.createElement("CellInfo");
		cellInfo.setAttribute("mcc", exchange.getMcc());
		cellInfo.setAttribute("mnc", exchange.getMnc());
		cellInfo.setAttribute("lac", String.valueOf(exchange.getLac()));
		cellInfo.setAttribute("cid", String.valueOf(exchange.getCid()));
		cellInfo.setAttribute("sid", String.valueOf(exchange.getSid()));
		action.appendChild(cellInfo);
		
		Element locInfo = document.createElement("LocInfo");
		locInfo.setAttribute("postype", exchange.getPosType());
		locInfo.setAttribute("errcode", String.valueOf(exchange.getErrCode()));
		locInfo.setAttribute("costtime", String.valueOf(exchange.getCostTime()));
		if(rectype == 2) {
			locInfo.setAttribute("apn", String.valueOf(exchange.getApn()));
		}
		action.appendChild(locInfo);
		
		if(rectype == 2) {
			Element timeInfo = document.createElement("TimeInfo");
			timeInfo.setAttribute("time1", exchange.getTime1());
			timeInfo.setAttribute("time2", exchange.getTime2());
			timeInfo.setAttribute("time3", exchange.getTime3());
			timeInfo.setAttribute("time4", exchange.getTime4());
			timeInfo.setAttribute("time5", exchange.getTime5());
			action.appendChild(timeInfo);
		}
		
		Element locException = document.createElement("LocException");
		locException.setAttribute("val", exchange.getLocException());
		action.appendChild(locException);
	}

	/**
	 * Walks the DOM by hand. Attributes have to be written right after startTag, before any text
	 * or child, because the serializer accepts attributes only at that point. An error, such as a
	 * null attribute value, ends the walk and reaches the caller, so no partial message is sent.
	 */
	private void serializeNode(final Node currentNode,final XmlSerializer xmlSerializer) throws IOException {
		if (currentNode.getNodeType() == Node.TEXT_NODE) {
			xmlSerializer.text(currentNode.getNodeValue());
		} else {
			xmlSerializer.startTag("", currentNode.getNodeName());
			String value = currentNode.getNodeValue();
			if (value != null) {
				xmlSerializer.text(value);
			}
			NamedNodeMap nodeMap = currentNode.getAttributes();
			for (int i=0, n=nodeMap.getLength(); i<n; i++) {
				Node item = nodeMap.item(i);
				xmlSerializer.attribute("", item.getNodeName(), item.getNodeValue());
			}
			NodeList nodeList = currentNode.getChildNodes();
			for (int i=0, n=nodeList.getLength(); i<n; i++){
				// Children are written depth-first in insertion order, so the order of the append
				// calls becomes the element order in the output.
				serializeNode(nodeList.item(i), xmlSerializer);
			}
			xmlSerializer.endTag("", currentNode.getNodeName());
		}
	}
	
	public final Element getRoot() {
		return root;
	}

	/**
	 * Replaces any earlier root. Elements appended under the old root are not carried over. A null
	 * or empty name throws.
	 */
	public final void createRoot(final String root) {
		if (DeviceInfoUtil.isNullOrEmpty(root)) {
			throw new IllegalArgumentException();
		}
		this.root = document.createElement(root);
	}
	
	public final void appendPhoneInfo(final String model, final String os, final String version, Element parent) {
		if (parent == null) {
			throw new IllegalArgumentException();
		}
		Element phoneInfo = document.createElement("PhoneInfo");
		phoneInfo.setAttribute("model", model);
		phoneInfo.setAttribute("os", os);
		phoneInfo.setAttribute("version", version);
		parent.appendChild(phoneInfo);
	}

	public final void appendSpid(final String spid, Element parent) {
		if (DeviceInfoUtil.isNullOrEmpty(spid) || parent == null) {
			throw new IllegalArgumentException();
		}
		Element sid = document.createElement("SPID");
		sid.setAttribute("val", spid);
		parent.appendChild(sid);
	}

	public final void appendTime(final Date date, Element parent) {
		if (date == null || parent == null) {
			throw new IllegalArgumentException();
		}
		String time = DeviceInfoUtil.formatTime();
		Element xmlTime = document.createElement("Time");
		xmlTime.setAttribute("val", time);
		parent.appendChild(xmlTime);
	}
	
	/**
	 * Unlike appendServRecords, a null or empty list throws here. The method writes a RecNum count
	 * and then one UpRec per entry straight under parent, with no wrapper element. For example,
	 * two entries give RecNum val="2" followed by two sibling UpRec elements.
	 */
	public final void appendUpRecords(final List requests, Element parent) {
		if (requests == null || requests.size() <= 0 || parent == null) {
			throw new IllegalArgumentException();
		}
		int size = requests.size();
		Element recordsNum = document.createElement("RecNum");
		recordsNum.setAttribute("val", String.valueOf(size));
		parent.appendChild(recordsNum);
		for (int i = 0; i < size; i++) {
			// Every list entry must be a RequestParams, or the cast throws ClassCastException.
			RequestParams param = (RequestParams) requests.get(i);
			
			Element upRec = document.createElement("UpRec");
			Element time = document.createElement("Time");
			time.setAttribute("val", param.getTime());
			upRec.appendChild(time);
			
			if (upRec == null) {
				throw new IllegalArgumentException();
			}
			Element userinfo = document.createElement("UserInfo");
			userinfo.setAttribute("imei", param.getImei());
			userinfo.setAttribute("imsi", param.getImsi());
			userinfo.setAttribute("UserAgent", param.getUserAgent());
			upRec.appendChild(userinfo);
			
			if (upRec == null || param == null) {
				throw new IllegalArgumentException();
			}
			Element cellinfo = document.createElement("CellInfo");
			cellinfo.setAttribute("mcc", param.getMcc());
			cellinfo.setAttribute("mnc", param.getMnc());
			cellinfo.setAttribute("lac", String.valueOf(param.getLac()));
			cellinfo.setAttribute("cid", String.valueOf(param.getCid()));
			cellinfo.setAttribute("sid", String.valueOf(param.getSid()));
			cellinfo.setAttribute("rss", String.valueOf(param.getRss()));
			upRec.appendChild(cellinfo);
			
			String neighbor = param.getNeighboringCellInfo();
			// NeighboringCellInfo is written only when the record has a non-empty value.
			if (upRec != null && !DeviceInfoUtil.isNullOrEmpty(neighbor)) {
				Element neighboringcellinfo = document.createElement("NeighboringCellInfo");
				neighboringcellinfo.setAttribute("val", neighbor);
				upRec.appendChild(neighboringcellinfo);
			}
			
			if (upRec == null) {
				throw new IllegalArgumentException();
			}
			if (param != null) {
				Element gpsinfo = document.createElement("LocInfo");
				gpsinfo.setAttribute("lat", param.getLatitude());
				gpsinfo.setAttribute("lon", param.getLongitude());
				// Height is always written as the fixed value 0.
				gpsinfo.setAttribute("h", "0");
				upRec.appendChild(gpsinfo);
			}
			// These helpers return without doing anything for empty values, so optional WLAN
			// fields can be passed straight from the record.
			appendWlanIdentifier(upRec, param.getWlanIdentifier());
			appendWlanMatcher(upRec, param.getWlanMatcher());
			String wlanssid = param.getWlanSsid();
			if (upRec != null && !DeviceInfoUtil.isNullOrEmpty(wlanssid)) {
				Element wlanSSID = document.createElement("WLANSSID");
				wlanSSID.setAttribute("val", wlanssid);
				upRec.appendChild(wlanSSID);
			}			
			String wlancapa = param.getWlanCapa();
			if (upRec != null && !DeviceInfoUtil.isNullOrEmpty(wlancapa)) {
				Element wlanCapa = document.createElement("WLANCAPA");
				wlanCapa.setAttribute("val", wlancapa);
				upRec.appendChild(wlanCapa);
			}
			
			parent.appendChild(upRec);
		}
	}
	
	public final void appendJarInfo(Element parent) {
		if (parent == null) {
			throw new IllegalArgumentException();
		}	
		Element jarInfo = document.createElement("JarInfo");
		jarInfo.setAttribute("version", "V2.6.0");
		parent.appendChild(jarInfo);
	}
	
	/**
	 * Values come from the device through DeviceInfoUtil at call time, not from stored records as
	 * in appendUpRecords.
	 */
	public final void appendUserInfo(Element parent, final Context context) {
		if (context == null || parent == null) {
			throw new IllegalArgumentException();
		}	
		Element userinfo = document.createElement("UserInfo");
		userinfo.setAttribute("imei", DeviceInfoUtil.getImei(context));
		userinfo.setAttribute("imsi", DeviceInfoUtil.getImsi(context));
		userinfo.setAttribute("UserAgent", DeviceInfoUtil.getDeviceModel());
		parent.appendChild(userinfo);
	}
	
    public final void appendCellInfo(final Element parent, final Context context, CellInfo cell) {
    	if (parent == null || context == null) {
    		throw new IllegalArgumentException();
    	}
    	Element cellInfo = document.createElement("CellInfo");
    	cellInfo.setAttribute("mcc", DeviceInfoUtil.getMcc(context));
    	cellInfo.setAttribute("mnc", DeviceInfoUtil.getMnc(context));
    	cellInfo.setAttribute("lac", String.valueOf(DeviceInfoUtil.getGsmLac(context)));
    	// cell must not be null. Cid, rss and sid come from it, while mcc, mnc and lac are
    	// read from the device.
    	cellInfo.setAttribute("cid", String.valueOf(cell.getCid()));
    	cellInfo.setAttribute("rss", String.valueOf(cell.getRss()));
    	cellInfo.setAttribute("sid", String.valueOf(cell.getSid()));
    	parent.appendChild(cellInfo);
    }

	/**
	 * Does nothing for a null parent or an empty id instead of throwing, so callers can pass
	 * optional values without checking them first.
	 */
	public final void appendWlanIdentifier(final Element parent, final String id) {
		if (parent == null || DeviceInfoUtil.isNullOrEmpty(id)) {
			return;
		}
		Element wlanid = document.createElement("WLANIdentifier");
		wlanid.setAttribute("val", id);
		parent.appendChild(wlanid);
	}

	public final void appendWlanMatcher(final Element parent, final String matcher) {
		if (parent == null || DeviceInfoUtil.isNullOrEmpty(matcher)) {
			return;
		}
		Element wlanmatcher = document.createElement("WLANMatcher");
		wlanmatcher.setAttribute("val", matcher);
		parent.appendChild(wlanmatcher);
	}

	/**
	 * Returns the full message, or null if serializing fails. The output starts with a UTF-8
	 * declaration marked not standalone. The doctype text gets a leading space after the DOCTYPE
	 * keyword, so a root named Msg gives <!DOCTYPE Msg SYSTEM "Msg.dtd">.
	 */
	public final String toString() {
		String retStr = null;
		if (document != null) {
			try {
				XmlSerializer xmlSerializer = Xml.newSerializer();
				StringWriter writer = new StringWriter();
				xmlSerializer.setOutput(writer);
				xmlSerializer.startDocument("UTF-8", false);
				xmlSerializer.docdecl(" "+root.getNodeName()+" SYSTEM \""+root.getNodeName()+".dtd\"");
				serializeNode(root, xmlSerializer);
				xmlSerializer.endDocument();
				retStr = writer.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return retStr;
	}
	
	/**
	 * Produces the same text as toString, wrapped in a new StringBuffer, or null if serializing
	 * fails.
	 */
	public final StringBuffer toXmlBuffer() {
		StringBuffer buffer = null;
		if (document != null) {
			try {
				XmlSerializer xmlSerializer = Xml.newSerializer();
				StringWriter writer = new StringWriter();
				xmlSerializer.setOutput(writer);
				xmlSerializer.startDocument("UTF-8", false);
				xmlSerializer.docdecl(" "+root.getNodeName()+" SYSTEM \""+root.getNodeName()+".dtd\"");
				serializeNode(root, xmlSerializer);
				xmlSerializer.endDocument();
				buffer = new StringBuffer();
				buffer.append(writer.toString());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return buffer;
	}
	
	public final void appendUpId(final String id, Element parent) {
		if (DeviceInfoUtil.isNullOrEmpty(id) || parent == null) {
			throw new IllegalArgumentException();
		}
		Element upId = document.createElement("UpId");
		upId.setAttribute("val", id);
		parent.appendChild(upId);
	}
	
	/**
	 * A null or empty list adds nothing. Otherwise the method writes a ServRecNum count, then a
	 * ServUpRecs wrapper holding one ServUpRec per HttpExchange. Each ServUpRec carries the
	 * service record id and the full location detail (rectype 2). For example, three exchanges
	 * give ServRecNum val="3" and one ServUpRecs with three children.
	 */
	public final void appendServRecords(final List requests, Element parent) {
		if (parent == null) {
			throw new IllegalArgumentException();
		}
		if (requests == null || requests.size() <= 0) {
			return;
		}
		int size = requests.size();
		Element recordsNum = document.createElement("ServRecNum");
		recordsNum.setAttribute("val", String.valueOf(size));
		parent.appendChild(recordsNum);
		Element upRecs = document.createElement("ServUpRecs");
		for (int i = 0; i < size; i++) {
			// Every list entry must be an HttpExchange, or the cast throws.
			HttpExchange exchange = (HttpExchange) requests.get(i);
			Element serveup = document.createElement("ServUpRec");
			
			Element id = document.createElement("Id");
			id.setAttribute("val", exchange.getServRecordId());
			serveup.appendChild(id);
			
			appendLocation(serveup, exchange, 2);

			upRecs.appendChild(serveup);
		}
		// The wrapper is attached only after all its children are built, so it always follows the
		// count element.
		parent.appendChild(upRecs);
	}
	
	public final void appendServId(final String id, Element parent) {
		if (DeviceInfoUtil.isNullOrEmpty(id) || parent == null) {
			throw new IllegalArgumentException();
		}
		Element servid = document.createElement("ServID");
		servid.setAttribute("val", id);
		parent.appendChild(servid);
	}
	
	/**
	 * Follows the same shape as appendServRecords, with Pos names. The Id element carries both rid
	 * and srid, and rectype 1 leaves out apn and TimeInfo.
	 */
	public final void appendPosRecords(final List requests, Element parent) {
		if (parent == null) {
			throw new IllegalArgumentException();
		}
		if (requests == null || requests.size() <= 0) {
			return;
		}
		int size = requests.size();
		Element recordsNum = document.createElement("PosRecNum");
		recordsNum.setAttribute("val", String.valueOf(size));
		parent.appendChild(recordsNum);
		Element upRecs = document.createElement("PosUpRecs");
		for (int i = 0; i < size; i++) {
			HttpExchange exchange = (HttpExchange) requests.get(i);
			Element posUpRec = document.createElement("PosUpRec");
			
			Element id = document.createElement("Id");
			id.setAttribute("rid", exchange.getRecordId());
			id.setAttribute("srid", exchange.getServRecordId());
			posUpRec.appendChild(id);
			
			appendLocation(posUpRec, exchange, 1);
			
			upRecs.appendChild(posUpRec);
		}
		parent.appendChild(upRecs);
	}
	
	public final void appendPosLevel(final String level, Element parent) {
		// Does nothing, without throwing, when there is no parent or the level is empty.
		if (parent == null || DeviceInfoUtil.isNullOrEmpty(level)) {
			return;
		}
		Element poslevel = document.createElement("PosLevel");
		poslevel.setAttribute("val", level);
		parent.appendChild(poslevel);
	}
}
