/*
 * Mutable bean for one registered user; all five fields start unset and are filled only through
 * the setters.
 */
package lbs.cmri.cmcc.tracking;

/**
 * 注册用户：用户编号、密码、IMSI 的 md5、用户名和邮箱。
 */
public final class AppConfig {
	/**
	 * An int, so 0 stands for an id that has not been set.
	 */
	private int userId;
	private String password;
	private String imsi;
	private String name;
	private String email;

	public final int getUserId() {
		return userId;
	}

	public final void setUserId(int userId) {
		this.userId = userId;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final String getImsi() {
		return imsi;
	}

	public final void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}
}
