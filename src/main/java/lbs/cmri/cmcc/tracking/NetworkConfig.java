package lbs.cmri.cmcc.tracking;

/**
 * 微博帐号：url 保存微博用户编号，timeout 保存本地用户编号，path 保存授权验证码，query 保存访问令牌，body 保存令牌密钥。
 */
public final class NetworkConfig {
	private String url;
	private int timeout;
	private String path;
	private String query;
	private String body;

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final int getTimeout() {
		return timeout;
	}

	public final void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final String getQuery() {
		return query;
	}

	public final void setQuery(String query) {
		this.query = query;
	}

	public final String getBody() {
		return body;
	}

	public final void setBody(String body) {
		this.body = body;
	}
}
