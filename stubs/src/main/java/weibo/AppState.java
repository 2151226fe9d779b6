/*
 * Stand-in for the Weibo SDK (a sign-in and posting service that is not rebuilt), written for this
 * project. It issues request and access tokens itself and keeps every status posted with a token it
 * issued, so that a run can read what was shared.
 */
package weibo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import weibo.oauth.TrackCallback;
import weibo.oauth.TrackRecord;

public class AppState {
	/** Statuses posted so far, each as "token|text". */
	public static final List<String> postedStatuses = new ArrayList<String>();
	static final Set<String> issuedTokens = new HashSet<String>();
	private static int nextToken = 1;

	private String consumerKey;
	private String token;
	private String tokenSecret;

	public void setConsumer(String key, String secret) {
		consumerKey = key;
	}

	public TrackCallback requestCallback() throws TrackException {
		if (consumerKey == null || consumerKey.length() == 0) {
			throw new TrackException("no consumer key");
		}
		synchronized (AppState.class) {
			return new TrackCallback("request" + (nextToken++));
		}
	}

	public static synchronized TrackRecord issueAccessToken(String requestToken, String verifier) {
		String access = "access-" + requestToken + "-" + verifier;
		issuedTokens.add(access);
		return new TrackRecord(access, "secret-" + requestToken);
	}

	public void setAccessToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	/** Drops an access token this service never issued. */
	public void authorize() {
		synchronized (AppState.class) {
			if (!issuedTokens.contains(token)) {
				token = null;
				tokenSecret = null;
			}
		}
	}

	public void updateStatus(String status) throws TrackException {
		synchronized (AppState.class) {
			if (!issuedTokens.contains(token) || tokenSecret == null) {
				throw new TrackException("invalid access token");
			}
			postedStatuses.add(token + "|" + status);
		}
	}
}
