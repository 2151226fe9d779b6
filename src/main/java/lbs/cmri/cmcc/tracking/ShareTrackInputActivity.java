/*
 * Lets the user describe today's recorded track with From and To text, upload it to the track
 * server, and optionally announce it on Weibo. An upload gathers today's stored locations and
 * builds KML from them. The KML is compressed and encoded, then wrapped with the user id and
 * description in an XML request, and the status reply is read. Weibo sharing takes two steps.
 * First, startWeiboAuthorization stores an OAuth callback in TrackSession and opens OauthActivity.
 * When that screen returns, onActivityResult exchanges the verifier left in
 * AppConfig2.oauthVerifier for an access token, saves the account and calls shareToWeibo, which
 * uploads the track and then posts a status linking to it.
 */
package lbs.cmri.cmcc.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.cmcc.api.fpp.location.LocationInfo;

import weibo.AppState;
import weibo.TrackException;
import weibo.oauth.TrackCallback;
import weibo.oauth.TrackRecord;

public class ShareTrackInputActivity extends Activity { 
	
	/**
	 * These three buttons are looked up and given their listeners in onCreate.
	 */
	private Button shareToServerButton = null;
	private Button shareToFriendButton = null;
	private Button shareToWeiboButton = null;
	
	/**
	 * Rebuilt from the From and To fields by both uploadTrack and shareToWeibo, so its value is
	 * never carried between calls.
	 */
	private String trackDescription="";
	/**
	 * Each listener is built with this activity during construction, before onCreate attaches it
	 * to its button.
	 */
	private View.OnClickListener shareToServerListener = new ShareInputCancelListener(this);
	private View.OnClickListener shareToWeiboListener = new ShareInputSubmitListener(this);
	private View.OnClickListener shareToFriendListener = new ShareEmailListener(this);
	

	/**
	 * Returns null without sending anything if there is no connectivity service, no active
	 * network, or no connection from CommonUtils.openConnection. Any exception is logged and also
	 * yields null.
	 */
	private String postRequest(String strUrl, String strXML){
		String result = null;
		try{
			URL url = new URL(strUrl);
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null == cm) return result;
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (null == activeNetwork) return result;
			HttpURLConnection connection = CommonUtils.openConnection(url, activeNetwork);
			if (null == connection) return result;
			//Send request and read the result
			result = CommonUtils.postRequest(connection, strXML);
			// The connection is released only after the reply has been read in full.
			connection.disconnect();
		}catch (Exception e){
			FileLogger.getInstance().writeLog("SendUpdateRequest Error:"+e.toString());
			return null;
		}
		
