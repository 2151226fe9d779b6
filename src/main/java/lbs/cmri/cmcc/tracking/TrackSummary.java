/*
 * Mutable value object for a track's summary text, map position, time range and zoom level. It has
 * a getter and setter per value and does no validation or conversion.
 */
package lbs.cmri.cmcc.tracking;

public final class TrackSummary {
	private int zoom;
	private double latitude;
	private double longitude;
	private String title;
	private String description;
	private String startTime;
	private String endTime;

	/**
	 * Strings start empty, not null, so getters return "" before any setter runs; the position
	 * starts at 0,0 and zoom at 3.
	 */
	public TrackSummary() {
		title = "";
		description = "";
		latitude = 0.0d;
		longitude = 0.0d;
		startTime = "";
		endTime = "";
		zoom = 3;
	}

	public final String getTitle() {
		return title;
	}

	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public final void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getDescription() {
		return description;
	}

	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final double getLatitude() {
		return latitude;
	}

	/**
	 * Times are kept exactly as given; nothing here parses them or checks that start comes before
	 * end.
	 */
	public final void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public final String getStartTime() {
		return startTime;
	}

	public final String getEndTime() {
		return endTime;
	}

	public final int getZoom() {
		return zoom;
	}
}
