/*
 * Runnable that hands one message to the UI handler only while the thread that produced it is
 * still the current one.
 */
package lbs.cmri.cmcc.tracking;

import android.os.Message;

/**
 * 在界面线程上把位置更新线程取得的位置交给uiHandler；该线程已被停止时丢弃这个位置，
 * 免得停止前取得、停止后才处理的位置清掉停止后画上的图层（如搜索结果）。
 */
final class LocationDeliveryTask implements Runnable {
	final RenewLocationThread thread;
	final Message msg;

	LocationDeliveryTask(RenewLocationThread thread, Message msg) {
		this.thread = thread;
		this.msg = msg;
	}

	public final void run() {
		// A reference comparison: a stopped or replaced thread no longer equals the current one,
		// so its message is dropped.
		if (thread.show.renewLocationThread == thread)
			thread.show.uiHandler.handleMessage(msg);
	}
}
