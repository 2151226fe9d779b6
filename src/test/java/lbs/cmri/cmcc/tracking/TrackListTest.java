/*
 * Tests user registration at start-up, the four tabs of the shared track list, picking a track and
 * the search by name, all against trackService and TrackDatabase. uploadTracks puts three tracks
 * on the service before each test, and removeDownloads deletes any KML a pick saved. A list test
 * starts TrackShow, waits for registration and taps the list button. It then starts a tab's
 * activity from the intent that tab holds, waits for the refresh, and checks the clickable rows,
 * the cache in TrackDatabase and the hot counts. A pick reaches the map only after listFinished
 * hands TrackShow the cancelled result.
 */
package lbs.cmri.cmcc.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import com.sydedex.mapapi.GeoPoint;
import com.sydedex.mapapi.Overlay;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Registration at start, the shared track lists, picking a track, the search by name.
 * Robolectric does not run a TabActivity's tab children: ShadowTabActivity.getTabHost gives a new
 * detached TabHost (ShareTrackListActivity's setup call then fails), ShadowTabHost only records tabs,
 * and the real LocalActivityManager fails in ActivityThread.startActivityNow. So getTabHost keeps its
 * real code here (the layout's TabHost, as on a device) and each list activity is started with the
 * intent its tab holds. On a device a tab child's finish() finishes the TabActivity with
 * RESULT_CANCELED, which TrackShow then receives.
 */
@Config(shadows = TrackListTest.RealTabActivity.class)
public class TrackListTest extends AppTestBase {
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowTabActivity {
		@RealObject
		TabActivity real;

		@Implementation
		protected TabHost getTabHost() {
			// @Direct makes the reflector call TabActivity's own method body instead of the
			// shadow's version, so the TabHost comes from the layout.
			return reflector(TabActivityReflector.class, real).getTabHost();
		}
	}

	/**
	 * Reflection interface used only by RealTabActivity to reach the framework's getTabHost.
	 */
	@ForType(TabActivity.class)
	interface TabActivityReflector {
		@Direct
		TabHost getTabHost();
	}

	/**
	 * Two points; the pick test expects two drawn points and a map centre near their midpoint.
	 */
	private static final String NEAR_KML = kml(39.9070, 116.3920, 39.9100, 116.4000);
	/**
	 * Track ids returned by the service; rows use them as view ids, and saved files use them as
	 * file names.
	 */
	private int near, lake, wall;
	private Intent listIntent;

	@Before
	public void uploadTracks() throws Exception {
		// uid 1000 is the first the stand-in registers, so track 1 and 3 are "mine".
		near = trackService.addTrack(1000, "西湖 晨跑", "2024-05-01 08:00:00", NEAR_KML);
		// Owned by uid 1001, so it never appears in the my-track tab.
		lake = trackService.addTrack(1001, "西湖 长桥 夜骑", "2024-05-03 09:00:00", kml(30.25, 120.15, 30.26, 120.16));
		wall = trackService.addTrack(1000, "长城 徒步", "2024-05-02 10:00:00", kml(40.35, 116.00, 40.36, 116.02));
	}

	@After
	public void removeDownloads() {
		for (int id : new int[] { near, lake, wall }) {
			// Relative path: a pick saves its files under the working directory's sdcard folder,
			// so they are deleted from there.
			new File("sdcard/myTrack/" + id + ".kml").delete();
		}
	}

	/**
	 * Builds a minimal KML with one Placemark for each pair. Arguments come as latitude then
	 * longitude, but KML writes longitude first, so kml(1, 2) gives the coordinates 2.0,1.0.
	 */
	static String kml(double... latLon) {
		StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><kml><Document>");
		// Steps by two, so the caller must pass an even number of values.
		for (int i = 0; i < latLon.length; i += 2) {
			sb.append("<Placemark><Point><coordinates>").append(latLon[i + 1]).append(',').append(latLon[i])
					.append(" </coordinates></Point></Placemark>");
		}
		return sb.append("</Document></kml>").toString();
	}

	private TrackShow startRegistered() throws Exception {
		TrackShow show = startTrackShow();
		TrackDatabase.getInstance(show);
		idleUntil(() -> TrackDatabase.getCurrentUser() != null);
		stopThreads(show);
		// After stopThreads, idle runs whatever was already posted to the main looper, so later
		// checks see a settled screen.
		idle();
		return show;
	}

	/** ibtTrackList: ShareTrackListActivity for result 2. */
	private ShareTrackListActivity openList(TrackShow show) {
		show.findViewById(R.id.ibtTrackList).performClick();
		// TrackShow opens the list with request code 2; listFinished later replays the result with
		// this same intent.
		IntentForResult next = shadowOf(show).getNextStartedActivityForResult();
		assertEquals(2, next.requestCode);
		listIntent = next.intent;
		return start(ShareTrackListActivity.class, next.intent);
	}

	/** What TrackShow gets when the shared list is done (a tab child's finish cancels it). */
	private void listFinished(TrackShow show) {
		shadowOf(show).receiveResult(listIntent, Activity.RESULT_CANCELED, null);
	}

	private static <T extends Activity> T startTab(ShareTrackListActivity list, String tag, Class<T> type) {
		ShadowTabHost tabs = shadowOf(list.getTabHost());
		// Each tab spec holds its list activity's intent; the test starts that activity itself
		// because tab children do not run here.
		Intent intent = shadowOf(tabs.getSpecByTag(tag)).getContentAsIntent();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Only create is run; the tab shows its cached rows first and refreshes from the server
		// later.
		return Robolectric.buildActivity(type, intent).create().get();
	}

	/** Track rows on screen ("name#track id"): the clickable names, in order. */
	private static List<String> shown(View root) {
		// Walks the views depth first, collecting clickable TextViews that are not EditTexts as
		// name#viewId. Rows use the track id as their view id, so a row named A for track 3 gives
		// "A#3", the same form that tracks builds.
		List<String> out = new ArrayList<>();
		if (root instanceof TextView && !(root instanceof EditText) && root.isClickable()) {
			out.add(((TextView) root).getText() + "#" + root.getId());
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(shown(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}

	private List<String> tracks(int... ids) {
		List<String> out = new ArrayList<>();
		for (int id : ids) {
			// The service's stored description plus the id, in the same form as shown, so the two
			// lists compare directly.
			out.add(trackService.track(id).description + "#" + id);
		}
		return out;
	}

	private static List<String> cached(int status) {
		List<String> out = new ArrayList<>();
		// The list cached in TrackDatabase for one list type, in the same name#id form.
		for (Object o : TrackDatabase.loadTrackInfos(status)) {
			out.add(((TrackItem) o).getName() + "#" + ((TrackItem) o).getTrackId());
		}
		return out;
	}

	/** The shared tracks drawn (orange; today's track is there too, in red). */
	private static List<TrackOverlay> trackOverlays(TrackShow show) {
		List<TrackOverlay> out = new ArrayList<>();
		for (Overlay o : show.mapView.getOverlays()) {
			// Shared tracks are told apart from today's red track by their paint colour.
			if (o instanceof TrackOverlay && ((TrackOverlay) o).paint.getColor() == AppConfig2.orangeColor) {
				out.add((TrackOverlay) o);
			}
		}
		return out;
	}

	private void bumpHot(int id) {
		// Raises a track's hot count on the service, so the hot tab gets a known order.
		CommonUtils.sendRequest(AppConfig2.updateTrackHotPointUrl, "<updatetrackhot><tid>" + id + "</tid></updatetrackhot>", app);
	}

	@Test
	public void registrationAtStartStoresTheUserAndASecondStartKeepsIt() throws Exception {
		TrackShow show = startRegistered();
		AppConfig user = TrackDatabase.getCurrentUser();
		// 1000 is the first uid the service hands out; the stored name follows that uid.
		assertEquals(1000, user.getUserId());
		assertEquals(CommonUtils.md5(IMSI), user.getImsi());
		assertEquals("user1000", user.getName());
		assertEquals("xxxx@xxxx.com", user.getEmail());

		TrackShow again = startTrackShow();
		// The second start registers again. The test waits for the second reg request, then joins
		// the thread so its database write is finished before it checks that the uid stays the
		// same in a single row.
		idleUntil(() -> trackService.requests().stream().filter(r -> r.contains("<reg>")).count() == 2);
		((Thread) field(again, "registerThread")).join(5000);
		idle();
		assertEquals(1000, TrackDatabase.getCurrentUser().getUserId());
		assertEquals(1L, userRows(show));
	}

	@Test
	public void aStoredUserWithAnotherUidIsReplaced() throws Exception {
		TrackDatabase.getInstance(app);
		AppConfig old = new AppConfig();
		old.setUserId(1500);
		old.setImsi(CommonUtils.md5(IMSI));
		// A stored user with the same hashed IMSI but uid 1500 must be replaced by the uid the
		// server returns, leaving one row.
		TrackDatabase.insertUser(old);
		TrackShow show = startTrackShow();
		idleUntil(() -> TrackDatabase.getCurrentUser().getUserId() == 1000);
		assertEquals(1000, TrackDatabase.getCurrentUser().getUserId());
		assertEquals(1L, userRows(show));
	}

	@Test
	public void registrationWorksOnAMobileNetworkWithoutApnName() throws Exception {
		// A mobile network with no APN name; registration must still succeed.
		useNetwork(android.net.ConnectivityManager.TYPE_MOBILE, "MOBILE");
		startRegistered();
		assertEquals(1000, TrackDatabase.getCurrentUser().getUserId());
	}

	private static long userRows(Activity a) throws Exception {
		// Reads TrackDatabase's private database field and counts the rows in tbUSER.
		return DatabaseUtils.queryNumEntries((SQLiteDatabase) field(TrackDatabase.getInstance(a), "database"), "tbUSER");
	}

	@Test
	public void eachTabShowsItsCacheThenTheServersListCachesItAndAPickPostsTheHotCount() throws Exception {
		TrackShow show = startRegistered();
		// Wall gets two bumps, near one and lake none, so the hot order is wall, near, lake.
		bumpHot(wall);
		bumpHot(wall);
		bumpHot(near);
		int[] statuses = { AppConfig2.timeListType, AppConfig2.hotListType, AppConfig2.myListType, AppConfig2.nearListType };
		// Caches a row with id 99 under every list type; each tab must show that row before the
		// server's list arrives.
		for (int status : statuses) {
			TrackItem stale = new TrackItem();
			stale.setTrackId(99);
			stale.setName("旧" + status);
			stale.setDescription("2024-01-01 00:00:00");
			TrackDatabase.insertTrackInfos(new ArrayList<>(Arrays.asList(stale)), status);
		}
		// The PopupMenu only serves to inflate the main menu, so its item can be passed to
		// onOptionsItemSelected; the menu must start the same list with request code 2.
		PopupMenu menu = new PopupMenu(show, show.mapView);
		menu.getMenuInflater().inflate(R.menu.mainmenu, menu.getMenu());
		show.onOptionsItemSelected(menu.getMenu().findItem(R.id.menu_item_ShowTrackList));
		IntentForResult viaMenu = shadowOf(show).getNextStartedActivityForResult();
		assertEquals(2, viaMenu.requestCode);
		assertEquals(ShareTrackListActivity.class.getName(), viaMenu.intent.getComponent().getClassName());
		ShareTrackListActivity list = openList(show);
		Activity[] tabs = { startTab(list, "tabtime", TrackListTimeActivity.class), startTab(list, "tabhot", TrackListHotActivity.class),
				startTab(list, "tabmytrack", TrackListMyTrackActivity.class), startTab(list, "tabnear", TrackListNearActivity.class) };
		// Time tab, newest first: lake 05-03, wall 05-02, near 05-01. Hot tab: wall 2, near 1,
		// lake 0. The my-track tab holds only uid 1000's two tracks.
		int[][] expected = { { lake, wall, near }, { wall, near, lake }, { wall, near }, { near, wall, lake } };
		for (int t = 0; t < tabs.length; t++) {
			assertEquals(Arrays.asList("旧" + statuses[t] + "#99"), shown(tabs[t].getWindow().getDecorView()));
		}
		for (int t = 0; t < tabs.length; t++) {
			View root = tabs[t].getWindow().getDecorView();
			// Waits until the first row is no longer the cached id 99, that is, until the server's
			// list has replaced the cache.
			idleUntil(() -> !shown(root).get(0).endsWith("#99"));
			assertEquals("tab " + t, tracks(expected[t]), shown(root));
			assertEquals("cache of tab " + t, tracks(expected[t]), cached(statuses[t]));
		}
		for (int t = 0; t < tabs.length; t++) {
			int id = expected[t][1];
			int hot = trackService.hotCount(id);
			// A click posts a hot count increase, stores the track's URL and item as pending, and
			// finishes the tab.
			tabs[t].findViewById(id).performClick();
			assertEquals("tab " + t, hot + 1, trackService.hotCount(id));
			assertEquals(AppConfig2.serviceBaseUrl + "uploadtrack/" + id + ".kml", AppConfig2.pendingTrackUrl);
			assertEquals(id, AppConfig2.pendingTrackItem.getTrackId());
			assertNull(AppConfig2.pendingTrackFile);
			assertTrue(tabs[t].isFinishing());
			// The pending fields are static; clearing them stops one tab's pick from passing the
			// next tab's check.
			AppConfig2.pendingTrackUrl = null;
			AppConfig2.pendingTrackItem = null;
		}
	}

	@Test
	public void aPickedTrackIsDownloadedDrawnZoomedAndRecorded() throws Exception {
		TrackShow show = startRegistered();
		ShareTrackListActivity list = openList(show);
		TrackListTimeActivity tab = startTab(list, "tabtime", TrackListTimeActivity.class);
		idleUntil(() -> tab.findViewById(near) != null);
		tab.findViewById(near).performClick();
		assertEquals(1, trackService.hotCount(near));
		// TrackShow downloads, draws and records the pending track only when it receives this
		// result.
		listFinished(show);

		File file = new File("sdcard/myTrack/" + near + ".kml");
		assertEquals(NEAR_KML, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		List<TrackOverlay> drawn = trackOverlays(show);
		assertEquals(1, drawn.size());
		assertEquals(2, drawn.get(0).points.size());
		GeoPoint center = show.mapView.getMapCenter();
		// The centre lies near the two points' midpoint: (39.9070 + 39.9100) / 2 = 39.9085 and
		// (116.3920 + 116.4000) / 2 = 116.396, within 0.02.
		assertEquals(39.9085, center.getLatitudeE6() / 1E6, 0.02);
		assertEquals(116.396, center.getLongitudeE6() / 1E6, 0.02);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("从服务器下载轨迹文件成功"));
		// The download is recorded with the local file path as its URL and the track's share time
		// as its description.
		TrackItem download = TrackDatabase.getTrackDownload(near);
		assertEquals("sdcard/myTrack/" + near + ".kml", download.getUrl());
		assertEquals("2024-05-01 08:00:00", download.getDescription());
		// TrackShow clears the pending fields once it has used them.
		assertNull(AppConfig2.pendingTrackUrl);
		assertNull(AppConfig2.pendingTrackItem);
	}

	@Test
	public void theTimeTabListsATrackSharedJustNowWhateverTheDeviceZone() throws Exception {
		// Added without a time; the time tab must still list it first when the default zone is
		// UTC.
		int fresh = trackService.addTrack(1001, "刚刚 分享", null, NEAR_KML);
		TrackListTimeActivity tab = inZone(java.util.TimeZone.getTimeZone("UTC"), () -> {
			TrackListTimeActivity list = startTab(openList(startRegistered()), "tabtime", TrackListTimeActivity.class);
			((Thread) field(list, "refreshThread")).join(10000);
			return list;
		});
		// Runs the screen update the refresh posted before the rows are read.
		idle();
		assertEquals(tracks(fresh, lake, wall, near), shown(tab.getWindow().getDecorView()));
	}

	@Test
	public void aTrackWithoutAHotCountIsStillListed() {
		// The track element carries no hot count, yet the parser still returns the item, with a
		// count of 1.
		ArrayList parsed = CommonUtils.parseTrackList("<r><s>1</s><track><tid>7</tid><disc>西湖</disc>"
				+ "<time>2024-05-01 08:00:00</time><slng>116.39</slng><slat>39.90</slat><dist>12.5</dist></track></r>");
		TrackItem item = (TrackItem) parsed.get(0);
		assertEquals(7, item.getTrackId());
		assertEquals(1, item.getCount());
		assertEquals(39.90, item.getStartLatitude(), 1e-9);
		assertEquals(116.39, item.getStartLongitude(), 1e-9);
	}

	/** Taps a track in the hot tab; it must send the local file, then TrackShow gets the result. */
	private void pickFromHotTab(TrackShow show, int id) throws Exception {
		TrackListHotActivity tab = startTab(openList(show), "tabhot", TrackListHotActivity.class);
		// The server's list replaces the cached one first, as a user would see before tapping.
		((Thread) field(tab, "refreshThread")).join(10000);
		idleUntil(() -> tab.findViewById(id) != null);
		int hot = trackService.hotCount(id);
		tab.findViewById(id).performClick();
		assertEquals(hot + 1, trackService.hotCount(id));
		// A track that was already downloaded is passed on as its local file, not as its URL.
		assertEquals("sdcard/myTrack/" + id + ".kml", AppConfig2.pendingTrackFile);
		assertNull(AppConfig2.pendingTrackUrl);
		listFinished(show);
		// TrackShow clears the pending file when it handles the result.
		assertNull(AppConfig2.pendingTrackFile);
	}

	@Test
	public void aDownloadedTrackOpensItsLocalFileAndABrokenOneIsDropped() throws Exception {
		TrackShow show = startRegistered();
		String local = "sdcard/myTrack/" + near + ".kml";
		new File("sdcard/myTrack").mkdirs();
		// The local file has three points, while the service's near track has two, so three drawn
		// points show that the local file was used.
		Files.write(new File(local).toPath(), kml(39.90, 116.39, 39.91, 116.40, 39.92, 116.41).getBytes(StandardCharsets.UTF_8));
		TrackItem item = new TrackItem();
		item.setTrackId(near);
		item.setUrl(local);
		TrackDatabase.insertTrackDownload(item);

		pickFromHotTab(show, near);
		assertEquals(3, trackOverlays(show).get(0).points.size());
		assertEquals(near, TrackDatabase.getTrackDownload(near).getTrackId());

		// With broken content, opening fails: nothing is drawn, an error toast shows and the
		// download record is deleted.
		Files.write(new File(local).toPath(), "<kml><coordinates>broken</coordinates>".getBytes(StandardCharsets.UTF_8));
		// Clears the map, so the track drawn by the first pick cannot count for the second.
		show.clearOverlays();
		pickFromHotTab(show, near);
		assertTrue(trackOverlays(show).isEmpty());
		assertEquals("打开轨迹文件失败，请确认轨迹文件正确！", ShadowToast.getTextOfLatestToast());
		assertNull(TrackDatabase.getTrackDownload(near));
	}

	@Test
	public void searchByNameListsTheTracksHoldingTheWordsAndABlankKeywordIsAnError() throws Exception {
		TrackShow show = startRegistered();
		ShareTrackListActivity list = openList(show);
		EditText box = (EditText) list.findViewById(R.id.edtkeywords);
		// A keyword of only spaces counts as blank: an alert shows and the list stays open.
		box.setText("  ");
		list.findViewById(R.id.ibtnSearch).performClick();
		assertEquals("您输入的关键词为空，请重新输入！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(list.isFinishing());
		// Clearing the started activities means the next check sees only the search intent.
		shadowOf(list).clearNextStartedActivities();

		box.setText(" 西湖 ");
		list.findViewById(R.id.ibtnSearch).performClick();
		Intent search = shadowOf(list).getNextStartedActivity();
		// The keyword is trimmed before it goes into the KEYWORDS extra.
		assertEquals("西湖", search.getStringExtra("KEYWORDS"));
		assertTrue(list.isFinishing());
		TrackListByNameActivity byName = Robolectric.buildActivity(TrackListByNameActivity.class, search).create().get();
		View root = byName.getWindow().getDecorView();
		idleUntil(() -> !shown(root).isEmpty());
		// The two tracks whose names hold the word are shown and are also cached under
		// nameListType.
		assertEquals(tracks(lake, near), shown(root));
		assertEquals(tracks(lake, near), cached(AppConfig2.nameListType));

		EditText box2 = (EditText) byName.findViewById(R.id.edtkeywordsinlist);
		box2.setText("");
		// Resets the dialogs, so the next check cannot match the earlier alert.
		ShadowAlertDialog.reset();
		byName.findViewById(R.id.ibtnSearchinlist).performClick();
		assertEquals("您输入的关键词为空，请重新输入！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		box2.setText("长城");
		byName.findViewById(R.id.ibtnSearchinlist).performClick();
		idleUntil(() -> shown(root).equals(tracks(wall)));
		assertEquals(tracks(wall), shown(root));

		// A pick here reaches TrackShow when it gets the shared list's (cancelled) result back.
		byName.findViewById(wall).performClick();
		assertEquals(1, trackService.hotCount(wall));
		listFinished(show);
		// Wall's KML has two points, so the drawn shared track has two.
		assertEquals(2, trackOverlays(show).get(0).points.size());
		assertTrue(new File("sdcard/myTrack/" + wall + ".kml").exists());
	}
}
