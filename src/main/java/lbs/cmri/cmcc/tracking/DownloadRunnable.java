/*
 * Downloads the update package into the service's file and reports 1 or 0 as the message code to
 * the service's handler.
 */
package lbs.cmri.cmcc.tracking;

/**
 * 下载新版本安装包，完成后通知更新服务的Handler：1 表示成功，0 表示失败。
 */
final class DownloadRunnable implements Runnable {
	final UpdateService service;

	DownloadRunnable(UpdateService service) {
		this.service = service;
	}

	public final void run() {
		int result = 0;
		try {
			service.dir.mkdirs();
			long size = service.downloadFile(service.url, service.apkFile);
			// A zero-byte download counts as failure, and any Throwable is logged instead of
			// thrown, so the handler gets a message on every path.
			if (size > 0) {
				result = 1;
			}
		} catch (Throwable e) {
			FileLogger.getInstance().writeLog("下载更新失败：" + e.toString());
		}
		service.handler.sendMessage(service.handler.obtainMessage(result));
	}
}
