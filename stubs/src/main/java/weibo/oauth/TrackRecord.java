/*
 * Stand-in for the Weibo SDK (a sign-in and posting service that is not rebuilt), written for this
 * project: an access token and its secret.
 */
package weibo.oauth;

public class TrackRecord {
	private final String token;
	private final String tokenSecret;

	public TrackRecord(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
}
