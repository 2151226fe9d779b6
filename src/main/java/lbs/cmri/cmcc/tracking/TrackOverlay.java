/*
 * Converts a list of Android Location objects into shifted map points once, at construction, and
 * on each non-shadow draw joins their screen positions into one stroked path, then puts the start
 * marker on the first point and the end marker on the last. The stroke is 4 px wide in
 * AppConfig2.redColor, dashed 12 on and 6 off when style equals AppConfig2.sharedTrackStyle;
 * setColor can recolor it later.
 */
package lbs.cmri.cmcc.tracking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.sydedex.mapapi.GeoPoint;
import com.sydedex.mapapi.MapView;
import com.sydedex.mapapi.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹图层：一条穿过各轨迹点的折线，起点和终点画上标记；线型为1时画虚线。
 */
final class TrackOverlay extends Overlay {
	final List<GeoPoint> points = new ArrayList<GeoPoint>();
	private final Drawable startDrawable;
	private final Drawable endDrawable;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Same as the five-argument form with style 0.
	 */
	TrackOverlay(Context context, ArrayList locations, Drawable start, Drawable end) {
		this(context, locations, start, end, 0);
	}

	TrackOverlay(Context context, ArrayList locations, Drawable start, Drawable end, int style) {
		for (int i = 0; i < locations.size(); i++) {
			// The list is raw, so every element is cast to Location and any other type throws
			// ClassCastException.
			Location location = (Location) locations.get(i);
			// Degrees are scaled by 1E6 and truncated to int, e.g. 31.5 becomes 31500000, then
			// shifted by CoordinateConverter before being stored.
			points.add(CoordinateConverter.shiftCoordinate(new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6))));
		}
		startDrawable = start;
		endDrawable = end;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(AppConfig2.redColor);
		if (style == AppConfig2.sharedTrackStyle) {
			paint.setPathEffect(new DashPathEffect(new float[] { 12, 6 }, 0));
		}
	}

	final void setColor(int color) {
		paint.setColor(color);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// An empty track draws nothing, which also keeps points.get(0) below from throwing.
		if (shadow || points.isEmpty()) {
			return;
		}
		Path path = new Path();
		Point pixel = new Point();
		for (int i = 0; i < points.size(); i++) {
			mapView.getProjection().toPixels(points.get(i), pixel);
			// The first point starts the path and every later one adds a segment; with a single
			// point only the two markers appear, on the same spot.
			if (i == 0) {
				path.moveTo(pixel.x, pixel.y);
			} else {
				path.lineTo(pixel.x, pixel.y);
			}
		}
		canvas.drawPath(path, paint);
		MarkerOverlay.drawAt(canvas, mapView, startDrawable, points.get(0));
		MarkerOverlay.drawAt(canvas, mapView, endDrawable, points.get(points.size() - 1));
	}
}
