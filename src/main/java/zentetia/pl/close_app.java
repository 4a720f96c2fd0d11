/*
 * An activity with no screen: it calls super.onCreate, which Android requires before anything
 * else, then finish(), so it closes in the same step it opens.
 */
package zentetia.pl;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by the Exit item of map_activity's menu with FLAG_ACTIVITY_CLEAR_TOP; it finishes as
 * soon as it is created, so the app closes.
 */
public class close_app extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
