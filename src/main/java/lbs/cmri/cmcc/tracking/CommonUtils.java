/*
 * Static helpers for the tracking app: HTTP exchange with a server, XML reading, string encoding
 * and compression, and small formatting utilities. sendRequest first checks that a network is
 * active. It then asks openConnection for a connection that suits the network type; on CMWAP,
 * openConnection reroutes through AppConfig2.testServerUrl with an X-Online-Host header.
 * sendRequest passes that connection to postRequest, which writes the body and reads the reply.
 * parseTrackList turns such a reply into TrackItem objects using getElementsByTagName,
 * getChildNode and getNodeText. zipString/unzipString and encodeText/decodeText are matched pairs
 * that carry bytes inside Java strings through ISO-8859-1, and most failures are written to
 * FileLogger and returned as null.
 */
package lbs.cmri.cmcc.tracking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import android.util.Base64;

public final class CommonUtils {
	private static SimpleDateFormat dateFormat = null;
	static {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat.setLenient(false);
	}

	public static String getDeviceModel() {
		return android.os.Build.BRAND + "/" + android.os.Build.PRODUCT;
	}

	/**
	 * Falls back to a fixed subscriber id when the telephony service reports none or an empty one,
	 * so callers never get null or "".
	 */
	public static String getSubscriberId(Context context) {
		String subscriberId = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		if (subscriberId == null || "".equals(subscriberId)) {
			return "460001006020000";
		}
		return subscriberId;
	}
	
	public static String getMediaType(File file)
	{
		String ext="";
		String mediaType ="";
		String name=file.getName();
		// With no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole lowercased
		// name is taken as the extension; "Song.MP3" gives "mp3", which maps to "audio".
		ext=name.substring(name.lastIndexOf(".")+1, name.length()).toLowerCase(); 
        if(ext.equals("m4a")||ext.equals("mp3")||ext.equals("mid")||
            ext.equals("xmf")||ext.equals("ogg")||ext.equals("wav"))       //音频
        {   
        	mediaType = "audio";
        }else if(ext.equals("3gp")||ext.equals("mp4")){  
        	mediaType = "video";
        }else if(ext.equals("jpg")||ext.equals("gif")||ext.equals("png")||
             ext.equals("jpeg")||ext.equals("bmp")){      //图片   
        	mediaType = "image";  
        }else if(ext.equals("apk")){
        	mediaType="apk";
        	}     		
		// Unlisted extensions leave the result as "", not null.
		return mediaType;
	}

	
	/**
	 * 向服务器发送XML包
	 * @param url
	 * @param content
	 * @param context
	 * @return
	 */
	public static String sendRequest(String url, String content,Context context) {
		// Empty or missing input, a missing ConnectivityManager, no active network or no
		// connection each return null before any request is made.
		if (url == null || "".equals(url) || content == null
				|| "".equals(content)) {
			return null;
		}

		String response = null;
		HttpURLConnection urlConn = null;
		try {
			URL url2 = new URL(url);

			ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return null;
			}
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info == null) {
				return null;
			}

			urlConn = openConnection(url2, info);
			if (urlConn == null)
				return null;

			// postRequest sets the method, timeouts and headers and sends the body, so the
			// connection from openConnection must not have been used yet.
			response = postRequest(urlConn, content);

