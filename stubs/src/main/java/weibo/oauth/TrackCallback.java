/*
 * Stand-in for the Weibo SDK (a sign-in and posting service that is not rebuilt), written for this
 * project: a request token waiting for the user's authorisation.
 */
package weibo.oauth;

import weibo.AppState;
import weibo.TrackException;

public class TrackCallback {
	private final String token;

	public TrackCallback(String token) {
		this.token = token;
	}

	public String getAuthorizationUrl() {
		return "weibo-standin://oauth/authorize?oauth_token=" + token;
	}

	public TrackRecord getAccessToken(String verifier) throws TrackException {
		if (verifier == null || verifier.length() == 0) {
			throw new TrackException("no verifier");
		}
		return AppState.issueAccessToken(token, verifier);
	}
}
