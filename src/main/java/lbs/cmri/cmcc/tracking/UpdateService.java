/*
 * A background service that downloads a file from a URL given in the starting intent and shows
 * download progress in a status-bar notification. onStartCommand reads the URL and works out where
 * the APK goes on external storage, then posts a 0% notification. It then starts a thread running
 * DownloadRunnable with this service. downloadFile opens a connection through
 * CommonUtils.openConnection, streams the body to a file and updates the same notification (id 0)
 * about every 5%.
 */
package lbs.cmri.cmcc.tracking;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
	private String trackDir = "/sdcard/myTrack";
	String url = null;
	private int count = 0;
	File dir = null;
	File apkFile = null;
	NotificationManager notificationManager = null;
	Notification notification = null;
	// 构造PendingIntent
	PendingIntent pendingIntent = null;
	Intent intent = null;
	private String apkPath;
	Handler handler = new UpdateHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		FileLogger.getInstance().writeLog("更新进程已启动");
		int count = 0;

		// With no URL the service returns 0 and starts no thread, so no notification is posted.
		url = intent != null ? intent.getStringExtra("URL") : null;
		if (url == null || "".equals(url)) {
			return count;
		}

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// When external storage is not mounted, dir, apkFile and apkPath keep their previous
			// values; they are null on a first start.
			dir = new File("/sdcard/", "mytrack");

			apkFile = new File(dir, "/myTrack.apk");
			apkPath = dir + "/myTrack.apk";
		}

		// 启用通知来显示下载的进度
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		this.intent = new Intent(this, TrackShow.class);
		pendingIntent = PendingIntent.getActivity(this, 0, this.intent, 0);

		notification.icon = R.drawable.arrow_down_float;
		notification.tickerText = "开始下载";
		notification = new Notification.Builder(this).setSmallIcon(notification.icon).setTicker(notification.tickerText).setContentTitle("myTrack").setContentText("0%").setContentIntent(pendingIntent).build();// 通知将要显示的信息
		notificationManager.notify(0, notification);

		// The fields set above are written before Thread.start, so code running in the new thread
		// sees them.
		new Thread(new DownloadRunnable(this)).start();// 开始下载程序
		return super.onStartCommand(intent, flags, startId);
	}

	public final long downloadFile(String path, File file) {
		try {
			long totalSize = 0;// 文件的总大小
			long downloadCount = 0;// 已经下载的大小
			int updateCount = 0;// 上次更新通知时的进度

			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream outputStream = null;
			try {
				URL url = new URL(path);

				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivityManager == null) {
					return 0;
				}
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info == null) {
					return 0;
				}

				conn = CommonUtils.openConnection(url, info);
				if (conn == null)
					return 0;

				conn.setRequestProperty("User-Agent", "PacificHttpClient");
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(20 * 1000);
				// The percentage below divides by this value, so it depends on the server sending
				// a positive Content-Length.
				totalSize = conn.getContentLength();
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_NOT_FOUND) {
					throw new Exception("fail!");
				}
				is = conn.getInputStream();
				outputStream = new FileOutputStream(file, false);// 文件存在则覆盖掉

				byte buffer[] = new byte[1024 * 4];
				int readsize = 0;
				while ((readsize = is.read(buffer)) > 0) {
					outputStream.write(buffer, 0, readsize);
					downloadCount += readsize;// 时时获取下载到的大小
					/**
					 * 每次增张5%
					 */
					if (updateCount == 0
							|| (int) (downloadCount * 100 / totalSize) - 5 > updateCount) {
						updateCount += 5;
						notification = new Notification.Builder(this).setSmallIcon(R.drawable.arrow_down_float).setContentTitle("正在下载").setContentText((int) downloadCount
								* 100 / totalSize + "%").setContentIntent(pendingIntent).build();
						notificationManager.notify(0, notification);
					}
					// The loop stops once the announced length has been read, without waiting for
					// the stream to end.
					if (downloadCount == totalSize)
						break;
				}
			} finally {
				if (conn != null)
					conn.disconnect();
				if (is != null)
					is.close();
				if (outputStream != null)
					outputStream.close();
			}
			// Returns the number of bytes written, or 0 when no network or connection is
			// available.
			return downloadCount;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// 不声明受检异常，将异常原样抛给调用者
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

}
