package lbs.cmri.cmcc.tracking;

/**
 * 注册用户：timeout 保存用户编号，userName 保存 IMSI 的 md5，token 保存用户名，deviceId 保存邮箱。
 */
public final class AppConfig {
	private int timeout;
	private String password;
	private String userName;
	private String token;
	private String deviceId;

	public final int getTimeout() {
		return timeout;
	}

	public final void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final String getToken() {
		return token;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final String getDeviceId() {
		return deviceId;
	}

	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
