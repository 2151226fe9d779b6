/*
 * Handles the download result for UpdateService: builds one notification, posts it with id 0,
 * stores it in service.notification and stops the service. what == 1 means success, and tapping
 * then opens the package installer for service.apkFile and clears the notification; any other
 * value reports failure and reuses service.pendingIntent.
 */
package lbs.cmri.cmcc.tracking;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

/**
 * 下载结束后的通知：成功时点击通知安装新版本，失败时提示下载失败；然后停止更新服务。
 */
final class UpdateHandler extends Handler {
	final UpdateService service;

	UpdateHandler(UpdateService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Notification.Builder builder = new Notification.Builder(service).setSmallIcon(R.drawable.arrow_down_float);
		if (msg.what == 1) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(service.apkFile), "application/vnd.android.package-archive");
			PendingIntent installIntent = PendingIntent.getActivity(service, 0, install, 0);
			builder.setTicker("下载完成").setContentTitle("myTrack").setContentText("下载完成，点击安装")
					.setContentIntent(installIntent).setAutoCancel(true);
		} else {
			builder.setTicker("下载失败").setContentTitle("myTrack").setContentText("下载失败，请稍后重试")
					.setContentIntent(service.pendingIntent);
		}
		service.notification = builder.build();
		// The fixed id 0 makes this replace any earlier notification this manager posted with id
		// 0.
		service.notificationManager.notify(0, service.notification);
		service.stopSelf();
	}
}
