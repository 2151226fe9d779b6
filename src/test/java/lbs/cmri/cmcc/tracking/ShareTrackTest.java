/*
 * Drives the track-sharing screen from start to end. Each test registers the phone's user through
 * TrackShow, records three GPS points into TrackDatabase, taps the share button on the main
 * screen, then taps the server, friend or weibo button. Results are checked on trackService's
 * stored tracks and requests, on AppState.postedStatuses, and on the toasts and started intents.
 * setUpShare and removeExports bracket every test: the first clears the posted statuses and notes
 * the files already in the export folder, and the second deletes only the files added since.
 */
package lbs.cmri.cmcc.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.TrackServiceStub;
import weibo.AppState;
import weibo.oauth.TrackRecord;

public class ShareTrackTest extends AppTestBase {
	/**
	 * Export folder read by the friend-share test; setUpShare and removeExports take a snapshot of
	 * it and restore it.
	 */
	private static final File KML_DIR = new File("/mnt/sdcard/myTrack");
	/**
	 * Files found in KML_DIR before the test; removeExports deletes any file not in this list.
	 */
	private final List<File> kmlBefore = new ArrayList<>();
	private TrackShow show;
	private AppConfig user;

	@Before
	public void setUpShare() {
		// Posted weibo statuses are held in a static list, so without this clear a post left by an
		// earlier test would break the size checks in the weibo tests.
		AppState.postedStatuses.clear();
		File[] files = KML_DIR.listFiles();
		// listFiles gives null when the folder is missing, so nothing is recorded and every file
		// found later counts as new.
		if (files != null) {
			kmlBefore.addAll(Arrays.asList(files));
		}
	}

	@After
	public void removeExports() {
		File[] files = KML_DIR.listFiles();
		// A null listing is replaced by an empty array, so the loop then does nothing.
		for (File f : files == null ? new File[0] : files) {
			// File.equals compares paths, so a file whose path existed before is kept even if the
			// test rewrote its content.
			if (!kmlBefore.contains(f)) {
				f.delete();
			}
		}
	}

	/** TrackShow registers the phone's user; its position renewal is stopped so that the recorded track stays as made here. */
	private void startRegistered() throws Exception {
		show = startTrackShow();
		// Registration runs on TrackShow's own thread, so the test waits until the current user
		// has been stored.
		idleUntil(() -> TrackDatabase.getCurrentUser() != null);
		stopThreads(show);
		user = TrackDatabase.getCurrentUser();
		assertNotNull(user);
		// Starts from an empty track table, so the three points that recordTrack inserts are the
		// only ones a share sends; later checks count exactly three.
		TrackDatabase.deleteAllTracks();
	}

	private static void recordTrack() {
		// Pairs of latitude and longitude; the last longitude, 116.4605, is what the tests later
		// expect as the track's end and inside the exported KML.
		double[][] points = { { 39.9063, 116.3914 }, { 39.9080, 116.3990 }, { 39.9087, 116.4605 } };
		for (double[] p : points) {
			Location l = new Location("gps");
			l.setLatitude(p[0]);
			l.setLongitude(p[1]);
			// insertTrackPoint returns false when it fails; asserting here stops the test before a
			// share can run on a partial track.
			assertTrue(TrackDatabase.insertTrackPoint(l));
		}
	}

	/** Taps ibtShareTrack on the main screen and opens the screen it starts. */
	private ShareTrackInputActivity openShare() {
		show.findViewById(R.id.ibtShareTrack).performClick();
		// The click only records the intent; start then builds the screen from that same intent,
		// so the screen gets its extras.
		Intent started = shadowOf(show).getNextStartedActivity();
		assertEquals(ShareTrackInputActivity.class.getName(), started.getComponent().getClassName());
		return start(ShareTrackInputActivity.class, started);
	}

	private static void fill(ShareTrackInputActivity share, String from, String to) {
		((EditText) share.findViewById(R.id.edtFrom)).setText(from);
		((EditText) share.findViewById(R.id.edtTo)).setText(to);
	}

	private long uploads() {
		// Counts the requests whose body holds the upload tag; a share that stops before sending
		// adds nothing to the count.
		return trackService.requests().stream().filter(r -> r.contains("<uploadtrack>")).count();
	}

