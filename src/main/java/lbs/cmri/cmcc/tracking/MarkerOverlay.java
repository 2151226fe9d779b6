/*
 * Overlay drawing one icon at one geographic point; drawAt is static so other overlays can share
 * the same anchoring.
 */
package lbs.cmri.cmcc.tracking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.sydedex.mapapi.GeoPoint;
import com.sydedex.mapapi.MapView;
import com.sydedex.mapapi.Overlay;

/**
 * 标记图层：在一个点上画一个图标，图标底边中点对准该点。
 */
final class MarkerOverlay extends Overlay {
	private final Drawable drawable;
	final GeoPoint point;

	MarkerOverlay(Context context, TrackShow show, Drawable drawable, GeoPoint point) {
		this.drawable = drawable;
		this.point = point;
	}

	static void drawAt(Canvas canvas, MapView mapView, Drawable drawable, GeoPoint point) {
		if (drawable == null || point == null) {
			return;
		}
		Point pixel = mapView.getProjection().toPixels(point, null);
		// Example: a 32 by 48 icon at pixel (100, 200) gets bounds (84, 152, 116, 200), so its
		// bottom centre sits on the point.
		int halfWidth = drawable.getIntrinsicWidth() / 2;
		drawable.setBounds(pixel.x - halfWidth, pixel.y - drawable.getIntrinsicHeight(), pixel.x + halfWidth, pixel.y);
		drawable.draw(canvas);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Drawing only in the non-shadow pass keeps the icon from being painted twice per frame.
		if (!shadow) {
			drawAt(canvas, mapView, drawable, point);
		}
	}
}
