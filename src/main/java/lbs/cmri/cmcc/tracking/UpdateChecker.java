/*
 * Background thread that asks an update service whether a newer version exists. run builds a small
 * XML body with the device model and the installed version name, posts it, and reads the reply for
 * a download address and release notes. When an address is found, both are sent to updateHandler
 * joined by a pipe, and UpdateMessageHandler splits them again. Any failure along the way ends the
 * check without a message.
 */
package lbs.cmri.cmcc.tracking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * 版本更新检测线程
 */
final class UpdateChecker extends Thread
{
	final TrackShow show;

    UpdateChecker(TrackShow show)
    {

        super();
        this.show = show;
    }
	
	/**
	 * Returns the text of the first url element only when the first s element exists and its text
	 * is not "0"; any other reply, or a parse error, gives null.
	 */
	private static String parseDownloadUrl(String response)
	{
		String url = null;
		
		if(response != null && !"".equals(response))
		{
			try
			{
				// 得到XML文档实体
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	
				DocumentBuilder docBuilder = factory.newDocumentBuilder();
	
				Document doc = docBuilder.parse(new ByteArrayInputStream(response.getBytes()));
	
				if(doc != null)
				{
					// 检查状态值
					NodeList sNodes = CommonUtils.getElementsByTagName(doc,"s");

					if((sNodes != null) && (sNodes.getLength() > 0))
					{
						String sCode = CommonUtils.getNodeText(sNodes.item(0));
						
						if(!sCode.equals("0"))
						{
							NodeList urlNodes = CommonUtils.getElementsByTagName(doc,"url");
							
							if(urlNodes != null && urlNodes.getLength() > 0)
							{
								url = CommonUtils.getNodeText(urlNodes.item(0));
							}
						}
					}
				}
			}
			catch(Exception er)
			{
				FileLogger.getInstance().writeLog("GetApkURL Error:" + er.toString());
			}
		}

		return url;
	}
	
	private String postForResponse(String address, String body)
	{
		String response = null;
		
		// Returns null without connecting when the address or body is null or empty, when there is
		// no connectivity service or active network, or when no connection could be opened.
		if(address == null || "".equals(address) || body == null || "".equals(body))
		{
			return response;
		}

		try
		{
			URL url = new URL(address);
			ConnectivityManager cm = (ConnectivityManager)show.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if(cm == null)
			{
				return response;
			}
			
			NetworkInfo info = cm.getActiveNetworkInfo();

			if(info == null)
			{
				return response;
			}

			HttpURLConnection con = CommonUtils.openConnection(url, info);
			
			if(con == null)
			{
				return response;
			}
			
			response = CommonUtils.postRequest(con, body);			
			con.disconnect();
		}
		catch(Exception ex)
		{
			response = null;
		}

		return response;
	}
	
	public final void run()
	{
		try
		{
			String userAgent    = CommonUtils.getDeviceModel();
			
			String packageName  = show.getPackageName();
			PackageInfo info    = show.getPackageManager().getPackageInfo(packageName, 0);
			String versionNo    = info.versionName;
			String versionmsg = "<?xml version='1.0' encoding='UTF-8'?> " + "<ci>";
			versionmsg += "<ua>" + userAgent + "</ua>";
			versionmsg += "<v>" + versionNo + "</v>";
			versionmsg += "</ci>";

			String versionrs = postForResponse(AppConfig2.updateServiceUrl, versionmsg);

			if(versionrs != null && !"".equals(versionrs))
			{
				String apkUrl = parseDownloadUrl(versionrs);
				String notes  = TrackShow.parseApkUrl(versionrs);
				
				if(apkUrl != null && !"".equals(apkUrl))
				{
					// For example, a URL part u.apk and notes fix#ui become u.apk|fix#ui, which
					// the receiving handler splits on the pipe before turning # into line breaks.
					String data = apkUrl + "|" + notes;
					
					Message msg = new Message();
					// The message goes out under the msgError code, which is the code
					// UpdateMessageHandler checks for update data.
					msg.what = show.msgError;
					msg.obj     = data;

					msg.setTarget(show.updateHandler);
					msg.sendToTarget();				
				}
			}
		}
		catch(Exception e)
		{
		}
	}
}
