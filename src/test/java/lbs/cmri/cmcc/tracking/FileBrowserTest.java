/*
 * Tests the file browser activity MyFile as TrackShow opens it from the "OpenTrack" menu item, on
 * a temporary tree holding a five-point KML walk, a broken KML file, a text file, a nested folder
 * and an empty dest folder. Helpers drive the UI like a user: browse starts TrackShow, stops its
 * threads and moves the browser to a folder; tap, longPress, type and ok click list rows and
 * dialog buttons and then drain the main looper; returnTo hands the browser's result back to
 * TrackShow. Tests check the listing, toasts and files on disk after copy, move, rename and
 * delete, and the inputs that are refused.
 */
package lbs.cmri.cmcc.tracking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sydedex.mapapi.GeoPoint;
import com.sydedex.mapapi.Overlay;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The file browser started by "OpenTrack", opening a KML track, and the file actions on a tree made here. */
public class FileBrowserTest extends AppTestBase {
	/**
	 * A fresh folder per test, so file actions in one test never affect another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File dir;
	private TrackShow show;
	private Intent request;

	@Before
	public void makeTree() throws Exception {
		dir = tmp.newFolder("tracks");
		StringBuilder kml = new StringBuilder("<kml><Document>");
		// walk.kml's five coordinates step 0.01 in longitude and 0.005 in latitude from about
		// 121.40,31.20, giving ends far enough apart to check the zoom.
		for (int i = 0; i < 5; i++) {
			kml.append("<coordinates>" + (121.40 + i * 0.01) + "," + (31.20 + i * 0.005) + "</coordinates>");
		}
		write(new File(dir, "walk.kml"), kml + "</Document></kml>");
		// bad.kml has a coordinates element that holds no number pair, so parsing it must fail.
		write(new File(dir, "bad.kml"), "<kml><coordinates>oops</coordinates></kml>");
		write(new File(dir, "notes.txt"), "hello");
		new File(dir, "a/inner").mkdirs();
		write(new File(dir, "a/inner/x.txt"), "x");
		// dest starts empty and is the target for copies and moves.
		new File(dir, "dest").mkdir();
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** TrackShow's menu "OpenTrack", then the path box and its go button to the given folder. */
	private MyFile browse(File folder) throws Exception {
		show = startTrackShow();
		// Stopping TrackShow's threads at once keeps position updates from changing the map or the
		// toasts while the browser is driven.
		stopThreads(show);
		idle();
		// The menu is inflated into an unshown PopupMenu only to get a real MenuItem for
		// onOptionsItemSelected, so a null anchor is enough.
		PopupMenu popup = new PopupMenu(show, null);
		show.getMenuInflater().inflate(R.menu.mainmenu, popup.getMenu());
		show.onOptionsItemSelected(popup.getMenu().findItem(R.id.menu_item_OpenTrack));
		ShadowActivity.IntentForResult started = shadowOf(show).getNextStartedActivityForResult();
		// Request code 1 marks the browser's result; returnTo later delivers the result under the
		// same request.
		assertEquals(1, started.requestCode);
		request = started.intent;
		MyFile browser = start(MyFile.class, request);
		// The browser opens at its own start folder; goTo moves it to the test's folder.
		goTo(browser, folder.getPath());
		return browser;
	}

	private static void goTo(MyFile browser, String path) {
		browser.pathInput.setText(path);
		browser.findViewById(R.id.goButton).performClick();
		idle();
	}