		return result;
	}
	
	// 取得请求令牌并打开微博授权页面
	static void startWeiboAuthorization(ShareTrackInputActivity activity){
		// The consumer key and secret are set both as system properties and on the AppState, and
		// the token exchange relies on that consumer.
		System.setProperty("weibo4j.oauth.consumerKey", AppConfig2.weiboAppKey);
		System.setProperty("weibo4j.oauth.consumerSecret", AppConfig2.weiboAppSecret);
		AppState appState = new AppState();
		appState.setConsumer(AppConfig2.weiboAppKey, AppConfig2.weiboAppSecret);
		try{
			TrackCallback callback = appState.requestCallback();
			// The callback is kept in TrackSession so that onActivityResult can later exchange the
			// verifier through this same request token.
			TrackSession.getInstance().setListener(callback);
			String authUrl = callback.getAuthorizationUrl() + "&display=mobile";
			Intent intent = new Intent(activity, OauthActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", authUrl);
			intent.putExtras(bundle);
			// The request code routes the returned result to the SHAREROAD_SUBMIT_LOGIN case in
			// onActivityResult.
			activity.startActivityForResult(intent, SHAREROAD_SUBMIT_LOGIN);
		}catch(TrackException e){
			// If requesting the callback fails, no authorization page opens and the user stays on
			// this screen.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the track path from the server reply on success and null otherwise. Example: From
	 * "A" and To "B" give the description "A-->B"; only From "A" gives "A-->"; both empty give the
	 * fixed default phrase.
	 */
	public final String uploadTrack(){
		EditText editFrom = (EditText)findViewById(R.id.edtFrom);
		EditText editTo = (EditText)findViewById(R.id.edtTo);
		String from = editFrom.getText().toString();
		String to = editTo.getText().toString();	
		trackDescription="";
		if ("".equals(from)&&"".equals(to)){
			trackDescription = "这家伙很懒，什么都没有留下";
		}else{
			trackDescription = from + "-->" + to;
		}		
		TrackDatabase tdb = TrackDatabase.getInstance(getApplicationContext());
		ArrayList locations =tdb.loadTodayTrackLocations();
		tdb = TrackDatabase.getInstance(getApplicationContext());
		String kml_track=tdb.buildKml(locations);
		try {
			// The KML is zipped before encoding, so the kml element carries compressed data; if
			// compression fails, the method returns null before any request is made.
			kml_track = CommonUtils.encodeText(CommonUtils.zipString(kml_track));
		} catch (IOException e1) {
			FileLogger.getInstance().writeLog("压缩异常");
			return null;
		}
	
	    String strXML = "<?xml version='1.0' encoding='UTF-8'?> ";   
		strXML += "<uploadtrack>";
		
		tdb = TrackDatabase.getInstance(getApplicationContext());
		AppConfig user = tdb.getCurrentUser();
		
		// Without a current user nothing is sent: the user sees a toast and the method returns
		// null.
		if (user == null){
			Toast.makeText(this, "没有获得用户编号", Toast.LENGTH_LONG).show();
			return null;
		}
			
		// The uid is the user's id, the same value onActivityResult stores as the Weibo
		// account's user id.
		strXML += "<uid>"+String.valueOf(user.getUserId())+"</uid>";
		
		// The description is escaped, so markup characters typed into the From or To fields reach
		// the server as text.
		strXML += "<disc>" + TextUtils.htmlEncode(trackDescription) + "</disc>";
		strXML += "<kml>" + kml_track+ "</kml>";
		strXML += "</uploadtrack>";
		
		String strURL = AppConfig2.uploadTrackUrl;
		// If the post fails, strResult is null; the getBytes call below then throws, the catch
		// logs it, and the method returns null.
		String strResult = postRequest(strURL, strXML);
		
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			ByteArrayInputStream input = new ByteArrayInputStream(strResult.getBytes());
			Document xmlDoc = builder.parse(input);
			if (xmlDoc!= null){
				Node root = null;
				// The status element "s" decides the outcome; a reply without it returns null and
				// shows no toast.
				NodeList nodes = CommonUtils.getElementsByTagName(xmlDoc, "s");
				if (nodes!=null&& nodes.getLength()>0){
					root = nodes.item(0);
				}else{
					return null;
				}
				String value = CommonUtils.getNodeText(root);
				// A status of "0" is a failure: the err text is logged and a toast shown, then
				// control falls through to return null.
				if(value.equals("0")){
					nodes = CommonUtils.getElementsByTagName(xmlDoc, "err");
					FileLogger.getInstance().writeLog("Error:"+CommonUtils.getNodeText(nodes.item(0)));		
					Toast.makeText(this, "分享轨迹失败", Toast.LENGTH_LONG).show();
				}else{
					// On any other status the err element carries the uploaded track path.
					// Example: a reply with s 1 and err "/abc" returns "/abc".
					nodes = CommonUtils.getElementsByTagName(xmlDoc, "err");
					Toast.makeText(this, "分享成功，感谢您的分享！", Toast.LENGTH_LONG).show();
					return CommonUtils.getNodeText(nodes.item(0));	
				}
			}
		}catch(Exception e){
			FileLogger.getInstance().writeLog("isUploadSuccess Failed "+e.toString());
		}
		return null;
	}
	
	
	/**
	 * Uploads first and posts to Weibo only when the upload returns a path. The config holds the
	 * access token and its secret.
	 */
	public final boolean shareToWeibo(NetworkConfig config){		
		// A null config returns false without uploading anything.
		if (config != null) {
			// The upload always comes first, and no status is posted unless it returns a path.
			String trackUrl = uploadTrack();			
			if (trackUrl != null){
				//开始分享
				EditText editFrom = (EditText)findViewById(R.id.edtFrom);
				EditText editTo = (EditText)findViewById(R.id.edtTo);
				String from = editFrom.getText().toString();
				String to = editTo.getText().toString();	
				trackDescription="";
				if ("".equals(from)&&"".equals(to)){
					trackDescription = "这家伙很懒，什么都没有留下";
				}else{
					trackDescription = from + "-->" + to;
				}
				String shareMessage = "分享轨迹:"+trackDescription+"。\n";
				shareMessage += "请到地址"+this.getResources().getString(R.string.downloadurl)+"下载【我的轨迹】应用，可在地图上展现该轨迹。";
				// The first character of the path is dropped before it is joined to
				// serviceBaseUrl. Example: "/abc" becomes serviceBaseUrl+"abc", which is
				// URL-encoded and appended to showTrackUrl.
				shareMessage += "您也可以点击"+AppConfig2.showTrackUrl+URLEncoder.encode(AppConfig2.serviceBaseUrl+trackUrl.substring(1, trackUrl.length()))+"访问 电脑版 直接显示轨迹（请关闭微博对UC浏览器的绑定功能）";
				System.setProperty("weibo4j.oauth.consumerKey", AppConfig2.weiboAppKey);
				System.setProperty("weibo4j.oauth.consumerSecret", AppConfig2.weiboAppSecret);
				try{					
					// A fresh AppState signs the post with the stored access token and secret; any
					// failure here makes the method return false.
					AppState appState = new AppState();		
					appState.setConsumer(AppConfig2.weiboAppKey, AppConfig2.weiboAppSecret);	
					appState.setAccessToken(config.getAccessToken(), config.getTokenSecret());
					appState.updateStatus(shareMessage);						
				}catch(Exception e){
					e.printStackTrace();	
					return false;
				}			
				return true;				
			}else{
				return false;
			}						
		}
		return false;
	}
	
	
	//请求码
	static final int SHAREROAD_SUBMIT_LOGIN=3;
	
	/**
	 * The verifier comes from AppConfig2.oauthVerifier rather than the result intent. If it is
	 * null or empty, nothing happens and the screen stays open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		TrackRecord trackRecord = null;
		// RESULT_CANCELED is accepted as well as RESULT_OK, so the token exchange runs even
		// when the result is reported as canceled.
		if (resultCode == RESULT_CANCELED || resultCode ==  RESULT_OK) {
			switch (requestCode){			
			case SHAREROAD_SUBMIT_LOGIN:					
				String pin = AppConfig2.oauthVerifier;
				FileLogger.getInstance().writeLog("PIN:"+ pin);
				if ((pin == null) ||("".equals(pin)) ){				
					break;
				}else{
					// The verifier is cleared as soon as it is read, so a later result cannot
					// exchange it twice.
					AppConfig2.oauthVerifier =null;
				}				
				
				TrackCallback tc = TrackSession.getInstance().getListener();
								
				try{
					// If the exchange throws, nothing is saved or shared and the screen stays open.
					trackRecord = tc.getAccessToken(pin);
				}catch(TrackException e){
					e.printStackTrace();
					break;
				}				
				//Save accessToken and tokenSecret
				TrackSession.getInstance().setTrackRecord(trackRecord);
				AppState appState = TrackSession.getInstance().getSharedState();
				appState.setAccessToken(TrackSession.getInstance().getAccessToken(), TrackSession.getInstance().getTokenSecret());
				appState.authorize();
				NetworkConfig config = new NetworkConfig();				
				TrackDatabase tdb = TrackDatabase.getInstance(this);
				AppConfig user = tdb.getCurrentUser();
				// The account is stored only when a current user exists, but the share below runs
				// either way with this config.
				if (user != null) {
					// A fixed text is stored in place of a real Weibo user id.
					config.setWeiboUserId("该字段无效");
					config.setUserId(user.getUserId());
					config.setPin(pin);						
					config.setAccessToken(trackRecord.getToken());
					config.setTokenSecret(trackRecord.getTokenSecret());
					tdb = TrackDatabase.getInstance(this);
					tdb.insertWeiboAccount(config);			
				}else{
					FileLogger.getInstance().writeLog("获得手机本地用户信息失败！无法保存本地微博信息");
				}									
				// The share result is ignored, and the screen closes whether the share succeeded
				// or not.
				shareToWeibo(config);				
				finish();	
				break;				
			}
		}	
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		// The share input views, their listeners and the typed text are kept as they are.
		super.onConfigurationChanged(newConfig);
	}
	
	
	
	/**
	 * If the location query throws a parse exception, locationinfo stays null and the To field
	 * keeps its layout text.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		this.setContentView(R.layout.sharetrackinput);
		this.shareToServerButton = (Button)findViewById(R.id.btnShare2Server);
		this.shareToServerButton.setOnClickListener(shareToServerListener);
		this.shareToFriendButton = (Button)findViewById(R.id.btnShare2Friend);
		this.shareToFriendButton.setOnClickListener(shareToFriendListener);
		this.shareToWeiboButton = (Button)findViewById(R.id.btnShare2weibo);
		this.shareToWeiboButton.setOnClickListener(shareToWeiboListener);
        
		LocationInfo locationinfo = null;
        try {
			LocationClientHolder locationClient =  LocationClientHolder.getInstance(this);
			 locationinfo = locationClient.queryLocation("2");
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		String locInfo = "";
		
		if (locationinfo != null) {			
			// Example: province P, city C and district D give "[P.C.D]", which prefills the To
			// field; the From field is left as it is.
			locInfo = "["+locationinfo.getProvince()+"."+locationinfo.getCity()+"."+locationinfo.getDistrict()+"]";
		}
		
		
		EditText editFrom = (EditText)findViewById(R.id.edtFrom);
		EditText editTo = (EditText)findViewById(R.id.edtTo);
		if((locInfo != null)&&(!"".equals(locInfo))){
			editTo.setText(locInfo);
		}
		
		
		super.onCreate(savedInstanceState);
		
	}
	
}
