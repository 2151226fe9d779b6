package lbs.cmri.cmcc.tracking;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.cmcc.api.fpp.info.PluckConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.PositioningServerStub;
import stubs.TrackServiceStub;

/** Sets up the phone and the stand-in servers the way the app expects them, and resets the app's singletons. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
	static final String IMSI = "460001234567890";
	protected Application app;
	protected TrackServiceStub trackService;
	protected PositioningServerStub positioning;
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void setUpPhone() throws Exception {
		// Reset before each test as well, so statics left by an earlier class or a failed teardown
		// do not carry over.
		resetSingletons();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// Every media source reports a 500 ms duration with no preparation delay, so playback in
		// the app can prepare.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		useNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(IMSI);
		shadowOf(tm).setNetworkOperator("46000");
		setCell(4301, 20442);
		// The track service listens on the port the app is configured with, so AppConfig2.port
		// must parse as an int.
		trackService = TrackServiceStub.start(Integer.parseInt(AppConfig2.port));
		// Port 0 lets the system pick a free port; the app reaches it through
		// PluckConfig.adapterUrl.
		positioning = PositioningServerStub.start(0);
		PluckConfig.adapterUrl = positioning.adapterUrl();
	}

	@After
	public void tearDownPhone() throws Exception {
		for (ActivityController<?> controller : controllers) {
			if (controller.get() instanceof TrackShow) {
				stopThreads((TrackShow) controller.get());
			}
		}
		// The app's other threads (list loaders, earlier renewals) may still ask for a position;
		// they end here, and the location client stops, so that none of them starts a client or a
		// GPS listener for the next test. An interrupt that lands in a database call can be lost,
		// so it is repeated until the thread ends.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only the app's own threads are touched, with up to 50 tries of 100 ms, about 5 s per
			// thread.
			for (int i = 0; i < 50 && t.isAlive() && t.getClass().getName().startsWith("lbs.cmri.cmcc.tracking."); i++) {
				t.interrupt();
				t.join(100);
			}
		}
		// release runs before resetSingletons clears the field, so the live client is stopped
		// rather than just dropped.
		Field holder = LocationClientHolder.class.getDeclaredField("instance");
		holder.setAccessible(true);
		if (holder.get(null) != null) {
			((LocationClientHolder) holder.get(null)).release();
		}
		resetSingletons();
		trackService.stop();
		positioning.stop();
	}

	/** A connected network of this type, with no APN name (extra info). */
	void useNetwork(int type, String typeName) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED);
		// CommonUtils.openConnection picks the connection by the network's type name.
		org.robolectric.util.ReflectionHelpers.setField(network, "mTypeName", typeName);
		shadowOf(cm).setActiveNetworkInfo(network);
	}

	/** What the system calls on rotation, for an activity that handles orientation itself. */
	static void rotate(android.app.Activity activity) {
		// Copies the current configuration and changes only the orientation; the activity is not
		// recreated.
		android.content.res.Configuration landscape = new android.content.res.Configuration(
				activity.getResources().getConfiguration());
		landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
		activity.onConfigurationChanged(landscape);
	}

	/** Runs body with the phone set to another time zone. */
	static <T> T inZone(java.util.TimeZone zone, java.util.concurrent.Callable<T> body) throws Exception {
		java.util.TimeZone saved = java.util.TimeZone.getDefault();
		java.util.TimeZone.setDefault(zone);
		try {
			return body.call();
		} finally {
			// The previous default zone comes back even if body throws.
			java.util.TimeZone.setDefault(saved);
		}
	}

	void setCell(int lac, int cid) {
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(lac, cid);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
	}

	void setGpsFix(double lat, double lon) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
	}

	<T extends android.app.Activity> T start(Class<T> type, android.content.Intent intent) {
		// Controllers are kept so teardown can stop the threads of every TrackShow started.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.add(controller);
		idle();
		return controller.get();
	}

	TrackShow startTrackShow() {
		return start(TrackShow.class, null);
	}

	/** The options menu's item as the app inflates it, so that its title is the real one. */
	static android.view.MenuItem menuItem(TrackShow show, int id) {
		// A PopupMenu supplies a real Menu for onCreateOptionsMenu to fill.
		android.view.Menu menu = new android.widget.PopupMenu(show, show.mapView).getMenu();
		show.onCreateOptionsMenu(menu);
		return menu.findItem(id);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a background thread's message to reach the main looper. */
	static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Gives up after 200 rounds of 50 ms, about 10 s, without failing; callers must assert
		// afterwards.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static void stopThreads(TrackShow show) throws Exception {
		// The field is cleared first; registerThread and updateCheckThread are read by reflection,
		// and each thread gets up to 5 s to end after its interrupt.
		Thread renew = show.renewLocationThread;
		show.renewLocationThread = null;
		for (Thread t : new Thread[] { renew, (Thread) field(show, "registerThread"), (Thread) field(show, "updateCheckThread") }) {
			if (t != null) {
				t.interrupt();
				t.join(5000);
			}
		}
	}

	/**
	 * Clears the cached database, location client and signal singletons and the pending app state,
	 * so each test starts fresh.
	 */
	private static void resetSingletons() throws Exception {
		setStatic("lbs.cmri.cmcc.tracking.TrackDatabase", "instance", null);
		setStatic("lbs.cmri.cmcc.tracking.TrackDatabase", "database", null);
		setStatic("lbs.cmri.cmcc.tracking.LocationClientHolder", "instance", null);
		setStatic("com.cmcc.api.fpp.info.GpsDataPlucker", "instance", null);
		setStatic("com.cmcc.api.fpp.info.SignalStrengthMonitor", "instance", null);
		AppConfig2.pendingTrackUrl = null;
		AppConfig2.pendingTrackFile = null;
		AppConfig2.pendingTrackItem = null;
		AppConfig2.oauthVerifier = null;
	}

	private static void setStatic(String type, String name, Object value) throws Exception {
		Field f = Class.forName(type).getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
