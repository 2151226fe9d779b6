/*
 * Shifts a latitude/longitude pair by an offset built from polynomial and sine terms, using a
 * local series-based sine instead of Math.sin. transform is the only public entry point; it keeps
 * no state between calls and returns a new point each time.
 */
package com.cmcc.api.fpp.info;

import com.cmcc.api.fpp.model.GeoPoint2;

public final class CoordinateConverter {
	
	// 用泰勒级数近似计算正弦
	private static double sin(double d) {
		int negative = 0;
		if (d < 0) {
			d = -d;
			negative = 1;
		}
		// Removes whole multiples of 6.28318530717959 so only the remainder enters the series; the
		// sign was already moved into negative.
		d = d - ((int) (d / 6.28318530717959)) * 6.28318530717959;
		// Folding into 0..PI uses sin(d) = -sin(d - PI). Example: -4 becomes 4, then about 0.858
		// with the sign flipped back to positive, giving about 0.757, which matches sin(-4).
		if (d > Math.PI) {
			d = d - Math.PI;
			if (negative == 1) {
				negative = 0;
			} else
				negative = 1;
		}
		double d2 = d * d;
		double d3 = d * d2;
		double d5 = d3 * d2;
		double d7 = d5 * d2;
		double d9 = d7 * d2;
		// Odd-power Taylor terms up to d to the eleventh, applied to the folded value.
		double sine = d - 0.166666666666667 * d3 + 0.00833333333333333 * d5 - 0.000198412698412698 * d7
				+ 2.75573192239859e-06 * d9 - d2 * d9 * 2.50521083854417e-08;
		if (negative == 1) {
			return -sine;
		}
		return sine;
	}
	
	public static GeoPoint2 transform(double olat, double olon) {
		
		double x = olon * 1000000 / 1000000, y = olat * 1000000 / 1000000;
		double x0 = x - 105.0;
		double y0 = y - 35.0;
		// x0 and y0 are the input measured from the fixed point 105, 35; sqrt(sqrt(x0 * x0)) is
		// the square root of |x0|, so negative x0 is handled without NaN.
		double ggLng = 300.0 + 1.0 * x0 + 2.0 * y0 + 0.1 * x0 * x0 + 0.1 * x0
				* y0 + 0.1 * Math.sqrt(Math.sqrt(x0 * x0));
		ggLng += (20.0 * sin(18.849555921538762 * x0) + 20.0 * sin(6.283185307179588 * x0))
				* .6667;
		ggLng += (20.0 * sin(3.141592653589794 * x0) + 40.0 * sin(1.047197551196598 * x0))
				* .6667;
		ggLng += (150.0 * sin(0.2617993877991495 * x0) + 300.0 * sin(0.1047197551196598 * x0))
				* .6667;
		double ggLat = -100.0 + 2.0 * x0 + 3.0 * y0 + 0.2 * y0 * y0 + 0.1 * x0
				* y0 + 0.2 * Math.sqrt(Math.sqrt(x0 * x0));
		ggLat += (20.0 * sin(18.849555921538762 * x0) + 20.0 * sin(6.283185307179588 * x0))
				* .6667;
		ggLat += (20.0 * sin(3.141592653589794 * y0) + 40.0 * sin(1.047197551196598 * y0))
				* .6667;
		ggLat += (160.0 * sin(0.2617993877991495 * y0) + 320.0 * sin(0.1047197551196598 * y0))
				* .6667;
		// The offsets are converted to degrees by dividing by latitude-dependent factors: magic
		// falls below 1 as |sin(lat)| grows, and longitude also divides by cos(radLat), so
		// latitudes near ±90 make the longitude shift very large.
		double radLat = 0.0174532925199433 * y;
		double magic = sin(radLat);
		magic = 1 - .00669342 * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		ggLng = (ggLng * 180.0)
				/ ((6.378245E06 / sqrtMagic) * Math.cos(radLat) * 3.1415926);
		ggLat = (ggLat * 180.0)
				/ (6.3355527273521E06 / (magic * sqrtMagic) * 3.1415926);
		// Each call returns a point of its own, so earlier results and concurrent callers are
		// unaffected.
		GeoPoint2 point = new GeoPoint2();
		point.setLatitude(y + ggLat);
		point.setLongitude(x + ggLng);
		return point;
	}
	
}
