/*
 * Holds one Weibo account's settings as plain mutable fields: the remote user id as a string, the
 * local numeric user id, the verification PIN, and the access token with its secret. Nothing is
 * validated, so unset strings stay null and the local id stays 0.
 */
package lbs.cmri.cmcc.tracking;

/**
 * 微博帐号：微博用户编号、本地用户编号、授权验证码、访问令牌和令牌密钥。
 */
public final class NetworkConfig {
	private String weiboUserId;
	private int userId;
	private String pin;
	private String accessToken;
	private String tokenSecret;

	public final String getWeiboUserId() {
		return weiboUserId;
	}

	public final void setWeiboUserId(String weiboUserId) {
		this.weiboUserId = weiboUserId;
	}

	public final int getUserId() {
		return userId;
	}

	public final void setUserId(int userId) {
		this.userId = userId;
	}

	public final String getPin() {
		return pin;
	}

	public final void setPin(String pin) {
		this.pin = pin;
	}

	public final String getAccessToken() {
		return accessToken;
	}

	public final void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public final String getTokenSecret() {
		return tokenSecret;
	}

	public final void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}
}
