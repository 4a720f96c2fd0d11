/*
 * Checks the path from a tapped map marker to the cache screen. tap_marker builds a map_activity,
 * gives my_overlays one marker, taps it, and returns the intent Robolectric recorded. The first
 * test reads that intent's extras. The second starts cache_activity with the same intent and
 * clicks each button in turn.
 */
package zentetia.pl;

import android.content.Intent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class cache_activity_test {

	/** Taps a marker on the map, as my_overlays gets it, and returns the intent that the tap starts. */
	private static Intent tap_marker() {
		map_activity map = Robolectric.buildActivity(map_activity.class).setup().get();
		my_overlays markers = new my_overlays(map.getResources().getDrawable(R.drawable.marker), map);
		// The coordinates are integer microdegrees: 52231667 is 52.231667 degrees, and the title
		// has the form "id - name".
		markers.addOverlay(new OverlayItem(new GeoPoint(52231667, 21006111), "OP1003 - Palac Kultury", "OP1003 - Palac Kultury"));
		markers.onTap(0);
		// getNextStartedActivity gives null when the tap started nothing, so the tests then fail
		// on a NullPointerException rather than on an assertion.
		return shadowOf(map).getNextStartedActivity();
	}

	@Test
	public void tap_on_marker_opens_cache_screen() {
		Intent cache = tap_marker();
		assertEquals(cache_activity.class.getName(), cache.getComponent().getClassName());
		assertEquals("OP1003 - Palac Kultury", cache.getStringExtra("oc_title"));
		// The marker carries its id only inside its title text, so oc_id has to be cut from
		// "OP1003 - Palac Kultury".
		assertEquals("OP1003", cache.getStringExtra("oc_id"));
		// The coordinates travel as the marker's integer microdegrees, not as doubles.
		assertEquals(52231667, cache.getIntExtra("oc_lat_e6", 0));
		assertEquals(21006111, cache.getIntExtra("oc_lon_e6", 0));
	}

	@Test
	public void cache_screen_shows_title_and_buttons_open_navigation_and_pages() {
		cache_activity cache = Robolectric.buildActivity(cache_activity.class, tap_marker()).setup().get();
		assertEquals("OP1003 - Palac Kultury", cache.tv_title.getText().toString());
		// Navigation URIs give the microdegrees divided by 1e6 with six decimals (52231667 becomes
		// 52.231667); only the first adds mode=w, and the two pages differ only in the m. host.
		String[][] expected = {
				{"g_navigator", "google.navigation:ll=52.231667,21.006111&mode=w"},
				{"g_navigator2", "google.navigation:ll=52.231667,21.006111"},
				{"open_url", "http://m.zentetia.pl/viewcache.php?wp=OP1003"},
				{"open_url2", "http://zentetia.pl/viewcache.php?wp=OP1003"}};
		for (String[] button : expected) {
			// Buttons are looked up by resource name at run time; an unknown name gives id 0,
			// findViewById returns null, and the click throws.
			cache.findViewById(cache.getResources().getIdentifier(button[0], "id", "zentetia.pl")).performClick();
			Intent view = shadowOf(cache).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(button[1], view.getDataString());
		}
	}
}
