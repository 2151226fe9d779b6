/*
 * Drives TrackShow's place search, home and work saving, go-home and go-to-work routing,
 * step-by-step navigation and the Back key. fixAt feeds GPS fixes through the shadow
 * LocationManager after inverting the map offset, so each fix lands on a chosen map point. search,
 * tapInList, clickPopupButton and tap drive the UI by the text it shows, and idleUntil waits for
 * background search, routing and renewal to post their results. navigateHome sets up a home route
 * that the navigation and Back tests build on.
 */
package lbs.cmri.cmcc.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcc.api.fpp.info.PluckConfig;
import com.cmcc.api.fpp.model.GeoPoint2;
import com.sun.net.httpserver.HttpServer;
import com.sydedex.mapapi.GeoPoint;
import com.sydedex.mapapi.Overlay;
import com.sydedex.mapapi.PoiItem;
import com.sydedex.mapapi.Route;
import com.sydedex.mapapi.RouteOverlay;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Place search, home and work, go home / go to work with navigation, and the Back key, run from TrackShow. */
public class PlaceSearchTest extends AppTestBase {
	// poi.txt: 玉渊潭公园 and 月坛公园 in city 010; 人民公园 only in 021.
	static final GeoPoint YUEYUANTAN = new GeoPoint(39914000, 116315000);
	/**
	 * Second search result; YUEYUANTAN comes first and is where the map centres after a search.
	 */
	static final GeoPoint YUETAN = new GeoPoint(39915500, 116346000);
	/** The start of navigation: 401 m south and 401 m east of 月坛公园 on the map. */
	static final double START_LAT = 39.911898, START_LON = 116.3507;
	/**
	 * Elapsed-realtime stamp of the last fix; fixAt advances it by 2 s for each new fix.
	 */
	private long fixTime;

