package lbs.cmri.cmcc.tracking;

public final class TrackSession {

	private static TrackSession instance = null;
	private static b.e sharedState = null;
	private b.a.a_2 trackInfo;
	private b.a.h listener;
	private String trackName;
	private String trackPath;

	private TrackSession() {
	}

	/**
	 * Synchronized so that two threads calling at once cannot create two instances.
	 */
	public static synchronized TrackSession getInstance() {
		if (instance == null)
			instance = new TrackSession();
		return instance;
	}

	/**
	 * Not synchronized, unlike getInstance, so concurrent first calls may each create a separate
	 * object.
	 */
	public static b.e getSharedState() {
		if (sharedState == null)
			sharedState = new b.e();
		return sharedState;
	}

	/**
	 * Name and path are copied out of the record here; a null record throws before any field
	 * changes except trackInfo.
	 */
	public final void setTrackRecord(b.a.a_2 record) {
		trackInfo = record;
		trackName = record.a();
		trackPath = record.b();
	}

	public final void setListener(b.a.h callback) {
		listener = callback;
	}

	public final b.a.h getListener() {
		return listener;
	}

	public final String getTrackName() {
		return trackName;
	}

	public final String getTrackPath() {
		return trackPath;
	}
}
