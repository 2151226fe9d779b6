package com.sydedex.mapapi;

/**
 * 注册上传数据回调
 * @see TransResult
 */
interface TransCompleteListener {

	/**
	 * 请求完成回调.{@link TransResult}
	 */
	void onTransComplete(TransResult result);
}
