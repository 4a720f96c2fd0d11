package zentetia.pl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps one shared handle to the app's private preferences file, ocache_pref. map_activity's
 * location listener reads it and settings_activity writes it.
 */
public class oc_preferences {

	  public static final String MY_PREFERENCES = "ocache_pref";
	  /**
	   * Null until load first runs.
	   */
	  public static SharedPreferences pref;
	  
	  /**
	   * Call only after an onCreate has set map_activity.context.
	   */
	  public static void load()
	  {
		  pref = map_activity.context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
	  }
}
