/*
 * Draws one Wi-Fi hotspot: its marker at the given point and, beside it, its SSID in 14 px black
 * text; the context and show arguments are not stored.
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
 * WIFI热点图层：热点图标和它的名称。
 */
final class WifiOverlay extends Overlay {
	final Drawable marker;
	final GeoPoint point;
	final String ssid;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	WifiOverlay(Context context, TrackShow show, Drawable marker, GeoPoint point, String ssid) {
		this.marker = marker;
		this.point = point;
		this.ssid = ssid;
		paint.setColor(Color.BLACK);
		paint.setTextSize(14);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Drawing only in the non-shadow pass puts the icon and name on the map once per frame.
		if (shadow) {
			return;
		}
		MarkerOverlay.drawAt(canvas, mapView, marker, point);
		Point pixel = mapView.getProjection().toPixels(point, null);
		// Text starts 2 px past half the marker's width with its baseline at the point's y, e.g. a
		// 24 px marker at x = 100 puts it at 100 + 12 + 2 = 114.
		canvas.drawText(ssid, pixel.x + marker.getIntrinsicWidth() / 2 + 2, pixel.y, paint);
	}
}
