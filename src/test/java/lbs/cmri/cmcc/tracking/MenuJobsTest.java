/*
 * Tests TrackShow's menu and button jobs against track rows written straight into the tbTRACK
 * table. The jobs covered are drawing today's and yesterday's tracks, showing all tracks and an
 * opened KML file, clearing them, exporting KML, deleting local data, rotation, help and the
 * share-app SMS. store writes rows with GMT+8 date strings. lines and marks pick overlays off the
 * map by type and paint color. shifted gives the map position of a stored point. Most tests start
 * through startWithoutFix, so no live position recenters the map or adds rows while overlays are
 * counted.
 */
package lbs.cmri.cmcc.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.TextView;

import com.sydedex.mapapi.GeoPoint;
import com.sydedex.mapapi.Overlay;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MenuJobsTest extends AppTestBase {
	/**
	 * Two points per day. The later expected map centres are the midpoints of these boxes: today's
	 * gives 39.9025, 116.3025, and all four points give 39.9275, 116.330.
	 */
	private static final double[][] TODAY = { { 39.900, 116.300 }, { 39.905, 116.305 } };
	private static final double[][] YESTERDAY = { { 39.950, 116.350 }, { 39.955, 116.360 } };

	/** Stores points as the app does, stamped on the given day (0 today, -1 yesterday), GMT+8. */
	private void store(int dayOffset, double[][] points) {
		SQLiteDatabase db = TrackDatabase.getInstance(app).getWritableDatabase();
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		// The calendar and the formatter both use GMT+8, so an offset of -1 writes yesterday's
		// GMT+8 date whatever the JVM zone.
		day.add(Calendar.DAY_OF_YEAR, dayOffset);
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		for (int i = 0; i < points.length; i++) {
			ContentValues values = new ContentValues();
			// Times run 08:00:00, 08:01:00 and so on, keeping the points in order within the day.
			values.put("TIME", fmt.format(day.getTime()) + " 08:0" + i + ":00");
			values.put("LATITUDE", points[i][0]);
			values.put("LONGITUDE", points[i][1]);
			db.insert("tbTRACK", null, values);
		}
	}

	/**
	 * Track kinds are told apart only by paint color; matches come back in overlay order.
	 */
	private static List<TrackOverlay> lines(TrackShow show, int color) {
		List<TrackOverlay> found = new ArrayList<>();
		for (Overlay overlay : show.mapView.getOverlays()) {
			if (overlay instanceof TrackOverlay && ((TrackOverlay) overlay).paint.getColor() == color) {
				found.add((TrackOverlay) overlay);
			}
		}
		return found;
	}

	/**
	 * Points come back in overlay order, which the start test relies on.
	 */
	private static List<GeoPoint> marks(TrackShow show) {
		List<GeoPoint> found = new ArrayList<>();
		for (Overlay overlay : show.mapView.getOverlays()) {
			if (overlay instanceof MarkerOverlay) {
				found.add(((MarkerOverlay) overlay).point);
			}
		}
		return found;
	}

	/**
	 * Degrees are truncated to E6 and then shifted, giving where the map should show a stored
	 * point.
	 */
	private static GeoPoint shifted(double[] point) {
		return CoordinateConverter.shiftCoordinate(new GeoPoint((int) (point[0] * 1E6), (int) (point[1] * 1E6)));
	}

	/** Starts TrackShow with no fix (a cell the positioning server does not know), and a still map. */
	private TrackShow startWithoutFix() throws Exception {
		setCell(4301, 99999);
		TrackShow show = startTrackShow();
		stopThreads(show);
		return show;
	}

	/** A zone whose date differs from GMT+8's at this moment (GMT-12 before 20:00 GMT+8, GMT+14 after). */
	private static TimeZone zoneOnAnotherDay() {
		// At 10:00 GMT+8 the time is 14:00 of the previous day in GMT-12. At 21:00 GMT+8 it is
		// 03:00 of the next day in GMT+14.
		int hour = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.HOUR_OF_DAY);
		return TimeZone.getTimeZone(hour < 20 ? "GMT-12" : "GMT+14");
	}

	@Test
	public void startDrawsTodayRedAndYesterdayBlueWithTheirMarks() throws Exception {
		store(0, TODAY);
		store(-1, YESTERDAY);
		// The days are GMT+8 days, whatever zone the phone is set to.
		TrackShow show = inZone(zoneOnAnotherDay(), this::startWithoutFix);
		assertEquals(1, lines(show, AppConfig2.redColor).size());
		assertEquals(2, lines(show, AppConfig2.redColor).get(0).points.size());
		assertEquals(1, lines(show, AppConfig2.blueColor).size());
		List<GeoPoint> marks = marks(show);
		// Three marks, in this order: today's first point, yesterday's first point, then
		// yesterday's last point. The 10-unit tolerance allows for FLOAT storage.
		assertEquals(3, marks.size());
		assertEquals(shifted(TODAY[0]).getLatitudeE6(), marks.get(0).getLatitudeE6(), 10);
		assertEquals(shifted(YESTERDAY[0]).getLatitudeE6(), marks.get(1).getLatitudeE6(), 10);
		assertEquals(shifted(YESTERDAY[1]).getLatitudeE6(), marks.get(2).getLatitudeE6(), 10);
		// Without a fix the map is fitted to today's track.
		GeoPoint center = show.mapView.getMapCenter();
		GeoPoint middle = shifted(new double[] { 39.9025, 116.3025 });
		assertEquals(middle.getLatitudeE6(), center.getLatitudeE6(), 50);
		assertEquals(middle.getLongitudeE6(), center.getLongitudeE6(), 50);
	}

	@Test
	public void allTracksAndClearTracks() throws Exception {
		store(0, TODAY);
		store(-1, YESTERDAY);
		TrackShow show = startWithoutFix();
		// All four stored points form one dark-green line, and the map recentres on the midpoint
		// of all four.
		show.findViewById(R.id.ibtAllTrack).performClick();
		assertEquals(4, lines(show, AppConfig2.darkGreenColor).get(0).points.size());
		GeoPoint middle = shifted(new double[] { 39.9275, 116.330 });
		assertEquals(middle.getLatitudeE6(), show.mapView.getMapCenter().getLatitudeE6(), 50);

		// KML coordinates are written longitude first; the file sits in the working directory.
		File kml = new File("opened.kml");
		try (FileWriter out = new FileWriter(kml)) {
			out.write("<kml><Placemark><Point><coordinates>116.2,39.8</coordinates></Point></Placemark>"
					+ "<Placemark><Point><coordinates>116.21,39.81</coordinates></Point></Placemark></kml>");
		}
		show.onOptionsItemSelected(menuItem(show, R.id.menu_item_OpenTrack));
		// Feeds the picker's result back with the FileName extra, as if that file had been chosen.
		shadowOf(show).receiveResult(shadowOf(show).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("FileName", kml.getPath()));
		assertEquals(1, lines(show, AppConfig2.magentaColor).size());

		// DeleteTrack removes only the dark-green and magenta lines. The stored red and blue lines
		// and the three marks stay, and LocationOverlay ends up last in the list.
		show.onOptionsItemSelected(menuItem(show, R.id.menu_item_DeleteTrack));
		assertTrue(lines(show, AppConfig2.darkGreenColor).isEmpty());
		assertTrue(lines(show, AppConfig2.magentaColor).isEmpty());
		assertEquals(1, lines(show, AppConfig2.redColor).size());
		assertEquals(1, lines(show, AppConfig2.blueColor).size());
		assertEquals(3, marks(show).size());
		assertTrue(show.mapView.getOverlays().get(show.mapView.getOverlays().size() - 1) instanceof LocationOverlay);
	}

	@Test
	public void exportWritesTodaysKmlOrFails() throws Exception {
		TrackShow show = startWithoutFix();
		// With nothing stored today, export fails.
		show.onOptionsItemSelected(menuItem(show, R.id.menu_item_SaveTrack));
		assertEquals("导出失败！ ", ShadowToast.getTextOfLatestToast());

		store(0, TODAY);
		File dir = new File("sdcard/myTrack");
		// before is null while the directory does not exist yet; the new .kml is the file missing
		// from it.
		File[] before = dir.listFiles();
		show.onOptionsItemSelected(menuItem(show, R.id.menu_item_SaveTrack));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("导出成功"));
		File written = null;
		for (File file : dir.listFiles()) {
			if (file.getName().endsWith(".kml") && (before == null || !java.util.Arrays.asList(before).contains(file))) {
				written = file;
			}
		}
		String text = new String(Files.readAllBytes(written.toPath()), "UTF-8");
		// Points are stored as FLOAT, so only the leading digits are exact: longitude first.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<coordinates>(116\\.30\\d*),(39\\.90\\d*) </coordinates>").matcher(text);
		// Two finds means both stored points were written, each followed by a space before the
		// closing tag.
		assertTrue(text, m.find() && m.find());

		// With external storage removed, export fails even though data exists.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		show.onOptionsItemSelected(menuItem(show, R.id.menu_item_SaveTrack));
		assertEquals("导出失败！ ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteLocalDataEmptiesTheTracks() throws Exception {
		store(0, TODAY);
		store(-1, YESTERDAY);
		TrackShow show = startWithoutFix();
		// Clears rows of every day, and the stored lines and marks with them.
		show.onOptionsItemSelected(menuItem(show, R.id.menu_item_DeleteLocalData));
		assertTrue(TrackDatabase.loadTrackLocations().isEmpty());
		assertTrue(TrackDatabase.loadTodayTrackLocations().isEmpty());
		assertTrue(TrackDatabase.loadYesterdayTrackLocations().isEmpty());
		assertTrue(lines(show, AppConfig2.redColor).isEmpty());
		assertTrue(lines(show, AppConfig2.blueColor).isEmpty());
		assertTrue(marks(show).isEmpty());
		// The next fix redraws the map: no stored line is left.
		android.location.Location fix = new android.location.Location("test");
		fix.setLatitude(39.9);
		fix.setLongitude(116.3);
		// Delivers a fix straight through uiHandler, as a location update would.
		show.uiHandler.sendMessage(show.uiHandler.obtainMessage(show.msgLocating, fix));
		idle();
		for (Overlay overlay : show.mapView.getOverlays()) {
			assertFalse(overlay instanceof TrackOverlay);
		}
	}

	@Test
	public void rotatingKeepsTheMapAndItsButtons() throws Exception {
		TrackShow show = startWithoutFix();
		// After rotation the field must still be the view in the layout, and the share button must
		// still start ShareTrackInputActivity.
		rotate(show);
		assertSame(show.mapView, show.findViewById(R.id.atmapsView));
		show.findViewById(R.id.ibtShareTrack).performClick();
		assertEquals(ShareTrackInputActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpAndRecommend() throws Exception {
		TrackShow show = startWithoutFix();
		show.onOptionsItemSelected(menuItem(show, R.id.menu_item_Help));
		// The help text is the first child of the first child of the content view.
		helpActivity help = start(helpActivity.class, shadowOf(show).getNextStartedActivity());
		android.view.ViewGroup scroll = (android.view.ViewGroup) help.findViewById(android.R.id.content);
		TextView text = (TextView) ((android.view.ViewGroup) scroll.getChildAt(0)).getChildAt(0);
		assertEquals(help.getString(R.string.helptext), text.getText().toString());

		// ShareApp starts an ACTION_SENDTO intent to mmsto: that carries the smsbody string.
		show.onOptionsItemSelected(menuItem(show, R.id.menu_item_ShareApp));
		Intent sms = shadowOf(show).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("mmsto:", sms.getDataString());
		assertEquals(show.getString(R.string.smsbody), sms.getStringExtra("sms_body"));
	}
}