	@Test
	public void shareToServerUploadsTodaysTrackThenItIsListed() throws Exception {
		startRegistered();
		recordTrack();
		ShareTrackInputActivity share = openShare();
		// Before anything is typed, the destination field is already filled in from the current
		// position; compare the empty field in the no-fix test.
		assertEquals("[北京市.北京市.东城区]", ((EditText) share.findViewById(R.id.edtTo)).getText().toString());
		fill(share, "天安门", "国贸");
		// Rotating keeps the screen, its buttons and what was typed.
		rotate(share);
		share.findViewById(R.id.btnShare2Server).performClick();

		assertEquals("分享成功，感谢您的分享！", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
		List<TrackServiceStub.Track> stored = trackService.tracks();
		assertEquals(1, stored.size());
		TrackServiceStub.Track track = stored.get(0);
		assertEquals(user.getUserId(), track.uid);
		assertEquals("天安门-->国贸", track.description);
		// split gives one more piece than there are tags, so a result of 3 means all three
		// recorded points reached the uploaded KML.
		assertEquals(3, track.kml.split("<coordinates>").length - 1);
		// The end longitude matches the last recorded point, within 0.001.
		assertEquals(116.4605, track.endLon, 1e-3);

		// Asks for the user's tracks with the same request builder that the my-track tab uses, to
		// show that the upload can be found by uid.
		String answer = CommonUtils.sendRequest(AppConfig2.trackListUrl,
				TrackListMyTrackActivity.buildTrackRequest(AppConfig2.userMode, String.valueOf(user.getUserId()), "10"), app);
		List<?> mine = CommonUtils.parseTrackList(answer);
		assertEquals(1, mine.size());
		assertEquals("天安门-->国贸", ((TrackItem) mine.get(0)).getName());
	}

	@Test
	public void shareToServerWithoutTextSendsLazyTextAndWithoutUserSendsNothing() throws Exception {
		startRegistered();
		recordTrack();
		ShareTrackInputActivity share = openShare();
		// With empty from and to fields, the description becomes a fixed placeholder text instead
		// of the two names joined by an arrow.
		fill(share, "", "");
		share.findViewById(R.id.btnShare2Server).performClick();
		assertEquals("这家伙很懒，什么都没有留下", trackService.tracks().get(0).description);

		// With the user row deleted, the share gets no user id: it shows an error toast and sends
		// nothing, so the upload count stays at the one from the first share.
		TrackDatabase.deleteUser(user);
		share = openShare();
		share.findViewById(R.id.btnShare2Server).performClick();
		assertEquals("没有获得用户编号", ShadowToast.getTextOfLatestToast());
		assertEquals(1, uploads());
	}

	@Test
	public void withoutFixToIsEmptyAndWithoutPointsSharingFails() throws Exception {
		startRegistered();
		setCell(1, 1);
		ShareTrackInputActivity share = openShare();
		// Without a fix the destination stays empty; with no recorded points the upload fails with
		// an error toast, and the service stores no track.
		assertEquals("", ((EditText) share.findViewById(R.id.edtTo)).getText().toString());
		share.findViewById(R.id.btnShare2Server).performClick();
		assertEquals("分享轨迹失败", ShadowToast.getTextOfLatestToast());
		assertTrue(trackService.tracks().isEmpty());
	}

	@Test
	public void shareToFriendAttachesTodaysKmlToAMail() throws Exception {
		startRegistered();
		ShareTrackInputActivity share = openShare();
		share.findViewById(R.id.btnShare2Friend).performClick();
		// No track points have been recorded yet, so sharing to a friend starts nothing.
		assertNull(shadowOf(share).getNextStartedActivity());

		recordTrack();
		share.findViewById(R.id.btnShare2Friend).performClick();
		// The mail is wrapped in a chooser; the ACTION_SEND intent itself travels in EXTRA_INTENT.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(share.getString(R.string.emailsubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(share.getString(R.string.emailcontent), mail.getStringExtra(Intent.EXTRA_TEXT));
		Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attachment URI points at the exported file in KML_DIR, which removeExports deletes
		// after the test.
		File kml = new File(attachment.getPath());
		assertEquals(KML_DIR, kml.getParentFile());
		String text = new String(Files.readAllBytes(kml.toPath()), "UTF-8");
		assertTrue(text.contains("<coordinates>116.4605"));
		// Three Placemark elements, one for each recorded point.
		assertEquals(3, text.split("<Placemark>").length - 1);
	}

	@Test
	public void firstWeiboShareAuthorisesThroughOauthActivity() throws Exception {
		startRegistered();
		recordTrack();
		ShareTrackInputActivity share = openShare();
		fill(share, "天安门", "国贸");
		share.findViewById(R.id.btnShare2weibo).performClick();

		// No weibo account is saved, so the click first starts OauthActivity for a result and
		// uploads nothing yet.
		Intent auth = shadowOf(share).getNextStartedActivityForResult().intent;
		assertEquals(OauthActivity.class.getName(), auth.getComponent().getClassName());
		assertTrue(auth.getStringExtra("url").startsWith("weibo-standin://oauth/authorize?oauth_token="));
		assertEquals(0, uploads());
		OauthActivity oauth = start(OauthActivity.class, auth);
		WebView web = oauth.webView;
		assertEquals(auth.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
		// Acts as the page redirecting to the callback: the WebViewClient reads oauth_verifier
		// from the URL into AppConfig2.oauthVerifier and finishes the activity.
		shadowOf(web).getWebViewClient().onPageStarted(web, "weibo-standin://callback?oauth_token=x&oauth_verifier=4321", null);
		assertEquals("4321", AppConfig2.oauthVerifier);
		assertTrue(oauth.isFinishing());

		// Handing OauthActivity's result back resumes the share: the verifier is used up and reset
		// to null, the account is saved with it as its pin, the track is uploaded and the status
		// is posted.
		shadowOf(share).receiveResult(auth, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
		assertNull(AppConfig2.oauthVerifier);
		NetworkConfig account = TrackDatabase.getWeiboAccount();
		assertNotNull(account);
		assertEquals("4321", account.getPin());
		assertEquals(1, trackService.tracks().size());
		assertEquals(1, AppState.postedStatuses.size());
		String posted = AppState.postedStatuses.get(0);
		// A posted status begins with the access token and a bar, so its prefix shows which
		// account posted it.
		assertEquals(account.getAccessToken(), posted.substring(0, posted.indexOf('|')));
		assertTrue(posted.contains("分享轨迹:天安门-->国贸。"));
		assertTrue(posted.contains(share.getString(R.string.downloadurl)));
		// The status links to the uploaded file through showTrackUrl, with the file URL encoded;
		// the name is 1.kml because it is the only track the service holds here.
		assertTrue(posted.contains(AppConfig2.showTrackUrl + URLEncoder.encode(AppConfig2.serviceBaseUrl + "uploadtrack/1.kml")));
		assertTrue(share.isFinishing());
	}

	@Test
	public void weiboShareWithSavedAccountPostsAtOnce() throws Exception {
		startRegistered();
		recordTrack();
		// Issues a token in AppState, so the saved account can post without going through
		// authorisation.
		TrackRecord token = AppState.issueAccessToken("saved", "1");
		NetworkConfig account = new NetworkConfig();
		account.setWeiboUserId("-");
		account.setUserId(user.getUserId());
		account.setPin("1");
		account.setAccessToken(token.getToken());
		account.setTokenSecret(token.getTokenSecret());
		TrackDatabase.insertWeiboAccount(account);

		ShareTrackInputActivity share = openShare();
		share.findViewById(R.id.btnShare2weibo).performClick();
		// With a saved account, OauthActivity is skipped: nothing is started, the track is
		// uploaded once and the status is posted at once.
		assertNull(shadowOf(share).getNextStartedActivity());
		assertEquals(1, uploads());
		assertEquals(1, AppState.postedStatuses.size());
		assertTrue(AppState.postedStatuses.get(0).startsWith(token.getToken() + "|分享轨迹:"));
		assertTrue(share.isFinishing());
		assertFalse(trackService.tracks().isEmpty());
	}
}
