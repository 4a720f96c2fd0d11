/*
 * Runs under Robolectric as a JUnit test that asserts nothing. launch() resolves the package's
 * launcher activity from the manifest and starts it. It then prints that activity's view tree
 * through the recursive print, followed by its option menu items, each named by its resource
 * entry.
 */
package zentetia.pl;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the start command (README). Launches the app as a phone's launcher does and prints
 * what its screen and menu hold.
 */
@RunWith(RobolectricTestRunner.class)
public class app_start {

	@Test
	public void launch() throws Exception {
		// The activity started is whichever one the manifest marks as launcher, not a class named
		// here; if there is none this gives null and the next line fails on getComponent.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("zentetia.pl");
		// setup() drives create, start, postCreate, resume and visible, as a real launch does;
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Started " + activity.getClass().getName() + ", title \"" + activity.getTitle() + "\"");
		print(activity, activity.findViewById(android.R.id.content), "  ");
		// The menu as the framework builds it when the user opens it.
		Menu menu = new PopupMenu(activity, activity.findViewById(android.R.id.content)).getMenu();
		activity.onCreateOptionsMenu(menu);
		System.out.println("Menu:");
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// getResourceEntryName throws Resources.NotFoundException for an item whose id is not
			// a resource, such as one added in code with Menu.NONE.
			System.out.println("  " + activity.getResources().getResourceEntryName(item.getItemId()) + ": " + item.getTitle());
		}
	}

	private static void print(Activity activity, View view, String indent) {
		// A view without an id prints only its class name, and text is quoted only for TextView
		// and its subclasses, such as Button.
		String id = view.getId() == View.NO_ID ? "" : " " + activity.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		// Depth first: each level adds two spaces, so the content frame prints at two spaces and
		// its children at four.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(activity, ((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
