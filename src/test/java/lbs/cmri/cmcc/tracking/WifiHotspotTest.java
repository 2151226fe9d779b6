/*
 * Exercises the ibtShowWifi button on TrackShow. With WiFi off, the button only asks to switch
 * WiFi on. With a position fix, it asks the server for hotspots near the fix and merges the answer
 * with the scan results into one WifiOverlay per SSID; a second press removes them. Without a fix,
 * it shows scanned hotspots at the default point and sends no request. The static helpers read the
 * overlays, label texts and marker icons that the tests compare.
 */
package lbs.cmri.cmcc.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** WiFi hotspots on the map, from the ibtShowWifi button. */
public class WifiHotspotTest extends AppTestBase {
	static final double FIX_LAT = 39.9063, FIX_LON = 116.3914; // the positioning stand-in's cell 4301/20442

	static ScanResult scan(String ssid, String bssid) {
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.BSSID = bssid;
		// Every scan shares this capability string; only SSID and BSSID differ between them.
		r.capabilities = "[WPA2-PSK-CCMP][ESS]";
		return r;
	}

	static WifiManager wifi(TrackShow show) {
		return (WifiManager) show.getSystemService(Context.WIFI_SERVICE);
	}

	static String text(TrackShow show, int id) {
		return ((TextView) show.findViewById(id)).getText().toString();
	}

	static Map<String, WifiOverlay> wifiOverlays(TrackShow show) {
		Map<String, WifiOverlay> out = new HashMap<>();
		for (Object o : show.mapView.getOverlays()) {
			if (o instanceof WifiOverlay) {
				// put returns the earlier overlay for that SSID, so the check fails as soon as two
				// overlays share one, such as a server hotspot and its scanned copy.
				assertEquals(null, out.put(((WifiOverlay) o).ssid, (WifiOverlay) o));
			}
		}
		return out;
	}

	static int icon(WifiOverlay overlay) {
		// The marker's drawable records the resource it was made from, which is how the tests tell
		// the icons apart.
		return shadowOf(overlay.marker).getCreatedFromResId();
	}

	boolean askedForWifi() {
		return trackService.requests().stream().anyMatch(r -> r.contains("<getwifidata>"));
	}

