/*
 * Opens settings from the map's menu, then starts settings_activity with that intent after
 * clearing the shared statics. It checks that the track_map toggle and the rec_limit field write
 * to oc_preferences.pref as soon as they change.
 */
package zentetia.pl;

import android.content.Intent;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class settings_activity_test {

	@Test
	public void menu_opens_settings_that_store_track_map_and_rec_limit() {
		map_activity map = Robolectric.buildActivity(map_activity.class).setup().get();
		shadowOf(map).clickMenuItem(R.id.settings);
		Intent intent = shadowOf(map).getNextStartedActivity();
		assertEquals(settings_activity.class.getName(), intent.getComponent().getClassName());
		// As when the process was killed and the system restores the settings screen alone.
		oc_preferences.pref = null;
		map_activity.context = null;
		// With both statics null, settings_activity must set up oc_preferences.pref on its own;
		// the reads below use the preferences it creates.
		settings_activity settings = Robolectric.buildActivity(settings_activity.class, intent).setup().get();

		ToggleButton track_map = (ToggleButton) settings.findViewById(R.id.track_map);
		// Each click flips the stored int, the first to 0 and the second to 1; each getInt default
		// is the opposite value, so a key that was never written fails.
		track_map.performClick();
		assertEquals(0, oc_preferences.pref.getInt("track_map", 1));
		track_map.performClick();
		assertEquals(1, oc_preferences.pref.getInt("track_map", 0));

		assertEquals("200", settings.rec_limit.getText().toString());
		// rec_limit is kept between 100 and 500: 99 stores 100, 501 stores 500, and an empty field
		// leaves the last stored value, 500. Since only setText is called, the field must store on
		// every text change.
		String[][] typed_and_stored = {{"100", "100"}, {"99", "100"}, {"500", "500"}, {"501", "500"}, {"", "500"}};
		for (String[] case_ : typed_and_stored) {
			settings.rec_limit.setText(case_[0]);
			assertEquals(case_[1], oc_preferences.pref.getString("rec_limit", "200"));
		}
	}
}
