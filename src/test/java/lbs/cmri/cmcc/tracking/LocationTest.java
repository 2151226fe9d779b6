/*
 * Exercises how TrackShow gets a position: at start, from the current-location menu item, and from
 * its renewal thread. Each test prepares a GPS fix or a cell through AppTestBase helpers and
 * starts TrackShow. Most then call stopThreads so that only idle and idleUntil move the main
 * looper. The checks cover what TrackDatabase stored for today, where the LocationOverlay marker
 * sits, which toasts appeared, and how many requests reached positioning.requests. The last tests
 * cover the distance list, the renewal toggle, coordinate conversion, and APN selection through
 * the Carriers content provider.
 */
package lbs.cmri.cmcc.tracking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import com.cmcc.api.fpp.info.ServiceRegistry;
import com.cmcc.api.fpp.model.GeoPoint2;
import com.sydedex.mapapi.GeoPoint;
import com.sydedex.mapapi.Overlay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LocationTest extends AppTestBase {

	/**
	 * getInstance runs before the static loader so that the database singleton exists for the
	 * application. A null result becomes an empty list, so callers can use size and isEmpty
	 * without a null check.
	 */
	private static ArrayList today() {
		TrackDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		ArrayList points = TrackDatabase.loadTodayTrackLocations();
		return points == null ? new ArrayList() : points;
	}

	/**
	 * Returns the first LocationOverlay in overlay order, or null when the map has none;
	 * assertLocated turns that null into a failure.
	 */
	private static LocationOverlay marker(TrackShow show) {
		for (Overlay overlay : show.mapView.getOverlays()) {
			if (overlay instanceof LocationOverlay) {
				return (LocationOverlay) overlay;
			}
		}
		return null;
	}

	/**
	 * Checks both ends of a fix. The first point stored today must equal the raw degrees within
	 * 1e-4. The map marker must sit within 2 E6 units of the shifted point.
	 */
	private void assertLocated(TrackShow show, double lat, double lon) {
		Location first = (Location) today().get(0);
		assertEquals(lat, first.getLatitude(), 1e-4);
		assertEquals(lon, first.getLongitude(), 1e-4);
		// The marker holds the shifted map position, not the raw GPS one. The degrees are
		// truncated to E6 integers first, so 116.30 becomes 116300000 before shifting.
		GeoPoint shifted = CoordinateConverter.shiftCoordinate(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
		LocationOverlay marker = marker(show);
		assertNotNull(marker);
		assertEquals(shifted.getLatitudeE6(), marker.point.getLatitudeE6(), 2);
		assertEquals(shifted.getLongitudeE6(), marker.point.getLongitudeE6(), 2);
	}

	@Test
	public void locateAtStartAnswersTheGpsFix() throws Exception {
		// With a GPS fix ready at start, the position comes from GPS and no request reaches the
		// positioning service.
		setGpsFix(39.95, 116.30);
		TrackShow show = startTrackShow();
		stopThreads(show);
		assertLocated(show, 39.95, 116.30);
		// The toast prints the double 116.30 without its trailing zero, as 116.3.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("经度116.3"));
		assertTrue(positioning.requests.isEmpty());
	}

	@Test
	public void locateNowWithoutGpsAsksThePositioningServer() throws Exception {
		// With only cell 31021 known, the menu item sends a request carrying that cell id, and the
		// test expects the answer 39.9087, 116.4605.
		setCell(4302, 31021);
		TrackShow show = startTrackShow();
		stopThreads(show);
		show.onOptionsItemSelected(menuItem(show, R.id.menu_item_CurrentLocation));
		// Runs the looper so that the posted result is handled before the checks.
		idle();
		assertLocated(show, 39.9087, 116.4605);
		assertTrue(positioning.requests.get(0).contains("cid=\"31021\""));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("纬度39.9087"));
	}

	@Test
	public void noFixGivesTheWaitingMessageAndStoresNothing() throws Exception {
		// Cell 99999 yields no position, so the waiting toast shows, nothing is stored, and at
		// least one request was still sent.
		setCell(4301, 99999);
		TrackShow show = startTrackShow();
		stopThreads(show);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("正在进行GPS定位"));
		assertTrue(today().isEmpty());
		int asked = positioning.requests.size();
		assertTrue(asked > 0);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the retry under a new cell must not send another request; the
		// count stays at asked.
		shadowOf(cm).setActiveNetworkInfo(null);
		setCell(4301, 20442);
		show.onOptionsItemSelected(menuItem(show, R.id.menu_item_CurrentLocation));
		idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("正在进行GPS定位"));
		assertTrue(today().isEmpty());
		assertEquals(asked, positioning.requests.size());
	}

	@Test
	public void renewalRecordsFixesAndSavesTheDistance() throws Exception {
		// The move from 39.9000 to 39.9009 is 0.0009 degrees of latitude, about 0.0009 × 111 km ≈
		// 100 m, so the saved distance must be 100 ± 1.5.
		setGpsFix(39.9000, 116.3000);
		TrackShow show = startTrackShow();
		// Captured before stopThreads; it is only checked later to show that renewal was running.
		Thread renewal = show.renewLocationThread;
		// Waiting for two stored points shows the renewal loop has repeated before the fix moves.
		idleUntil(() -> today().size() >= 2);
		setGpsFix(39.9009, 116.3000);
		idleUntil(() -> TrackDatabase.getTodayDistance() > 0);
		stopThreads(show);
		// Lets queued UI messages redraw the distance label before it is read.
		idle();
		float distance = TrackDatabase.getTodayDistance();
		assertEquals(100, distance, 1.5);
		// LocationHandler and NavigationUpdateTask redrew the distance line after the fix.
		String line = ((TextView) show.findViewById(R.id.tvDistance)).getText().toString();
		// The label shows whole metres truncated, so 100.7 m shows as 100.
		assertTrue(line, line.startsWith("行进距离约为：" + (int) distance + "米"));
		assertNotNull(renewal);

		// HowFar starts ShowDistanceActivity, which lists today's date in GMT+8 with the same
		// truncated metres.
		show.onOptionsItemSelected(menuItem(show, R.id.menu_item_HowFar));
		Intent intent = shadowOf(show).getNextStartedActivity();
		assertEquals(ShowDistanceActivity.class.getName(), intent.getComponent().getClassName());
		ShowDistanceActivity list = start(ShowDistanceActivity.class, intent);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String text = ((TextView) list.findViewById(R.id.tvAllDistance)).getText().toString();
		assertTrue(text, text.startsWith(day.format(Calendar.getInstance().getTime()) + " ： " + (int) distance + " 米"));
	}

	@Test
	public void renewalToggleStopsRecordingAndNeverRunsTwice() throws Exception {
		// Renewal is on at start, so the label offers to stop it. A click stops it: the label
		// flips, the field clears, and the thread ends within 5 s.
		setGpsFix(39.9000, 116.3000);
		TrackShow show = startTrackShow();
		TextView label = (TextView) show.findViewById(R.id.itv4);
		assertEquals(show.getString(R.string.menu_StopRenewLocation), label.getText().toString());
		Thread first = show.renewLocationThread;
		show.findViewById(R.id.ibtLocation).performClick();
		assertEquals(show.getString(R.string.menu_RenewLocation), label.getText().toString());
		assertNull(show.renewLocationThread);
		first.join(5000);
		int stored = today().size();
		setGpsFix(39.9050, 116.3000);
		// Real time passes because renewal runs on its own thread. A new stored row in these 3.5 s
		// would mean recording had not stopped.
		Thread.sleep(3500);
		assertEquals(stored, today().size());

		show.findViewById(R.id.ibtLocation).performClick();
		Thread second = show.renewLocationThread;
		assertTrue(second.isAlive());
		// Neither startRenewing nor the menu item may start a second thread while one is alive.
		TrackShow.startRenewing(show);
		android.view.MenuItem item = menuItem(show, R.id.menu_item_RenewLocation);
		// The title is set to the renew text first, so the check shows that the handler itself
		// changed it to the stop text.
		item.setTitle(R.string.menu_RenewLocation);
		show.onOptionsItemSelected(item);
		assertSame(second, show.renewLocationThread);
		assertEquals(show.getString(R.string.menu_StopRenewLocation), item.getTitle().toString());
		idleUntil(() -> today().size() > stored);
		assertEquals(39.905, ((Location) today().get(today().size() - 1)).getLatitude(), 1e-4);
	}

	@Test
	public void eachConversionKeepsItsOwnPoint() {
		// Two conversions in a row. If one result object were reused, beijing would read
		// shanghai's latitude. The 0.01-degree tolerance allows for the map offset.
		GeoPoint2 beijing = com.cmcc.api.fpp.info.CoordinateConverter.transform(39.9, 116.4);
		GeoPoint2 shanghai = com.cmcc.api.fpp.info.CoordinateConverter.transform(31.2, 121.5);
		assertEquals(39.9, beijing.getLatitude(), 0.01);
		assertEquals(31.2, shanghai.getLatitude(), 0.01);
	}

	/** The phone's access-point table, as the OPhone helper reads it. */
	public static class Carriers extends ContentProvider {
		/**
		 * Static, so a test can replace the table after the provider is registered; every query
		 * reads it afresh.
		 */
		static String[][] rows = {};
		/**
		 * The apn_id last written through update; -1 means no update has arrived.
		 */
		int preferred = -1;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each query returns a new cursor with these six columns, holding every row of rows in
			// order.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name", "apn", "proxy", "port", "type" });
			for (String[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Records the row the helper chose as preferred. The returned 1 reports one changed
			// row, whatever the selection.
			preferred = values.getAsInteger("apn_id");
			return 1;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void apnConnectsToCmnetOrAnswersNulls() {
		Carriers.rows = new String[][] { { "1", "移动梦网", "cmwap", "10.0.0.172", "80", "default" },
				{ "2", "中国移动互联网", "CMNET", "", "", "default,supl" } };
		// Registers the provider under the telephony authority, which connectApn reads.
		Carriers carriers = Robolectric.setupContentProvider(Carriers.class, "telephony");
		assertArrayEquals(new String[] { "true", "default,supl", "", "-1" },
				ServiceRegistry.getInstance().connectApn(app));
		assertEquals(2, carriers.preferred);

		Carriers.rows = new String[][] { { "1", "移动梦网", "cmwap", "10.0.0.172", "80", "default" } };
		assertArrayEquals(new String[4], ServiceRegistry.getInstance().connectApn(app));
	}
}
