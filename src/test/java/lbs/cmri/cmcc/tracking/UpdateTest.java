/*
 * Drives the in-app update flow under Robolectric. Starting TrackShow posts a version check, and a
 * newer release set on trackService brings up an offer dialog. Confirming the offer starts
 * UpdateService, which the test then runs itself before inspecting its notification. Each test
 * sets a release first and then goes only as far through offer() and download() as it needs. The
 * Before and After methods keep the downloaded file, and any folders made for it, from leaking
 * between tests.
 */
package lbs.cmri.cmcc.tracking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update check at TrackShow's start, the offer dialog and the download by UpdateService. */
public class UpdateTest extends AppTestBase {
	/**
	 * The file UpdateService is expected to write; the tests read it back, and the install intent
	 * must point at it.
	 */
	static final File APK = new File("/sdcard/mytrack/myTrack.apk");
	private boolean hadSdcard;

	@Before
	public void removeOldApk() {
		// Recorded before anything runs, so removeApk deletes the sdcard folder only when it was
		// absent at the start.
		hadSdcard = APK.getParentFile().getParentFile().exists();
		// A file left from an earlier run could let the byte comparison, or
		// assertFalse(APK.exists()), pass without a new download.
		APK.delete();
	}

	@After
	public void removeApk() {
		APK.delete();
		APK.getParentFile().delete(); // only when empty
		if (!hadSdcard) {
			APK.getParentFile().getParentFile().delete();
		}
	}

	AlertDialog offer() throws Exception {
		TrackShow show = startTrackShow();
		// The check runs on updateCheckThread rather than the main thread, so the dialog appears
		// only after some idling.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新", shadowOf(dialog).getTitle().toString());
		// The body must match exactly: the device model in ua and 1.0 in v, which is the version
		// every release below is compared against.
		assertTrue(trackService.requests().contains("<?xml version='1.0' encoding='UTF-8'?> <ci><ua>" + CommonUtils.getDeviceModel()
				+ "</ua><v>1.0</v></ci>"));
		return dialog;
	}

	/** Confirms the offer, runs the service that was started and waits for its last notification. */
	Notification download(AlertDialog dialog) throws Exception {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		assertEquals(trackService.baseUrl() + "apk/myTrack.apk", started.getStringExtra("URL"));
		// Robolectric only records the intent from startService, so the test builds the service
		// from that intent and delivers one start command itself (flags 0, start id 1).
		UpdateService service = Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1).get();
		// The service stops itself once the download has ended, whether it succeeded or failed, so
		// by then its notification holds the final text.
		idleUntil(() -> shadowOf(service).isStoppedBySelf());
		assertTrue(shadowOf(service).isStoppedBySelf());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(0);
	}

	@Test
	public void offerShowsNotesAndConfirmDownloadsApkForInstall() throws Exception {
		byte[] apk = new byte[50000];
		// A fixed seed gives the same 50000 bytes on every run, so assertArrayEquals catches a
		// truncated or altered file.
		new Random(9).nextBytes(apk);
		// The notes separate items with #, and the expected message shows each item on its own
		// line after the prompt.
		trackService.setRelease("1.1", "修正定位#新增WiFi热点", apk);
		AlertDialog dialog = offer();
		assertEquals("检查到更新版本，请确认是否更新！\n修正定位\n新增WiFi热点", shadowOf(dialog).getMessage().toString());
		Notification done = download(dialog);
		assertArrayEquals(apk, Files.readAllBytes(APK.toPath()));
		assertEquals("下载完成，点击安装", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(APK), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void missingApkEndsInFailureNotification() throws Exception {
		// The release stays on offer, but there is no file behind its download URL.
		trackService.setRelease("1.1", "修正定位", null);
		Notification failed = download(offer());
		assertEquals("下载失败，请稍后重试", failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// A failed download must not leave a partial file at the APK path.
		assertFalse(APK.exists());
	}

	@Test
	public void declineStartsNoDownload() throws Exception {
		trackService.setRelease("1.1", "修正定位", new byte[10]);
		AlertDialog dialog = offer();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void sameVersionIsNotOffered() throws Exception {
		// The release is 1.0, the same version the app sends in its check, so nothing newer is on
		// offer.
		trackService.setRelease("1.0", "修正定位", new byte[10]);
		TrackShow show = startTrackShow();
		((Thread) field(show, "updateCheckThread")).join(10000);
		idle();
		// Shows the check was really sent, so the missing dialog is the answer to it rather than a
		// skipped request.
		assertTrue(trackService.requests().stream().anyMatch(r -> r.contains("<ci>")));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