	@Test
	public void searchShowsPlacesOnMapPopupAndList() throws Exception {
		TrackShow show = startTrackShow();
		search(show, "公园");
		// Starting a search ends position renewal, so no later fix moves the map off the results.
		assertNull("the search stops position renewal", show.renewLocationThread);
		assertEquals(List.of("玉渊潭公园", "月坛公园"),
				show.poiSearchResult.getPoiItems().stream().map(PoiItem::getTitle).collect(Collectors.toList()));
		assertTrue(show.mapView.getOverlays().contains(show.poiSearchResult));
		assertAt(YUEYUANTAN, show.mapView.getMapCenter());
		// The popup for the first result shows title, address and the two save buttons.
		assertEquals(List.of("玉渊潭公园", "北京市海淀区西三环中路10号", "设为家", "设为单位"), popupTexts());

		View listButton = show.findViewById(R.id.ibtPoilist);
		View list = show.findViewById(R.id.linelayoutPoilist);
		assertEquals(View.VISIBLE, listButton.getVisibility());
		listButton.performClick();
		assertEquals(View.INVISIBLE, show.mapView.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		// A header row, then a title and address per place, in result order.
		assertEquals(List.of("名称", "地址", "玉渊潭公园", "北京市海淀区西三环中路10号", "月坛公园", "北京市西城区月坛北街6号"), texts(list));
		// Tapping a title closes the list and centres the map on that place with its popup.
		tapInList(show, "月坛公园");
		assertEquals(View.VISIBLE, show.mapView.getVisibility());
		assertEquals(View.INVISIBLE, list.getVisibility());
		assertAt(YUETAN, show.mapView.getMapCenter());
		assertEquals("月坛公园", popupTexts().get(0));

		listButton.performClick();
		// The first ImageButton in the panel closes the list without choosing a place.
		collect(list, ImageButton.class, new ArrayList<>()).get(0).performClick();
		assertEquals(View.VISIBLE, show.mapView.getVisibility());
		assertEquals(View.VISIBLE, listButton.getVisibility());
		assertEquals(View.INVISIBLE, list.getVisibility());
	}

	@Test
	public void aFixUnderWayWhenSearchingDoesNotWipeTheResults() throws Exception {
		TrackShow show = startTrackShow();
		// The renewal thread's next position query is held until the search result is on the map.
		CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
		// Port 0 picks a free port. Only the first request blocks until release; the cached pool
		// keeps later requests from queuing behind it.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			if (held.getCount() > 0) {
				held.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					// An interrupted wait returns without sending any answer.
					return;
				}
			}
			byte[] answer = "<Resp><Result val=\"0\"/><Coord lat=\"39.9063\" lon=\"116.3914\" radius=\"150\"/></Resp>".getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		try {
			// Points the renewal thread's position queries at this server.
			PluckConfig.adapterUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			Thread renewal = show.renewLocationThread;
			// Once the renewal query is blocked, the search runs. The held fix then arrives
			// afterwards and must not replace the results or the centre.
			assertTrue(held.await(10, TimeUnit.SECONDS));
			idle();
			search(show, "公园");
			release.countDown();
			renewal.join(5000);
			idle();
			assertTrue(show.mapView.getOverlays().contains(show.poiSearchResult));
			assertAt(YUEYUANTAN, show.mapView.getMapCenter());
		} finally {
			// Counting down again does nothing if already released; it ensures the handler never
			// waits forever.
			release.countDown();
			server.stop(0);
		}
	}

	@Test
	public void emptyKeywordDoesNothingAndNoMatchSaysSo() throws Exception {
		TrackShow show = startTrackShow();
		// An empty keyword starts no query and shows no progress dialog.
		keyword(show, "").findViewById(R.id.ibtpoisearch).performClick();
		idle();
		assertNull(show.poiQuery);
		assertFalse(show.progressDialog.isShowing());
		// 上海 names places of city 021 only; the search looks in the current city (010).
		keyword(show, "上海").findViewById(R.id.ibtpoisearch).performClick();
		idleUntil(() -> !show.progressDialog.isShowing());
		assertEquals("无搜索结果，请重新搜索！", ShadowToast.getTextOfLatestToast());
		assertNull(show.poiSearchResult);
		// With no result, the list button stays hidden.
		assertEquals(View.INVISIBLE, show.findViewById(R.id.ibtPoilist).getVisibility());
	}

	@Test
	public void theSearchCityCodeComesFromTheWholeCityName() {
		assertEquals("021", CommonUtils.getAreaCode("上海市"));
		// 南宁 is not in the table; its first character alone would match 南京 (025).
		assertNull(CommonUtils.getAreaCode("南宁市"));
	}

	@Test
	public void popupSavesHomeAndWorkAndTheButtonsRouteThere() throws Exception {
		// The device is put at START before start, so currentGeoPoint is the route's start.
		fixAt(START_LAT, START_LON);
		TrackShow show = startTrackShow();
		search(show, "公园");
		clickPopupButton("设为家");
		assertEquals("已将'玉渊潭公园'设为家", ShadowToast.getTextOfLatestToast());
		tapInList(show, "月坛公园");
		clickPopupButton("设为家");
		tapInList(show, "玉渊潭公园");
		clickPopupButton("设为单位");
		assertEquals("已将'玉渊潭公园'设为单位", ShadowToast.getTextOfLatestToast());
		TrackSummary home = TrackDatabase.getStartPoi();
		// Saving home twice keeps only the later place, stored as degrees: 39915500 E6 is 39.9155.
		assertEquals("the second home replaces the first", "月坛公园", home.getTitle());
		assertEquals(39.9155, home.getLatitude(), 1e-9);
		assertEquals(116.346, home.getLongitude(), 1e-9);
		assertEquals("玉渊潭公园", TrackDatabase.getEndPoi().getTitle());

		GeoPoint start = show.currentGeoPoint;
		// The route runs from the current point to home in two 401 m steps, first north, then west
		// to 月坛公园. Routing clears the search results and the search bar, enters the navigating
		// state and restarts renewal.
		show.findViewById(R.id.ibtgohome).performClick();
		idleUntil(() -> show.route != null && !show.progressDialog.isShowing());
		Route route = show.route;
		assertAt(start, route.getStartPos());
		assertAt(YUETAN, route.getTargetPos());
		assertEquals(2, route.getStepCount());
		assertEquals(401, route.getStep(0).getLength());
		assertEquals(401, route.getStep(1).getLength());
		assertAt(YUETAN, route.getStep(1).getLastPoint());
		assertTrue(show.mapView.getOverlays().contains(show.routeOverlay));
		assertFalse("the search result leaves the map", show.mapView.getOverlays().contains(show.poiSearchResult));
		assertEquals(View.INVISIBLE, show.searchInputLayout.getVisibility());
		assertEquals(AppConfig2.navigatingState, show.navigationState);
		assertNotNull("navigation renews the position", show.renewLocationThread);

		show.findViewById(R.id.ibtgocompany).performClick();
		// Waiting for a route other than the home route shows that work routing has finished.
		idleUntil(() -> show.route != route && !show.progressDialog.isShowing());
		assertAt(start, show.route.getStartPos());
		assertAt(YUEYUANTAN, show.route.getTargetPos());
	}

	@Test
	public void navigationFollowsStepsWithSoundsAndReroutesWhenOff() throws Exception {
		TrackShow show = navigateHome();
		// 80 m before the end of the first step (northwards): the approach sound.
		fixAt(39.91478, START_LON);
		idleUntil(() -> near(show.currentGeoPoint, 39914780, 116350700));
		assertTrue(show.routeActive);
		assertPlaying(show, R.raw.searchlight);
		assertEquals(0, show.segmentIndex);
		// 10 m past the turn: the arrival sound at the end of the first step, then the second step.
		fixAt(39.9155, 116.350583);
		idleUntil(() -> show.segmentIndex == 1);
		assertPlaying(show, R.raw.dingdong);
		assertFalse(show.routeActive);
		assertFalse(show.routeFinished);
		// 200 m north of the second step: the third fix off the route searches again from there.
		Route first = show.route;
		// 39.9173 - 39.9155 = 0.0018 degrees, about 200 m north. Each off-route report raises
		// soundCount while the route is kept, until a new route starts here at step 0, still bound
		// for home.
		fixAt(39.9173, 116.34835);
		idleUntil(() -> show.soundCount == 1);
		assertSame(first, show.route);
		idleUntil(() -> show.soundCount == 2);
		assertSame(first, show.route);
		idleUntil(() -> show.route != first && !show.progressDialog.isShowing());
		assertTrue(near(show.route.getStartPos(), 39917300, 116348350));
		assertAt(YUETAN, show.route.getTargetPos());
		assertEquals(0, show.segmentIndex);
		assertEquals(AppConfig2.navigatingState, show.navigationState);
	}

	@Test
	public void goHomeOrToWorkWithNothingSavedAsksToSaveIt() throws Exception {
		// With no home or work saved, each button only shows its toast: no route, no dialog, still
		// in the normal state.
		TrackShow show = startTrackShow();
		show.findViewById(R.id.ibtgohome).performClick();
		assertEquals("您当前还没有设置 '家' 的位置，请设置后再点击 '一键到家'按钮", ShadowToast.getTextOfLatestToast());
		show.findViewById(R.id.ibtgocompany).performClick();
		assertEquals("您当前还没有设置 '单位' 的位置，请设置后再点击 '一键到单位'按钮", ShadowToast.getTextOfLatestToast());
		idle();
		assertNull(show.route);
		assertFalse(show.progressDialog.isShowing());
		assertEquals(AppConfig2.normalState, show.navigationState);
	}

	@Test
	public void backLeavesNavigationThenAsksToExit() throws Exception {
		TrackShow show = navigateHome();
		// During navigation the first Back asks to leave navigation. Yes restores the normal state
		// and the search bar, and keeps the location marker while dropping the route.
		AlertDialog dialog = back(show);
		assertEquals("退出导航状态", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(AppConfig2.normalState, show.navigationState);
		assertEquals(View.VISIBLE, show.searchInputLayout.getVisibility());
		assertNull(show.routeOverlay);
		List<Overlay> overlays = show.mapView.getOverlays();
		assertTrue(overlays.stream().anyMatch(o -> o instanceof LocationOverlay));
		assertFalse(overlays.stream().anyMatch(o -> o instanceof RouteOverlay));

		dialog = back(show);
		// Outside navigation, Back asks to exit. No keeps the activity; yes finishes it.
		assertEquals("退出", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(show.isFinishing());
		back(show).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(show.isFinishing());
	}

	/** Starts at the navigation start, saves 月坛公园 as home through its popup and goes home. */
	private TrackShow navigateHome() throws Exception {
		fixAt(START_LAT, START_LON);
		TrackShow show = startTrackShow();
		search(show, "月坛");
		clickPopupButton("设为家");
		show.findViewById(R.id.ibtgohome).performClick();
		idleUntil(() -> show.route != null && !show.progressDialog.isShowing());
		assertEquals(AppConfig2.navigatingState, show.navigationState);
		return show;
	}

	/**
	 * Returns the activity so that a click can follow in one expression.
	 */
	private static TrackShow keyword(TrackShow show, String keyword) {
		((EditText) show.findViewById(R.id.edtpoikeyword)).setText(keyword);
		return show;
	}

	private static void search(TrackShow show, String keyword) throws Exception {
		// A device's main thread has already handled the fixes sent before the tap.
		idle();
		keyword(show, keyword).findViewById(R.id.ibtpoisearch).performClick();
		// Done once a result is set and the progress dialog has closed.
		idleUntil(() -> show.poiSearchResult != null && !show.progressDialog.isShowing());
		assertNotNull(show.poiSearchResult);
	}

	/**
	 * A GPS fix whose position on the (offset) map is lat, lon. Each fix is 2 s after the previous
	 * one, as the location client takes GPS updates at most once a second.
	 */
	private void fixAt(double lat, double lon) {
		double rawLat = lat, rawLon = lon;
		// transform maps raw GPS to the map. Each round subtracts the current error from the raw
		// point, so after five rounds the raw point converts to about lat, lon.
		for (int i = 0; i < 5; i++) {
			GeoPoint2 shifted = com.cmcc.api.fpp.info.CoordinateConverter.transform(rawLat, rawLon);
			rawLat -= shifted.getLatitude() - lat;
			rawLon -= shifted.getLongitude() - lon;
		}
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider must be enabled for the simulated fix to be delivered.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(rawLat);
		fix.setLongitude(rawLon);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(fixTime += 2_000_000_000L);
		shadowOf(lm).simulateLocation(fix);
	}

	/** Within about 2 m (positions pass through float on their way to the map). */
	private static boolean near(GeoPoint p, int latE6, int lonE6) {
		// Checks null and each axis on its own; 20 E6 units of latitude is about 2.2 m.
		return p != null && Math.abs(p.getLatitudeE6() - latE6) <= 20 && Math.abs(p.getLongitudeE6() - lonE6) <= 20;
	}

	private static void assertAt(GeoPoint expected, GeoPoint actual) {
		// The failure message gives the actual E6 position.
		assertTrue(actual.getLatitudeE6() + "," + actual.getLongitudeE6(),
				near(actual, expected.getLatitudeE6(), expected.getLongitudeE6()));
	}

	private static void assertPlaying(TrackShow show, int clip) {
		// Both the clip chosen and its STARTED state are checked, so a clip that was loaded but
		// not played fails.
		ShadowMediaPlayer player = shadowOf(show.mediaPlayer);
		assertEquals(clip, player.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}

	private static AlertDialog back(TrackShow show) {
		show.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		// The latest dialog must be showing; it is returned so that a button can be clicked.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private List<String> popupTexts() {
		// Texts come back in depth-first view order.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return texts(popup.getContentView());
	}

	private void clickPopupButton(String text) {
		tap(shadowOf(app).getLatestPopupWindow().getContentView(), text);
	}

	/** Opens the list panel and taps a place's title. */
	private static void tapInList(TrackShow show, String title) {
		show.findViewById(R.id.ibtPoilist).performClick();
		tap(show.findViewById(R.id.linelayoutPoilist), title);
	}

	/**
	 * Clicks the first TextView in depth-first order whose text matches exactly, buttons included.
	 * Fails when none matches.
	 */
	private static void tap(View root, String text) {
		for (TextView v : collect(root, TextView.class, new ArrayList<>())) {
			if (v.getText().toString().equals(text)) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("nothing shows " + text);
	}

	/**
	 * Pre-order walk, parent before children. Matches are appended to found, which is returned.
	 */
	private static <T extends View> List<T> collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}

	private static List<String> texts(View view) {
		return collect(view, TextView.class, new ArrayList<>()).stream().map(v -> v.getText().toString())
				.collect(Collectors.toList());
	}
}
