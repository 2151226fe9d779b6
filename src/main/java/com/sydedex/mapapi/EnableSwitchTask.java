package com.sydedex.mapapi;

import android.content.Context;

import java.net.Proxy;

/**
 * 查询并设置全局启用状态的任务
 * @see BaseTask
 */
final class EnableSwitchTask extends BaseTask {

	/**
	 * Set after the first non-null result, which stops further sends from execute.
	 */
	private boolean answered=false;
	public EnableSwitchTask(final TaskDispatcher dispatcher, final Context context) {
		super(dispatcher, context);
	}

	@Override
	public final Request createRequest(final Object payload, final Proxy proxy, final String key,
			final String url) {
		return new ProxyRequest(payload,proxy,key,url);
	}

	@Override
	public final void execute() {
		super.execute();
		// Sends only while count is positive and no result has arrived yet.
		if (count > 0 && !answered) {
			getDispatcher().send(new Object());
		}
	}

	@Override
	public final void onResult(final Object result) {
		Boolean isEnable = (Boolean) result;
		// A null result leaves the stored enable flag unchanged, and answered stays false so a
		// later execute sends again.
		if (result != null) {
			answered = true;
			GlobalStore.getInstance().setEnable(isEnable);
		}
	}

}
