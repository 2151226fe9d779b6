/*
 * Registers the device's user with the server on a background thread. run builds a registration
 * XML from the subscriber id and its MD5 hash, postRequest sends it over the active network, and
 * parseRegisterResponse turns the reply into an AppConfig. Only a result with a positive user id
 * is posted to TrackShow's uiHandler as msgRegistered; every other outcome ends without notifying
 * the UI.
 */
package lbs.cmri.cmcc.tracking;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * 注册用户线程类
 */
final class UserRegisterThread extends Thread {
	/** 父级Activity */
	final TrackShow trackShow;

	/**
	 * 构造函数.
	 * 
	 * @param parent
	 *            父级Activity
	 */
	UserRegisterThread(TrackShow parent) {
		trackShow = parent;
	}

	/**
	 * Returns the reply body, or null for an empty url or body, a missing connectivity service, no
	 * active network, a null connection or any exception, which is logged.
	 */
	private String postRequest(final String url, final String requestxml) {
		String returnvalue = null;
		if (url == null || "".equals(url) || requestxml == null
				|| "".equals(requestxml)) {
			return returnvalue;
		}
		try {
			URL _url = new URL(url);

			ConnectivityManager connectivity = null;
			NetworkInfo info = null;

			connectivity = (ConnectivityManager) trackShow
					.getSystemService(TrackShow.CONNECTIVITY_SERVICE);

			if (connectivity == null) {
				return returnvalue;
			} else {
				info = connectivity.getActiveNetworkInfo();
				if (info == null) {
					return returnvalue;
				}

				// The active network's info is passed along so the connection is opened for that
				// network.
				HttpURLConnection conn = CommonUtils.openConnection(_url, info);

				if (conn == null) {
					return returnvalue;
				}

				returnvalue = CommonUtils.postRequest(conn, requestxml);
				// disconnect is reached only after postRequest returns; an exception goes straight
				// to the catch.
				conn.disconnect();
			}

		} catch (Exception e) {
			FileLogger.getInstance().writeLog(
					"SendUpdateRequest Error:" + e.toString());
			returnvalue = null;
		}

		return returnvalue;
	}

	/**
	 * Parses the reply. Null or empty input, unparsable XML or a missing "s" element gives null,
	 * as does "s" equal to "0", in which case the "err" text is logged. Otherwise a new AppConfig
	 * is filled from whichever of uid, pw, imsi, name and email exist, using the first node of
	 * each.
	 */
	private static AppConfig parseRegisterResponse(
			final String registerResponse) {
		AppConfig userpreferences = null;
		if (registerResponse == null || "".equals(registerResponse)) {
			return userpreferences;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			try {
				// 禁止DOCTYPE，防止外部实体注入
				factory.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl",
						true);
			} catch (ParserConfigurationException e) {
				// 解析器不支持该特性时沿用默认配置
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			// getBytes uses the platform default charset, so the reply is re-encoded before
			// parsing.
			Document doc = builder.parse(new ByteArrayInputStream(
					registerResponse.getBytes()));
			if (doc != null) {
				NodeList temp = CommonUtils.getElementsByTagName(doc, "s");
				if (temp != null && temp.getLength() > 0) {
					if (CommonUtils.getNodeText(temp.item(0)).equals("0")) {
						// failed
						NodeList temp2 = CommonUtils.getElementsByTagName(doc, "err");
						String strErr = CommonUtils.getNodeText(temp2.item(0));
						FileLogger.getInstance().writeLog("Error:" + strErr);
					} else {
						userpreferences = new AppConfig();
						NodeList temp_uid = CommonUtils.getElementsByTagName(doc, "uid");
						if (temp_uid != null && temp_uid.getLength() > 0) {
							String str_uid = CommonUtils.getNodeText(temp_uid
									.item(0));
							// The "uid" node is stored through setUserId. A non-numeric value
							// throws and is swallowed, so the whole result becomes null.
							userpreferences.setUserId(Integer.parseInt(str_uid));
						}

						NodeList temp_password = CommonUtils.getElementsByTagName(doc, "pw");
						if (temp_password != null && temp_password.getLength() > 0) {
							String str_passowrd = CommonUtils
									.getNodeText(temp_password.item(0));
							userpreferences.setPassword(str_passowrd);
						}

						NodeList temp_imsi = CommonUtils.getElementsByTagName(doc, "imsi");
						if (temp_imsi != null && temp_imsi.getLength() > 0) {
							String str_uname = CommonUtils.getNodeText(temp_imsi
									.item(0));
							userpreferences.setImsi(str_uname);
						}

						NodeList temp_name = CommonUtils.getElementsByTagName(doc, "name");
						if (temp_name != null && temp_name.getLength() > 0) {
							String str_name = CommonUtils.getNodeText(temp_name
									.item(0));
							userpreferences.setName(str_name);
						}

						NodeList temp_email = CommonUtils.getElementsByTagName(doc, "email");
						if (temp_email != null && temp_email.getLength() > 0) {
							String str_email = CommonUtils.getNodeText(temp_email
									.item(0));
							userpreferences.setEmail(str_email);
						}
					}
				}
			}
		} catch (Exception e) {
			// An error raised after the AppConfig was created still returns that partly filled
			// object, not null.
			FileLogger.getInstance().writeLog("解析注册结果失败：" + e.toString());
		}
		return userpreferences;
	}

	@Override
	public void run() {
		try {
			String url = AppConfig2.userRegisterUrl;

			// The subscriber id is sent twice: as its MD5 hash in the md5 element and as plain
			// text in the imsi element.
			String imsi_no = CommonUtils.getSubscriberId(trackShow);

			String imsi_md5 = CommonUtils.md5(imsi_no);

			String requestxml = "<?xml version='1.0' encoding='UTF-8'?> ";
			requestxml += "<reg>";
			requestxml += "<md5>";
			requestxml += imsi_md5;
			requestxml += "</md5>";
			requestxml += "<imsi>";
			requestxml += imsi_no;
			requestxml += "</imsi>";
			// The email and pw elements carry fixed values, the same for every device.
			requestxml += "<email>xxxx@xxxx.com</email>";
			requestxml += "<pw>123456</pw>";
			requestxml += "</reg>";

			// A null or empty reply ends the thread without any message.
			String registerResponse = postRequest(url, requestxml);
			if (registerResponse == null || "".equals(registerResponse)) {
				return;
			}

			AppConfig userPreferences = parseRegisterResponse(registerResponse);
			if (userPreferences == null) {
				return;
			}
			// A user id of zero or below counts as unregistered, and nothing is posted.
			if (userPreferences.getUserId() > 0) {
				Message msg = new Message();
				msg.what = trackShow.msgRegistered;
				msg.obj = userPreferences;
				msg.setTarget(trackShow.uiHandler);
				msg.sendToTarget();
			}
		} catch (Exception ignore) {
		}
	}
}
