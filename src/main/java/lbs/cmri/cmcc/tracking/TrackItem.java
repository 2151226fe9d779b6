/*
 * Mutable data holder for one track as listed and stored by the app, with a getter and setter per
 * value and no validation. The click listeners read its id and URL, and the list handlers pass
 * collections of it to TrackDatabase.
 */
package lbs.cmri.cmcc.tracking;

public final class TrackItem {
	private int trackId;
	private int type;
	private int count;
	private String name;
	private String url;
	private String description;
	private double startLatitude;
	private double startLongitude;
	private double endLatitude;
	private double endLongitude;
	private double maxDistance;

	/**
	 * Defaults: id, type and count are 1, strings are empty rather than null, coordinates are 0
	 * and maxDistance is 1e7. Items whose id is never set all share id 1, so a click lookup by id
	 * would match the first of them.
	 */
	public TrackItem() {
		trackId = 1;
		type = 1;
		name = "";
		url = "";
		description = "";
		count = 1;
		startLatitude = 0.0D;
		startLongitude = 0.0D;
		endLatitude = 0.0D;
		endLongitude = 0.0D;
		maxDistance = 10000000.00D;
	}
 
	public final int getTrackId() {
		return trackId;
	}

	public final void setStartLatitude(double startLatitude) {
		this.startLatitude = startLatitude;
	}

	public final void setTrackId(int trackId) {
		this.trackId = trackId;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final int getType() {
		return type;
	}

	public final void setStartLongitude(double startLongitude) {
		this.startLongitude = startLongitude;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setUrl(String url) {
		// A null here replaces the empty default; the click listeners call substring on getUrl and
		// would then throw.
		this.url = url;
	}

	public final String getName() {
		return name;
	}

	public final void setEndLatitude(double endLatitude) {
		this.endLatitude = endLatitude;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getUrl() {
		return url;
	}

	public final void setEndLongitude(double endLongitude) {
		this.endLongitude = endLongitude;
	}

	public final String getDescription() {
		return description;
	}

	public final void setMaxDistance(double maxDistance) {
		this.maxDistance = maxDistance;
	}

	public final int getCount() {
		return count;
	}

	public final double getStartLatitude() {
		return startLatitude;
	}

	public final double getStartLongitude() {
		return startLongitude;
	}

	public final double getEndLatitude() {
		return endLatitude;
	}

	public final double getEndLongitude() {
		return endLongitude;
	}

	public final double getMaxDistance() {
		return maxDistance;
	}
}