			urlConn.disconnect();
		} catch (Exception ex) {
			FileLogger.getInstance().writeLog(
					"SendUpdateRequest Error:" + ex.toString());
			response = null;
		}

		return response;
	}



	/**
	 * A null connection or one without a URL returns "", while a non-200 status or an exception
	 * returns null, so callers have to tell these two apart.
	 */
	public static String getResponse(HttpURLConnection urlConn) {
		if (urlConn == null)
			return "";
		if (urlConn.getURL() == null)
			return "";
		String response = "";
		try {
			urlConn.setDoOutput(true);// 输出
			urlConn.setDoInput(true);// 输入
			urlConn.setConnectTimeout(15 * 1000);
			urlConn.setReadTimeout(30 * 1000);

			urlConn.setRequestMethod("GET");

			urlConn.connect();// 连接

			int code = urlConn.getResponseCode();

			ByteArrayOutputStream tmpOS = new ByteArrayOutputStream();
			// For error statuses, HttpURLConnection usually throws here, so the catch block, not
			// the else branch, tends to produce the null.
			InputStream inputS = urlConn.getInputStream();

			byte[] inQueue = new byte[512];
			int br;
			if (code == HttpURLConnection.HTTP_OK) {
				while ((br = inputS.read(inQueue)) > 0) {
					tmpOS.write(inQueue, 0, br);
				}
				response = new String(tmpOS.toByteArray(), "UTF-8");
			} else {
				response = null;
			}
			inputS.close();
		} catch (Exception ex) {
			FileLogger.getInstance().writeLog(
					"GetResponse 异常：" + ex.toString());
			response = null;
		}
		return response;
	}

	/**
	 * Sends requestString as a UTF-8 XML body with POST and returns the 200 response body decoded
	 * as UTF-8; any other status or an exception gives null. The connection is disconnected here
	 * on success.
	 */
	public static String postRequest(HttpURLConnection urlConn,
			String requestString) {
		if (urlConn == null || urlConn.getURL() == null)
			return null;
		String response = null;
		try {
			urlConn.setDoOutput(true);// 输出
			urlConn.setDoInput(true);// 输入
			urlConn.setConnectTimeout(15 * 1000);
			urlConn.setReadTimeout(30 * 1000);

			urlConn.setRequestMethod("POST");// 方法

			byte[] by = requestString.getBytes("UTF-8");

			// Content-Length counts encoded bytes, not characters: "<a>中</a>" has 8 characters but
			// 10 UTF-8 bytes.
			urlConn.setRequestProperty("Content-Length", String
					.valueOf(by.length));
			urlConn.setRequestProperty("Content-Type",
					"application/xml;charset=utf-8");

			OutputStream connOut = urlConn.getOutputStream();
			DataOutputStream out = new DataOutputStream(connOut);
			out.write(by);
			out.flush();
			out.close();
			// The body has to be fully written and closed before getResponseCode, which is what
			// actually sends the request and waits for the reply.
			connOut.close();

			int code = urlConn.getResponseCode();

			// getContentLength returns -1 when the server sends no length, which is why the buffer
			// falls back to 512 bytes.
			int responseLength = urlConn.getContentLength();

			ByteArrayOutputStream tmpOS = new ByteArrayOutputStream();
			InputStream inputS = urlConn.getInputStream();

			// 长度未知时使用固定大小的缓冲区
			byte[] inQueue = new byte[responseLength > 0 ? responseLength : 512];
			int br;
			if (code == HttpURLConnection.HTTP_OK) {
				while ((br = inputS.read(inQueue)) > 0) {
					tmpOS.write(inQueue, 0, br);
				}
				response = new String(tmpOS.toByteArray(), "UTF-8");
			} else {
				response = null;
			}
			inputS.close();
			urlConn.disconnect();
		} catch (Exception ex) {
			FileLogger.getInstance().writeLog(
					"PostRequest 异常：" + ex.toString());
			response = null;
		}
		return response;
	}

	/**
	 * 取出Node节点中的内容
	 */
	public static String getNodeText(Node nd) {
		if (nd == null)
			return null;
		String text = "";
		int cnt = nd.getChildNodes().getLength();
		for (int i = 0; i < cnt; i++) {
			Node child = nd.getChildNodes().item(i);
			String cName = child.getNodeName();
			if (cName.equalsIgnoreCase("#text")
					|| cName.equals("#cdata-section")) {
				text = child.getNodeValue();
				break;
			}
		}
		return text;
	}

	/**
	 * 打开连接
	 * 
	 * @param url
	 * @param netinfo
	 * @return
	 * @throws IOException
	 */
	public static HttpURLConnection openConnection(URL url, NetworkInfo netinfo)
			throws IOException {

		if (url == null) {
			throw new IllegalArgumentException();
		}

		if (netinfo == null) {
			throw new IllegalArgumentException();
		}

		HttpURLConnection conn = null;

		String type = netinfo.getTypeName();
		String extra = netinfo.getExtraInfo();

		// The type name is compared in upper case, so "wifi" and "WIFI" both match.
		if (type.toUpperCase().equals("WIFI")) {
			conn = (HttpURLConnection) url.openConnection();
		} else if (type.toUpperCase().equals("MOBILE")) {
			if ("CMWAP".equalsIgnoreCase(extra)) {
				String tempUrl = url.toString().replace("http://", "");
				String tempUrl2 = tempUrl.substring(tempUrl.indexOf("/"));
				tempUrl2 = AppConfig2.testServerUrl + tempUrl2;
				URL mURL = new URL(tempUrl2);

				conn = (HttpURLConnection) mURL.openConnection();
				if (conn != null) {
					FileLogger.getInstance().writeLog("CMWAP连接成功");
					// The real target host and port travel in X-Online-Host, because the request
					// itself goes to the rewritten base URL.
					conn.setRequestProperty("X-Online-Host", AppConfig2.host
							+ ":" + AppConfig2.port);
					conn.setDoInput(true);
					conn.setRequestProperty("User-Agent",
							CommonUtils.getDeviceModel());
					conn.setRequestProperty("Content-Language", "en-CA");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Cache-Control", "no-cache");
					conn.setRequestProperty("Charset", "UTF-8");
				} else {
					return null;
				}
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
		}

		return conn;
	}

	/**
	 * Searches only the direct children and returns the first one whose node name equals tagName,
	 * ignoring case. It returns null when nothing matches or any argument is null or empty.
	 */
	public static Node getChildNode(Node node, String tagName) {
		Node child = null;

		if (node == null || tagName == null || tagName.equalsIgnoreCase("")) {
			return child;
		}

		NodeList nodeList = node.getChildNodes();
		if (nodeList == null || nodeList.getLength() <= 0) {
			return child;
		}

		if (nodeList == null || tagName == null || tagName.equalsIgnoreCase("")) {
			return child;
		}

		int max = nodeList.getLength();
		for (int i = 0; i < max; i++) {
			child = nodeList.item(i);
			if (tagName.equalsIgnoreCase(child.getNodeName())) {
				return child;
			}
		}
		return null;
	}
	
	public static NodeList getElementsByTagName(Document doc, String tagName)
	{
		if(doc==null || tagName==null || tagName.equalsIgnoreCase(""))
		{
			return null;
		}
		// Unlike getChildNode, this matches elements at any depth, and the name match is
		// case-sensitive.
		return doc.getElementsByTagName(tagName);
	}
	
	// 检测路径是否合法，不包含“\\“
	public static boolean isPathSafe(String path) {
		if (path.indexOf("\\") != -1) {
			return false;
		} else {
			return true;
		}
	}

	public static Bitmap decodeSampledBitmap(File file) {
		// 根据文件大小选择采样率
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Larger files are decoded at a lower resolution: a 100 KB file (102400 bytes) falls in
		// the 50–300 KB band and gets inSampleSize 4, so each dimension is read at about a
		// quarter.
		if (file.length() < 20480) { // 0-20k
			options.inSampleSize = 1;
		} else if (file.length() < 51200) {// 20-50k
			options.inSampleSize = 2;
		} else if (file.length() < 307200) {// 50-300k
			options.inSampleSize = 4;
		} else if (file.length() < 819200) { // 300-800k
			options.inSampleSize = 6;
		} else if (file.length() < 1048576) { // 800k-1m
			options.inSampleSize = 8;
		} else {
			options.inSampleSize = 10;
		}
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/**
	 * The calendar is used only to supply the GMT+8 zone, so the result is the current instant
	 * written as GMT+8 local time, whatever the device zone is.
	 */
	public static String getCurrentTime() {
		Calendar calendar = Calendar.getInstance(TimeZone
				.getTimeZone("GMT+8"));
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		df1.setTimeZone(calendar.getTimeZone());
		return df1.format(calendar.getTime());
	}

	// 检测名称是否合法，不包含“\\“
	public static boolean isNameSafe(String name) {
		if (name.indexOf("\\") != -1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns "" for a directory or a missing file. Sizes of 1024 bytes or more are divided by the
	 * unit and cut, not rounded, to two decimals.
	 */
	public static String formatFileSize(File file) {
		String fileSizeString = "";
		if (file.isFile()) {
			long size = file.length();
			if (size >= 1073741824) {
				fileSizeString = String.valueOf(((float) size / 1073741824));
				// 通过查找小数点的位置，补零后截取两位。
				int a = fileSizeString.indexOf(".");
				// Appending "000" guarantees two digits after the point: 1536 bytes gives "1.5",
				// padded to "1.5000", and cut at a+3 = 4 to "1.50KB".
				fileSizeString = (fileSizeString + "000").substring(0, a + 3) + "GB";

			} else if (size >= 1048576) {
				fileSizeString = String.valueOf(((float) size / 1048576));
				// 通过查找小数点的位置，补零后截取两位。
				int a = fileSizeString.indexOf(".");
				fileSizeString = (fileSizeString + "000").substring(0, a + 3) + "MB";

			} else if (size >= 1024) {
				fileSizeString = String.valueOf(((float) size / 1024));
				// 通过查找小数点的位置，补零后截取两位。
				int a = fileSizeString.indexOf(".");
				fileSizeString = (fileSizeString + "000").substring(0, a + 3) + "KB";

			} else if (size < 1024) {
				fileSizeString = String.valueOf(size) + "B";
			}

		}
		return fileSizeString;
	}

	public static String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			// getBytes uses the platform default charset, so the digest of non-ASCII text depends
			// on that setting.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for (int i = 0; i < messageDigest.length; i++) {
				
				// Bytes are signed, so 256 is added to make them 0–255. For example, -1 becomes
				// 255 and gives "ff", while 10 is below 16 and gets a leading zero to give "0a",
				// keeping the result at 32 lowercase hex characters.
				int tmp=messageDigest[i];
				if(tmp<0)
				{
					tmp+=256;
				}
				if(tmp<16)
				{
					hexString.append("0");
				}
				
				hexString.append(Integer.toHexString(tmp));
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String decodeText(String s) {
		String value = null;

		if (s != null) {
			try {
				// Base64 text is pure ASCII, so encoding it as ISO-8859-1 gives exactly the bytes
				// the decoder expects. The decoded bytes are then read with the platform default
				// charset.
				byte[] temp = Base64.decode(s.getBytes("ISO-8859-1"), Base64.DEFAULT);
				value = new String(temp);
			} catch (Exception ex) {
				// Invalid Base64 makes decode throw, and the method then returns null.
				ex.printStackTrace();
			}
		}

		return value;
	}

	public static String encodeText(String s) {
		String value = null;

		if (s != null) {
			try {
				// NO_WRAP keeps the output on a single line with no newline characters.
				byte[] temp = Base64.encode(s.getBytes(), Base64.NO_WRAP);
				value = new String(temp, "ISO-8859-1");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		return value;
	}

	public static String zipString(String unzipString) throws IOException {
		if (unzipString == null || unzipString.length() == 0) {
			return unzipString;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zout = new ZipOutputStream(out);
		// The data is stored as a single entry named "0", which unzipString reads back as the
		// first entry.
		zout.putNextEntry(new ZipEntry("0"));
		zout.write(unzipString.getBytes());
		zout.closeEntry();
		zout.close();

		// ISO-8859-1 maps each byte 0–255 to exactly one char, so the binary zip data survives
		// being held in a String and can be turned back into the same bytes.
		unzipString = out.toString("ISO-8859-1");

		return unzipString;
	}

	/**
	 * 使用zip进行解压缩
	 * 
	 * @param zipString
	 *            压缩的字符串
	 * @return 解压后的字符串
	 * @throws IOException
	 */
	public static String unzipString(String zipString) throws IOException {
		if (zipString == null || zipString.length() == 0) {
			return zipString;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(
				zipString.getBytes("ISO-8859-1"));
		ZipInputStream zin = new ZipInputStream(in);
		// Moves the stream to the first entry; read then returns that entry's data until it
		// reaches -1 at the end of the entry.
		ZipEntry entry = zin.getNextEntry();
		byte[] buffer = new byte[512];
		int count = -1;
		while ((count = zin.read(buffer)) >= 0) {
			out.write(buffer, 0, count);
		}
		// The unpacked bytes are turned into chars one by one as ISO-8859-1, not with the charset
		// zipString used to encode them.
		zipString = out.toString("ISO-8859-1");

		return zipString;
	}

	/**
	 * 获取区号
	 * 
	 * @param address
	 * @return
	 */
	public static String getAreaCode(String address) {
		if (address == null || "".equals(address)) {
			return null;
		}

		String subAddress = address;
		// Keeps only the text before the first "市", but only when it is not at position 0; the cut
		// text is then looked up in AppConfig2.cityCodeTable.
		int start = address.indexOf("市");
		if (start > 0) {
			subAddress = address.substring(0, start);
		}
		String areaCode = null;
		int index = AppConfig2.cityCodeTable.indexOf(subAddress);

		if (index >= 0) {
			// The code is the text between the first ">" and the first "|" after the match: with a
			// table piece "Name>123|", it gives "123". If the "|" comes before the ">", no code is
			// returned.
			int codeStart = AppConfig2.cityCodeTable.indexOf(">", index);
			int end = AppConfig2.cityCodeTable.indexOf("|", index);
			if (codeStart >= 0 && end > codeStart) {
				areaCode = AppConfig2.cityCodeTable.substring(codeStart + 1, end);
				FileLogger.getInstance().writeLog(address + "的区号是：" + areaCode);
			}
		}

		return areaCode;
	}
	
	/**
	 * 
	 * 将日期转为多长时间以前
	 * 
	 * @param dateString
	 * @return
	 */
	public static String formatTimeAgo(String dateString) {

		String timeAgo = "";

		// The input must have at least 19 characters, or substring throws
		// StringIndexOutOfBoundsException. Only shortDate is trimmed; parse still receives the
		// original string.
		String shortDate = dateString.trim();
		shortDate = shortDate.substring(0, 19);

		Calendar calendar = Calendar.getInstance(TimeZone
				.getTimeZone("GMT+8"));
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			Date kmlDate = df1.parse(dateString);
			Date now = calendar.getTime();

			// The deprecated Date getters read fields in the device's default zone, and df1 also
			// parses in that zone, so both sides of each difference use the same clock.
			int yearDelta = now.getYear() - kmlDate.getYear();
			int monthDelta = now.getMonth() - kmlDate.getMonth();

			int dayDelta = now.getDate() - kmlDate.getDate();
			int hourDelta = now.getHours() - kmlDate.getHours();
			int minuteDelta = now.getMinutes() - kmlDate.getMinutes();

			if (yearDelta == 0 && monthDelta == 0) {
				if (dayDelta == 0) {
					if (hourDelta == 0) {
						timeAgo = minuteDelta + "分钟前";
					} else {
						timeAgo = hourDelta + "小时前";
					}
				} else {
					if (dayDelta == 1) {
						// A date from the day before is shown in hours: from 22:00 yesterday to
						// 09:00 now gives hourDelta -13, and adding 24 gives "11小时前".
						hourDelta = hourDelta + 24;
						timeAgo = hourDelta + "小时前";
					} else {
						timeAgo = dayDelta + "天前";
					}
				}

			} else {
				if (yearDelta == 0 && monthDelta == 1) {
					// The previous month is counted as 31 days: from the 28th to the 3rd gives 3 -
					// 28 + 31 = 6 days.
					dayDelta = dayDelta + 31;
					timeAgo = dayDelta + "天前";
				} else {
					// Older dates are shown as yy-MM-dd, by dropping the first two year digits
					// from the date part.
					timeAgo = shortDate.substring(2, 10);
				}
			}

		} catch (ParseException e) {
			// A parse failure leaves the result as "".
			e.printStackTrace();
		}

		return timeAgo;
	}
	
	/**
	 * 解析从服务器下载的轨迹信息
	 * 
	 * @param trackXml
	 * @return
	 */
	public static ArrayList parseTrackList(String trackXml) {
		if (trackXml == null || "".equals(trackXml)) {
			return null;
		}

		ArrayList list = new ArrayList();

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();

			DocumentBuilder builder = factory.newDocumentBuilder();

			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					trackXml.getBytes());
			Document doc = builder.parse(inputStream);
			if (doc != null) {
				NodeList tmpList = getElementsByTagName(doc, "s");
				if (tmpList != null && tmpList.getLength() > 0) {
					String state = getNodeText(tmpList.item(0));
					// A missing "err" element makes item(0) null, and getNodeText then logs
					// "Error:null".
					if (state.equals("0")) {
						NodeList errorNodes = getElementsByTagName(doc, "err");
						FileLogger.getInstance().writeLog(
								"Error:" + getNodeText(errorNodes.item(0)));
					} else {
						NodeList trackNodes = getElementsByTagName(doc, "track");
						if (trackNodes != null && trackNodes.getLength() > 0) {
							for (int i = 0; i < trackNodes.getLength(); i++) {
								TrackItem trackItem = new TrackItem();

								// Each TrackItem field comes from the child with the same name,
								// except tid→trackId, uid→type, disc→name, time→description,
								// hot→count and dist→maxDistance; a field whose element is missing
								// keeps the TrackItem's initial value.
								Node tid = getChildNode(trackNodes.item(i), "tid");
								if (tid != null)
									trackItem.setTrackId(Integer.parseInt(getNodeText(tid)));

								Node uid = getChildNode(trackNodes.item(i), "uid");
								if (uid != null)
									trackItem.setType(Integer.parseInt(getNodeText(uid)));

								Node name = getChildNode(trackNodes.item(i), "disc");
								if (name != null) {
									trackItem.setName(getNodeText(name));
								}
								
								Node url = getChildNode(trackNodes.item(i), "url");
								if (url != null)
									trackItem.setUrl(getNodeText(url));

								Node description = getChildNode(trackNodes.item(i),
										"time");
								if (description != null)
									trackItem.setDescription(getNodeText(description));

								Node hot = getChildNode(trackNodes.item(i), "hot");
								if (hot != null)
									trackItem.setCount(Integer.parseInt(getNodeText(hot)));
								
								Node slng=getChildNode(trackNodes.item(i), "slng");
								if(slng!=null)
									trackItem.setStartLongitude(Double.parseDouble(getNodeText(slng)));
								
								Node slat=getChildNode(trackNodes.item(i), "slat");
								if(slat!=null)
									trackItem.setStartLatitude(Double.parseDouble(getNodeText(slat)));
								
								Node elng=getChildNode(trackNodes.item(i), "elng");
								if(elng!=null)
									trackItem.setEndLongitude(Double.parseDouble(getNodeText(elng)));
								
								Node elat=getChildNode(trackNodes.item(i), "elat");
								if(elat!=null)
									trackItem.setEndLatitude(Double.parseDouble(getNodeText(elat)));
								
								Node dist=getChildNode(trackNodes.item(i), "dist");
								if(dist!=null)
									trackItem.setMaxDistance(Double.parseDouble(getNodeText(dist)));

								list.add(trackItem);
							}

							if (list.size() == 0) {
								return null;
							} else {
								return list;
							}
						}
					}
				}
			}

		} catch (Exception ex) {
			FileLogger.getInstance().writeLog(
					"GetUserInfoFromRes Failed " + ex.toString());
			return null;
		}
		return null;
	}
	
	/**
	 * 从url中提取trackid
	 * 
	 * @param url
	 * @return
	 */
	public static String extractTrackId(String url) {
		if (url == null || "".equals(url)) {
			return null;
		}
		String trackId = null;
		int start = url.indexOf("uploadtrack/");
		if (start != -1) {
			start += "uploadtrack/".length();
		}
		int end = url.indexOf(".kml");
		if (end != -1) {
			end += ".kml".length();
		}
		if (start != -1 && end != -1) {
			trackId = url.substring(start, end);
		}

		return trackId;
	}
}
