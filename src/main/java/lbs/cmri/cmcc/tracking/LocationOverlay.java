/*
 * Overlay that draws the accuracy circle and then the marker, reusing MarkerOverlay.drawAt so that
 * the icon is anchored the same way as other markers. The context and show arguments of the
 * constructor are not kept.
 */
package lbs.cmri.cmcc.tracking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.sydedex.mapapi.GeoPoint;
import com.sydedex.mapapi.MapView;
import com.sydedex.mapapi.Overlay;

/**
 * 当前位置图层：按定位误差（米）画一个半透明的圆，再在圆心画位置图标。
 */
final class LocationOverlay extends Overlay {
	private final Drawable marker;
	final GeoPoint point;
	final float accuracy;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	LocationOverlay(Context context, TrackShow show, Drawable marker, GeoPoint point, float accuracy) {
		this.marker = marker;
		this.point = point;
		this.accuracy = accuracy;
		// Alpha 60 of 255 gives a mostly transparent blue fill.
		paint.setColor(Color.argb(60, 0, 0, 255));
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass draws nothing, so the circle and icon are painted once per frame.
		if (shadow || point == null) {
			return;
		}
		Point pixel = mapView.getProjection().toPixels(point, null);
		float radius = mapView.getProjection().metersToEquatorPixels(accuracy);
		canvas.drawCircle(pixel.x, pixel.y, radius, paint);
		MarkerOverlay.drawAt(canvas, mapView, marker, point);
	}
}
