/*
 * Process-wide holder for Weibo session data. A lazily created singleton keeps the current track
 * record, a callback and the token pair copied from that record. A separate static AppState is
 * created on first request. The token getters return null until setTrackRecord has been called.
 */
package lbs.cmri.cmcc.tracking;

public final class TrackSession {

	private static TrackSession instance = null;
	private static weibo.AppState sharedState = null;
	private weibo.oauth.TrackRecord trackInfo;
	private weibo.oauth.TrackCallback listener;
	private String accessToken;
	private String tokenSecret;

	private TrackSession() {
	}

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized TrackSession getInstance() {
		if (instance == null)
			instance = new TrackSession();
		return instance;
	}

	public static weibo.AppState getSharedState() {
		if (sharedState == null)
			sharedState = new weibo.AppState();
		return sharedState;
	}

	/**
	 * Token and secret are copied out of the record here; a null record throws before any field
	 * changes except trackInfo.
	 */
	public final void setTrackRecord(weibo.oauth.TrackRecord record) {
		trackInfo = record;
		accessToken = record.getToken();
		tokenSecret = record.getTokenSecret();
	}

	public final void setListener(weibo.oauth.TrackCallback callback) {
		listener = callback;
	}

	public final weibo.oauth.TrackCallback getListener() {
		return listener;
	}

	public final String getAccessToken() {
		return accessToken;
	}

	public final String getTokenSecret() {
		return tokenSecret;
	}
}
