/*
 * Draws a marker for each POI search result and, for one chosen result, shows a popup at its
 * screen position with its title, address and two buttons that store it as home or workplace
 * through PoiSaveClickListener. The overlay joins the map through addToMap and leaves through
 * removeFromMap, which also closes any open popup. At most one popup is held in popupWindow, and a
 * new one replaces the old.
 */
package lbs.cmri.cmcc.tracking;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydedex.mapapi.MapView;
import com.sydedex.mapapi.Overlay;
import com.sydedex.mapapi.PoiItem;

import java.util.List;

/**
 * POI搜索结果图层：在每个地点画标记；弹出窗口显示地点名称和地址，可以把它设为“家”或“单位”。
 */
final class PoiPopupOverlay extends Overlay {
	final TrackShow show;
	private final Drawable marker;
	private final List<PoiItem> poiItems;
	/**
	 * The popup now on screen, or null; showPopupWindow replaces it and removeFromMap dismisses
	 * and clears it.
	 */
	PopupWindow popupWindow = null;

	PoiPopupOverlay(Context context, TrackShow show, Drawable marker, List<PoiItem> poiItems) {
		this.show = show;
		this.marker = marker;
		this.poiItems = poiItems;
	}

	final List<PoiItem> getPoiItems() {
		return poiItems;
	}

	final void addToMap(MapView mapView) {
		mapView.getOverlays().add(this);
		mapView.invalidate();
	}

	final void removeFromMap() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		show.mapView.getOverlays().remove(this);
		show.mapView.invalidate();
	}

	// 显示第index个地点的弹出窗口。
	final void showPopupWindow(int index) {
		// An index outside the list throws here, before the popup already on screen is touched.
		PoiItem item = poiItems.get(index);
		// The previous popup is closed before its replacement is built, so only one is ever open
		// from this overlay.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		LinearLayout layout = new LinearLayout(show);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.rgb(255, 255, 225));
		layout.setPadding(8, 8, 8, 8);
		TextView title = new TextView(show);
		title.setText(item.getTitle());
		title.setTextColor(Color.BLACK);
		title.setTextSize(18);
		layout.addView(title);
		TextView address = new TextView(show);
		address.setText(item.getSnippet());
		address.setTextColor(Color.DKGRAY);
		layout.addView(address);
		LinearLayout buttons = new LinearLayout(show);
		buttons.addView(saveButton("家", item, AppConfig2.homePlace));
		buttons.addView(saveButton("单位", item, AppConfig2.companyPlace));
		layout.addView(buttons);
		// Created non-focusable (last argument false) and sized to its content.
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		// toPixels gives the point relative to the map view; adding the map's position in the
		// window gives window coordinates for the TOP|LEFT anchor. Example: map at (0,120) and
		// point at (200,300) put the popup's top-left corner at (200,420).
		Point pixel = show.mapView.getProjection().toPixels(item.getPoint(), null);
		int[] origin = new int[2];
		show.mapView.getLocationInWindow(origin);
		popupWindow.showAtLocation(show.mapView, Gravity.TOP | Gravity.LEFT, origin[0] + pixel.x,
				origin[1] + pixel.y);
	}

	// 把地点设为“家”（homePlace）或“单位”（companyPlace）的按钮。
	private Button saveButton(String name, PoiItem item, int type) {
		Button button = new Button(show);
		button.setText("设为" + name);
		button.setOnClickListener(new PoiSaveClickListener(show, item, name, type));
		return button;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Markers are drawn only in the non-shadow pass, so each appears once per frame.
		if (shadow) {
			return;
		}
		for (int i = 0; i < poiItems.size(); i++) {
			MarkerOverlay.drawAt(canvas, mapView, marker, poiItems.get(i).getPoint());
		}
	}
}
