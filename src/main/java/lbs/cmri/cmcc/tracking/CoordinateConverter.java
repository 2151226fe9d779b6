/*
 * Converts a map point from microdegrees to degrees, shifts it through the location library's
 * converter, and converts the result back to microdegrees.
 */
package lbs.cmri.cmcc.tracking;

import com.cmcc.api.fpp.model.GeoPoint2;
import com.sydedex.mapapi.GeoPoint;

/**
 * 把定位得到的经纬度换算为地图上的偏移坐标。
 */
final class CoordinateConverter {
	private CoordinateConverter() {
	}

	static GeoPoint shiftCoordinate(GeoPoint point) {
		GeoPoint2 shifted = com.cmcc.api.fpp.info.CoordinateConverter.transform(
				point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
		// The int cast truncates toward zero: a shifted latitude of 39.9999995 becomes 39999999.
		return new GeoPoint((int) (shifted.getLatitude() * 1E6), (int) (shifted.getLongitude() * 1E6));
	}
}
