/*
 * Drives map_activity under Robolectric. Helpers start the activity, feed GPS fixes through the
 * shadow LocationManager, and pump the main looper while background work runs. The tests cover the
 * start-up views, map following controlled by track_map, the Exit path to close_app, downloads
 * from a local cache_server, and error toasts. Downloads go to the address in the zentetia.server
 * system property, so each network test sets it before clicking download.
 */
package zentetia.pl;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import zentetia.server.cache_server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class map_activity_test {

	private static map_activity start() {
		return Robolectric.buildActivity(map_activity.class).setup().get();
	}

	private static void gps_fix(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		// The fix goes to every registered listener; idle() then runs anything they posted to the
		// main thread, so the map has moved before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until done says so, while the download thread works. */
	private static void wait_for(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for up to 10 s; when time runs out it returns even though done is
		// still false, and the assertions that follow fail instead.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle, so that work posted during the last sleep also runs before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start_shows_map_progress_location_and_menu() {
		map_activity map = start();
		assertTrue(map.findViewById(R.id.map_view) instanceof MapView);
		assertTrue(map.findViewById(R.id.prg_caches) instanceof ProgressBar);
		// Index 0: the position overlay is added during start-up, ahead of any cache overlay a
		// download adds later.
		assertTrue(map.mapView.getOverlays().get(0) instanceof MyLocationOverlay);
		Menu menu = new PopupMenu(map, map.mapView).getMenu();
		map.onCreateOptionsMenu(menu);
		// Three items, which are the ones the other tests click: download_caches, settings and
		// exit.
		assertEquals(3, menu.size());
	}

	@Test
	public void map_follows_gps_only_while_track_map_is_1_and_stops_at_destroy() {
		// Kept as a controller so that destroy() can later be called on this same activity.
		ActivityController<map_activity> controller = Robolectric.buildActivity(map_activity.class).setup();
		map_activity map = controller.get();
		gps_fix(52.23, 21.01);
		// The expected centre is the fix in microdegrees, truncated by the int cast.
		assertEquals((int) (52.23 * 1e6), map.mapView.getMapCenter().getLatitudeE6());
		assertEquals((int) (21.01 * 1e6), map.mapView.getMapCenter().getLongitudeE6());
		// commit() writes synchronously, so the next fix already sees track_map 0 and the centre
		// stays at the first fix.
		oc_preferences.pref.edit().putInt("track_map", 0).commit();
		gps_fix(50.06, 19.94);
		assertEquals((int) (52.23 * 1e6), map.mapView.getMapCenter().getLatitudeE6());
		controller.destroy();
		// After destroy no GPS request may remain registered on the activity's LocationManager.
		assertTrue(shadowOf(map.locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
	}

	@Test
	public void exit_closes_the_app() {
		map_activity map = start();
		shadowOf(map).clickMenuItem(R.id.exit);
		Intent close = shadowOf(map).getNextStartedActivity();
		assertEquals(close_app.class.getName(), close.getComponent().getClassName());
		// The mask keeps only CLEAR_TOP, so other flags on the intent don't affect the check.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, close.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(map.isFinishing());
		// close_app is built from the very intent map_activity sent and must be finishing after
		// create alone.
		assertTrue(Robolectric.buildActivity(close_app.class, close).create().get().isFinishing());
	}

	@Test
	public void download_puts_nearest_caches_on_the_map() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress to point
		// the app at it.
		HttpServer server = cache_server.start(0, "stubs/caches.tsv");
		try {
			System.setProperty("zentetia.server", "http://127.0.0.1:" + server.getAddress().getPort());
			final map_activity map = start();
			// rec_limit 3 goes out as limit=3, so the server answers with only the three caches
			// nearest the centre it is sent.
			oc_preferences.pref.edit().putString("rec_limit", "3").commit();
			gps_fix(52.23, 21.01);
			shadowOf(map).clickMenuItem(R.id.download_caches);
			// The download runs off the main thread; itemizedoverlay stays null until markers are
			// added, and that is the condition polled here.
			wait_for(() -> map.itemizedoverlay != null);
			assertEquals(3, map.itemizedoverlay.size());
			assertEquals("OP1003 - Palac Kultury", map.itemizedoverlay.createItem(0).getTitle());
			// Titles join the cache id and name with " - ", and the point keeps the server's
			// latitude as microdegrees, 52231667 for 52.231667.
			assertEquals(52231667, map.itemizedoverlay.createItem(0).getPoint().getLatitudeE6());
			assertEquals("OP1008 - Stare Miasto", map.itemizedoverlay.createItem(1).getTitle());
			assertEquals("OP1010 - Lazienki", map.itemizedoverlay.createItem(2).getTitle());
			assertTrue(map.mapView.getOverlays().contains(map.itemizedoverlay));
			// Tapping index 1 must open the cache screen for OP1008, whose id comes from that
			// item's title.
			map.itemizedoverlay.onTap(1);
			assertEquals("OP1008", shadowOf(map).getNextStartedActivity().getStringExtra("oc_id"));
		} finally {
			// stop(0) closes at once, and finally runs it even when an assertion fails, so the
			// port is not left bound.
			server.stop(0);
		}
	}

	@Test
	public void bad_cache_and_unreachable_server_are_reported() throws Exception {
		final map_activity map = start();
		// OP1's location has no "|", so its longitude can't be read; only OP2 must be added, and
		// the toast must carry the "out of bounds" text of the index error.
		map.add_markers(new JSONObject("{\"results\": {\"OP1\": {\"name\": \"Bad\", \"location\": \"52.1\"},"
				+ " \"OP2\": {\"name\": \"Good\", \"location\": \"52.2|21.0\"}}}"));
		// Any work add_markers posted to the main thread runs here, before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, map.itemizedoverlay.size());
		assertEquals("OP2 - Good", map.itemizedoverlay.createItem(0).getTitle());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("out of bounds"));

		HttpServer server = cache_server.start(0, "stubs/caches.tsv");
		server.stop(0);
		// Starting a server and then stopping it yields a port that nothing listens on, so the
		// connection is refused at once rather than timing out.
		System.setProperty("zentetia.server", "http://127.0.0.1:" + server.getAddress().getPort());
		shadowOf(map).clickMenuItem(R.id.download_caches);
		// The wait ends once at least four toasts have been shown, the "out of bounds" one
		// included.
		wait_for(() -> ShadowToast.shownToastCount() >= 4);
		// json_parser shows e.toString(), so the toast text is the exception class followed by its
		// message.
		assertTrue(ShadowToast.showedToast("java.net.ConnectException: Connection refused"));
		// A failed download leaves the map open.
		assertFalse(map.isFinishing());
	}
}
