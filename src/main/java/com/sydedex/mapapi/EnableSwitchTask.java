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
	private boolean enabled=false;
	public EnableSwitchTask(final TaskDispatcher dispatcher, final Context context) {
		super(dispatcher, context);
	}

	@Override
	public final Request createRequest(final Object obj, final Proxy proxy, final String key,
			final String url) {
		Request request = new com.sydedex.mapapi.ProxyRequest(obj,proxy,key,url);
		return request;
	}

	@Override
	public final void execute() {
		super.execute();
		// Sends only while count is positive and no result has arrived yet.
		if (count > 0 && !enabled) {
			Object object = new Object();
			getDispatcher().send(object);
		}
	}

	@Override
	public final void onResult(final Object result) {
		Boolean isEnable = (Boolean) result;
		// A null result leaves the stored enable flag unchanged, and enabled stays false so a
		// later execute sends again.
		if (result != null) {
			enabled = true;
			GlobalStore.getInstance().setEnable(isEnable);
		}
	}

}
