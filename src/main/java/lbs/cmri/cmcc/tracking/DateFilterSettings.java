/*
 * Holds a start date string and a distance value used as filter settings. The constructor sets a
 * fixed default date and a distance of 0.
 */
package lbs.cmri.cmcc.tracking;

public final class DateFilterSettings {
	private String startDate;
	private float distance;

	public DateFilterSettings() {
		startDate = "2011-01-01";
		distance = 0.0F;
	}

	public final String getStartDate() {
		return startDate;
	}

	public final void setDistance(float newDistance) {
		distance = newDistance;
	}

	public final void setStartDate(String date) {
		// A null or empty argument keeps the previous start date; setDistance accepts any value
		// without such a check.
		if (date != null && !"".equals(date))
			startDate = date;
	}

	public final float getDistance() {
		return distance;
	}
}