	@Test
	public void wifiOffAsksToSwitchItOn() {
		TrackShow show = startTrackShow();
		wifi(show).setWifiEnabled(false);
		// The negative button comes first because WiFi stays off after it, so the second click
		// still brings up the dialog, this time to be accepted.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			show.findViewById(R.id.ibtShowWifi).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("请开启WiFi功能", shadowOf(dialog).getTitle().toString());
			dialog.getButton(button).performClick();
			idle();
			assertEquals(button == DialogInterface.BUTTON_POSITIVE, wifi(show).isWifiEnabled());
		}
		// Neither answer goes on to show hotspots: the label still offers showing them, and no
		// hotspot request went out.
		assertEquals(show.getString(R.string.menu_ShowWifi), text(show, R.id.itv3));
		assertFalse(askedForWifi());
	}

	@Test
	public void hotspotsFromServiceAndScanShowMergedAndHide() throws Exception {
		// All five lie within about 80 m of the fix. The farthest is 0.0007 degrees of latitude
		// north, roughly 78 m.
		trackService.addHotspot("CMCC", "02:00:5e:20:00:01", "[ESS]", 39.9065, 116.3916);
		trackService.addHotspot("ChinaNet", "02:00:5e:20:00:02", "[ESS]", 39.9060, 116.3910);
		trackService.addHotspot("ChinaUnicom", "02:00:5e:20:00:03", "[ESS]", 39.9066, 116.3910);
		trackService.addHotspot("Cafe", "02:00:5e:20:00:04", "[ESS]", 39.9062, 116.3920);
		trackService.addHotspot("CMCC-EDU", "02:00:5e:20:00:05", "[ESS]", 39.9070, 116.3914);
		TrackShow show = startTrackShow();
		// The first scan repeats the first server hotspot, with the same SSID and BSSID; the
		// second is unknown to the server.
		shadowOf(wifi(show)).setScanResults(Arrays.asList(scan("CMCC", "02:00:5e:20:00:01"), scan("Home", "02:00:5e:30:00:01")));

		show.findViewById(R.id.ibtShowWifi).performClick();
		// The label now offers hiding, so the next click on the same button takes the hotspots
		// away.
		assertEquals(show.getString(R.string.menu_NoWifi), text(show, R.id.itv3));
		String request = trackService.requests().stream().filter(r -> r.contains("<getwifidata>")).findFirst().get();
		// The position goes out in lat and log tags, carrying the fix's values as Java prints the
		// doubles. The user is identified by the md5 of IMSI.
		assertTrue(request, request.contains("<md5>" + CommonUtils.md5(IMSI) + "</md5><lat>" + FIX_LAT + "</lat><log>" + FIX_LON + "</log><radius>"));
		assertTrue(request, request.contains("<limit>" + AppConfig2.wifiQueryLimit + "</limit>"));
		// The stand-in's own table lies 4 km away, outside the radius: only the five put here and the new scan show.
		Map<String, WifiOverlay> shown = wifiOverlays(show);
		// The scanned copy of a server hotspot is merged into that hotspot's marker, which keeps
		// the count at six.
		assertEquals(6, shown.size());
		assertEquals(R.drawable.cmcc_red36, icon(shown.get("CMCC"))); // known to the server and seen here
		assertEquals(R.drawable.cmcc36, icon(shown.get("CMCC-EDU")));
		assertEquals(R.drawable.chinatelecom36, icon(shown.get("ChinaNet")));
		assertEquals(R.drawable.chinaunicom36, icon(shown.get("ChinaUnicom")));
		assertEquals(R.drawable.graywifi, icon(shown.get("Cafe")));
		assertEquals(R.drawable.bluewifi, icon(shown.get("Home")));
		// Markers sit at converted map coordinates. The server's 39.9065 becomes the E6 value
		// 39906500 and passes through CoordinateConverter.shiftCoordinate, and only that result's
		// latitude is expected.
		assertEquals(CoordinateConverter.shiftCoordinate(new com.sydedex.mapapi.GeoPoint(39906500, 116391600)).getLatitudeE6(),
				shown.get("CMCC").point.getLatitudeE6());
		// A hotspot seen only in the scan has no coordinates of its own, so it is placed at the
		// fix, within 0.0003 degrees (about 33 m of latitude).
		for (Object spot : show.displayedWifis) {
			if (((WifiSpot) spot).getSsid().equals("Home")) {
				assertEquals(FIX_LAT, ((WifiSpot) spot).getLatitude(), 0.0003);
				assertEquals(FIX_LON, ((WifiSpot) spot).getLongitude(), 0.0003);
			}
		}

		// The next fix writes the status line and draws them again.
		idleUntil(() -> text(show, R.id.tvDistance).startsWith("有"));
		Location fix = new Location("t"), edu = new Location("t");
		fix.setLatitude(FIX_LAT);
		fix.setLongitude(FIX_LON);
		edu.setLatitude(39.9070);
		edu.setLongitude(116.3914);
		// The expected distance is cut, not rounded, to one decimal: 77.86 m gives (int) 778.6 =
		// 778, then 77.8. It is measured to the hotspot at 39.9070, 116.3914, although the scanned
		// one about 28 m away is nearer.
		assertEquals("有5个可见WiFi接入点,距你" + (int) (fix.distanceTo(edu) * 10) / 10.0 + "米有中国移动WiFi接入点", text(show, R.id.tvDistance));
		// Drawing again after the fix replaces the markers rather than adding a second set.
		assertEquals(6, wifiOverlays(show).size());

		show.findViewById(R.id.ibtShowWifi).performClick();
		assertEquals(show.getString(R.string.menu_ShowWifi), text(show, R.id.itv3));
		// Hiding removes only the WifiOverlays; the track and location overlays stay on the map.
		assertTrue(wifiOverlays(show).isEmpty());
		assertTrue(show.mapView.getOverlays().stream().anyMatch(o -> o instanceof TrackOverlay));
		assertTrue(show.mapView.getOverlays().stream().anyMatch(o -> o instanceof LocationOverlay));
	}

	@Test
	public void withoutFixScansShowAroundDefaultPointAndServiceIsNotAsked() {
		setCell(4301, 99999); // unknown to the positioning stand-in
		TrackShow show = startTrackShow();
		show.stopRenewing();
		shadowOf(wifi(show)).setScanResults(Arrays.asList(scan("Home", "02:00:5e:30:00:01")));
		show.findViewById(R.id.ibtShowWifi).performClick();
		// Without a fix, no hotspot request goes out, so only the scan is shown.
		assertFalse(askedForWifi());
		Map<String, WifiOverlay> shown = wifiOverlays(show);
		assertEquals(1, shown.size());
		assertEquals(R.drawable.bluewifi, icon(shown.get("Home")));
		WifiSpot home = (WifiSpot) show.displayedWifis.get(0);
		// The scanned spot falls back to TrackShow's default point in place of a fix.
		assertEquals(show.defaultLatitude, home.getLatitude(), 0.0003);
		assertEquals(show.defaultLongitude, home.getLongitude(), 0.0003);
	}
}
