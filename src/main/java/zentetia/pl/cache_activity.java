/*
 * Shows one cache picked on the map and offers four actions on it: navigation to its coordinates
 * in walking mode or in the default mode, and opening its page on the mobile site or the full
 * site. onCreate reads the title, id and microdegree coordinates from the extras that
 * my_overlays.onTap puts on the intent, then gives each button a listener that starts a view
 * intent.
 */
package zentetia.pl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class cache_activity extends Activity {
	public Button g_navigator;
	public Button g_navigator2;
	public Button open_url;
	public Button open_url2;
	public TextView tv_title;
	public int oc_lat_e6;
	public int oc_lon_e6;
	public String oc_title;
	public String oc_id;
	
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.cache_show);

Bundle extras = getIntent().getExtras();
    // finish() does not leave onCreate, so without extras the code below still runs, with the
    // title and id null and both coordinates 0.
    if (extras != null) {
        oc_title = extras.getString("oc_title");
        oc_id = extras.getString("oc_id");
        oc_lat_e6 = extras.getInt("oc_lat_e6");
        oc_lon_e6 = extras.getInt("oc_lon_e6");
          } else {
              finish();
          }


g_navigator = (Button)findViewById(R.id.g_navigator);
g_navigator2 = (Button)findViewById(R.id.g_navigator2);
open_url = (Button)findViewById(R.id.open_url);
open_url2 = (Button)findViewById(R.id.open_url2);
this.tv_title = (TextView)findViewById(R.id.tv_title);
// The title is the whole "<id> - <name>" string built in map_activity.add_markers.
tv_title.setText(this.oc_title);

g_navigator.setOnClickListener(new View.OnClickListener() {
	public void onClick(View v) {
		// navigation in walking mode
		String param = "google.navigation:ll="+Double.toString(oc_lat_e6/1e6)+","+Double.toString(oc_lon_e6/1e6)+"&mode=w";

		Intent i = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse(param));
		startActivity(i);
	}
});
g_navigator2.setOnClickListener(new View.OnClickListener() {
	public void onClick(View v) {
		// The microdegrees are turned into degrees, so 52500000 becomes "52.5". Without the
		// "&mode=w" suffix, navigation uses its own default mode.
		String param = "google.navigation:ll="+Double.toString(oc_lat_e6/1e6)+","+Double.toString(oc_lon_e6/1e6);

		Intent i = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse(param));
		startActivity(i);
	}
});

open_url.setOnClickListener(new View.OnClickListener() {
	public void onClick(View v) {

		// oc_id is appended without any encoding.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse("http://m.zentetia.pl/viewcache.php?wp="+oc_id));
				startActivity(intent);
	}
});
open_url2.setOnClickListener(new View.OnClickListener() {
	public void onClick(View v) {

		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse("http://zentetia.pl/viewcache.php?wp="+oc_id));
				startActivity(intent);
	}
});	
}
}