	private static List<String> listed(MyFile browser) {
		List<String> names = new ArrayList<String>();
		// Each adapter item is an entry name as a String, ".." included.
		ListAdapter adapter = browser.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add((String) adapter.getItem(i));
		}
		return names;
	}

	private static void tap(MyFile browser, String name) {
		ListView list = browser.getListView();
		// A name not in the list gives position -1; unlike longPress, tap does not check for this.
		list.performItemClick(null, listed(browser).indexOf(name), 0);
		idle();
	}

	/** Long-press on an entry and choose 0 copy, 1 move, 2 rename or 3 delete. */
	private static void longPress(MyFile browser, String name, int action) {
		ListView list = browser.getListView();
		int position = listed(browser).indexOf(name);
		assertTrue(name, position >= 0);
		// The long-click listener is called directly, and the action chooser it opens is then the
		// latest dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
		idle();
	}

	/** Types into the dialog's targetInput and presses its OK button; returns that dialog. */
	private static AlertDialog type(MyFile browser, String text) {
		browser.targetInput.setText(text);
		return ok();
	}

	private static AlertDialog ok() {
		// Presses the positive button of whichever dialog was made last; copy, move and rename
		// press it twice, first on the input dialog and then on the one that follows it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return dialog;
	}

	private static void assertShows(MyFile browser, File folder, String toast) {
		// After an action the browser must show the target folder in both currentPath and the path
		// box.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(folder.getPath(), browser.currentPath);
		assertEquals(folder.getPath(), browser.pathInput.getText().toString());
		List<String> expected = new ArrayList<String>();
		String[] names = folder.list();
		Arrays.sort(names);
		// Pass 0 collects folders and pass 1 files, each in sorted order; for dir this gives a,
		// dest, bad.kml, notes.txt, walk.kml.
		for (int pass = 0; pass < 2; pass++) {
			for (String name : names) {
				if (new File(folder, name).isDirectory() == (pass == 0)) {
					expected.add(name);
				}
			}
		}
		List<String> shown = listed(browser);
		// Only the tail of the listing is compared, leaving out entries shown before the folder's
		// own, such as "..".
		assertEquals(expected, shown.subList(shown.size() - expected.size(), shown.size()));
	}

	private void returnTo(MyFile browser) {
		// The browser must have finished with RESULT_OK; its result intent is delivered to
		// TrackShow as the system would for the same request.
		assertTrue(browser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		shadowOf(show).receiveResult(request, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
		idle();
	}

	@Test
	public void openTrackDrawsKmlInMagentaZoomedWithBothEnds() throws Exception {
		MyFile browser = browse(dir);
		tap(browser, "walk.kml");
		// The result carries the chosen file's full path in the "FileName" extra.
		assertEquals(new File(dir, "walk.kml").getPath(), shadowOf(browser).getResultIntent().getStringExtra("FileName"));
		returnTo(browser);
		// One opened-track entry per coordinate in walk.kml.
		assertEquals(5, ((List<?>) field(show, "openedTrack")).size());
		TrackOverlay track = null;
		List<GeoPoint> marks = new ArrayList<GeoPoint>();
		for (Overlay overlay : show.mapView.getOverlays()) {
			// The opened track is the TrackOverlay painted magenta; marker points are collected to
			// check that both ends are marked.
			if (overlay instanceof TrackOverlay && ((TrackOverlay) overlay).paint.getColor() == Color.MAGENTA) {
				track = (TrackOverlay) overlay;
			} else if (overlay instanceof MarkerOverlay) {
				marks.add(((MarkerOverlay) overlay).point);
			}
		}
		assertEquals(5, track.points.size());
		GeoPoint start = track.points.get(0);
		GeoPoint end = track.points.get(4);
		// hasPoint compares E6 latitude and longitude, so any two points with equal values match.
		assertTrue(hasPoint(marks, start) && hasPoint(marks, end));
		// Zoomed: both ends on screen and the track spans a good part of it.
		Point a = show.mapView.getProjection().toPixels(start, null);
		Point b = show.mapView.getProjection().toPixels(end, null);
		int w = show.mapView.getWidth();
		int h = show.mapView.getHeight();
		for (Point p : new Point[] { a, b }) {
			assertTrue(p + " in " + w + "x" + h, p.x >= 0 && p.x <= w && p.y >= 0 && p.y <= h);
		}
		// The ends must be more than a quarter of the width apart, e.g. over 120 px on a 480 px
		// map, so the view is zoomed to the track and not just centered on it.
		assertTrue(Math.abs(b.x - a.x) > w / 4);
	}

	private static boolean hasPoint(List<GeoPoint> points, GeoPoint p) {
		for (GeoPoint q : points) {
			if (q.getLatitudeE6() == p.getLatitudeE6() && q.getLongitudeE6() == p.getLongitudeE6()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void openTrackRefusesOtherFilesAndBadKml() throws Exception {
		MyFile browser = browse(dir);
		// A non-KML file still ends the browser; TrackShow refuses it with a toast and leaves
		// openedTrack null.
		tap(browser, "notes.txt");
		returnTo(browser);
		assertEquals("请选择轨迹文件，扩展名为kml", ShadowToast.getTextOfLatestToast());
		assertNull(field(show, "openedTrack"));
		// A second browser for the same request; entering a file's path in the box ends it with
		// that file as the result.
		browser = start(MyFile.class, request);
		goTo(browser, new File(dir, "bad.kml").getPath());
		returnTo(browser);
		assertEquals("打开轨迹文件失败，请确认轨迹文件正确！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void browsingListsFoldersThenFilesWithSizesAndEntersFolders() throws Exception {
		MyFile browser = browse(dir);
		// ".." first, then folders, then files, each group sorted by name.
		assertEquals(List.of("..", "a", "dest", "bad.kml", "notes.txt", "walk.kml"), listed(browser));
		ListView list = browser.getListView();
		// Row 4 is notes.txt, whose five bytes "hello" show as "5B".
		TextView size = (TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.f_text);
		assertEquals("5B", size.getText().toString());
		tap(browser, "a");
		assertEquals(new File(dir, "a").getPath(), browser.currentPath);
		assertEquals(List.of("..", "inner"), listed(browser));
		// An unknown folder only raises a toast; the listing stays as it was.
		goTo(browser, new File(dir, "missing").getPath());
		assertEquals("找不到该位置,请确定位置是否正确!", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("..", "inner"), listed(browser));
		tap(browser, "..");
		assertEquals(dir.getPath(), browser.currentPath);
	}

	@Test
	public void copyFileAndFolder() throws Exception {
		File dest = new File(dir, "dest");
		MyFile browser = browse(dir);
		longPress(browser, "notes.txt", 0);
		// The copy target box starts with the current folder.
		assertEquals(dir.getPath(), browser.targetInput.getText().toString());
		type(browser, dest.getPath());
		ok();
		assertEquals("hello", read(new File(dest, "notes.txt")));
		assertTrue(new File(dir, "notes.txt").isFile());
		assertShows(browser, dest, "已复制!");
		goTo(browser, dir.getPath());
		longPress(browser, "a", 0);
		// A trailing slash on the target is accepted, and the folder is copied with everything
		// inside it.
		type(browser, dest.getPath() + "/");
		ok();
		assertEquals("x", read(new File(dest, "a/inner/x.txt")));
		assertTrue(new File(dir, "a/inner/x.txt").isFile());
		assertShows(browser, dest, "已复制!");
	}

	@Test
	public void moveFileAndFolder() throws Exception {
		File dest = new File(dir, "dest");
		MyFile browser = browse(dir);
		longPress(browser, "notes.txt", 1);
		// Moving leaves nothing at the source, unlike copying.
		type(browser, dest.getPath());
		ok();
		assertEquals("hello", read(new File(dest, "notes.txt")));
		assertFalse(new File(dir, "notes.txt").exists());
		assertShows(browser, dest, "已移动!");
		goTo(browser, dir.getPath());
		longPress(browser, "a", 1);
		type(browser, dest.getPath());
		ok();
		assertEquals("x", read(new File(dest, "a/inner/x.txt")));
		assertFalse(new File(dir, "a").exists());
		assertShows(browser, dest, "已移动!");
	}

	@Test
	public void renameFileAndFolder() throws Exception {
		MyFile browser = browse(dir);
		longPress(browser, "notes.txt", 2);
		// The rename box starts with the entry's current name.
		assertEquals("notes.txt", browser.targetInput.getText().toString());
		type(browser, "memo.txt");
		ok();
		assertEquals("hello", read(new File(dir, "memo.txt")));
		assertFalse(new File(dir, "notes.txt").exists());
		assertShows(browser, dir, "已修改!");
		longPress(browser, "a", 2);
		type(browser, "b");
		ok();
		assertEquals("x", read(new File(dir, "b/inner/x.txt")));
		assertFalse(new File(dir, "a").exists());
		assertShows(browser, dir, "已修改!");
	}

	@Test
	public void deleteFileAndFolder() throws Exception {
		MyFile browser = browse(dir);
		longPress(browser, "notes.txt", 3);
		// Deleting asks first, naming the file, and acts only after OK.
		assertEquals("确定要删除文件'notes.txt'吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ok();
		assertFalse(new File(dir, "notes.txt").exists());
		assertShows(browser, dir, "已删除!");
		longPress(browser, "a", 3);
		ok();
		assertFalse(new File(dir, "a").exists());
		assertShows(browser, dir, "已删除!");
	}

	@Test
	public void takenUnchangedAndInvalidTargetsAreRefused() throws Exception {
		MyFile browser = browse(dir);
		longPress(browser, "notes.txt", 0);
		// Copying into its own folder clashes with the existing name: a toast appears and the
		// input dialog stays the latest one, so the user can enter another target.
		AlertDialog input = type(browser, dir.getPath());
		assertEquals("指定文件'notes.txt'与现有文件重名,请指定另一名称!", ShadowToast.getTextOfLatestToast());
		assertSame(input, ShadowAlertDialog.getLatestAlertDialog());
		longPress(browser, "notes.txt", 2);
		// Renaming to the same name is refused with a toast after the first OK.
		type(browser, "notes.txt");
		assertEquals("名称未修改!", ShadowToast.getTextOfLatestToast());
		longPress(browser, "notes.txt", 2);
		// A name containing a backslash is refused after the second OK, and notes.txt is left in
		// place.
		type(browser, "a\\b.txt");
		ok();
		assertEquals("请输入正确的格式(不包含//)!", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(dir, "notes.txt").isFile());
		// A folder copied or moved into itself is refused and nothing in it changes.
		File inner = new File(dir, "a/inner");
		// Action 0 copies and action 1 moves, each into a folder inside the source.
		for (int action = 0; action < 2; action++) {
			longPress(browser, "a", action);
			type(browser, inner.getPath());
			ok();
			assertEquals("出错!", ShadowToast.getTextOfLatestToast());
			// After the refusal, a still holds only inner and inner only x.txt.
			assertArrayEquals(new String[] { "inner" }, new File(dir, "a").list());
			assertArrayEquals(new String[] { "x.txt" }, inner.list());
		}
	}
}
