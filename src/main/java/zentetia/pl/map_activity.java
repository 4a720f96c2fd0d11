/*
 * Shows a map that follows the GPS position and, when asked from the options menu, loads the
 * caches near the map center and draws them as tappable markers. onCreate sets up the map, the
 * static context, the GPS updates and the preferences. download_caches fetches JSON through
 * json_parser on a worker thread and passes it to add_markers on the main thread. add_markers
 * builds a new my_overlays and puts it on the map through update_map. While track_map is 1, the
 * location listener moves the map to each new fix, and onDestroy removes that listener and turns
 * off the location overlay.
 */
package zentetia.pl;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class map_activity extends MapActivity {

	/**
	 * Last GPS fix in degrees, written by location_listener.
	 */
	public double gps_latitude;
	public double gps_longitude;
	
	public MapView mapView;
    public MapController mapController;
    /**
     * Replaced on each add_markers call and null until the first load, so update_map must only be
     * called from there.
     */
    public my_overlays itemizedoverlay;
    /**
     * This is the live list returned by mapView.getOverlays(), so clearing it or adding to it
     * changes what the map draws.
     */
    public List<Overlay> map_overlays;
    public json_parser json_p;
    public LocationManager locationManager;
    public ProgressBar prg_caches;
    public MyLocationOverlay myLocationOverlay;
    public LocationListener gps_listener;
    
    /**
     * Static so show_error and oc_preferences.load can reach a context without an instance; it is
     * set in onCreate here and in settings_activity and must be set before either runs.
     */
    static Context context;

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.map);
	    mapView = (MapView) findViewById(R.id.map_view);
	    mapView.setBuiltInZoomControls(true);
	    mapController = mapView.getController();
	    json_p = new json_parser();
	    context = getApplicationContext();
	    prg_caches = (ProgressBar)findViewById(R.id.prg_caches);

	    locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
	    // The arguments are a minimum time of 1 ms and a minimum distance of 1000 m between
	    // updates. Callbacks come on this thread's looper, so they run only after onCreate returns
	    // and load below has set pref.
	    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1000, gps_listener = new location_listener());
	    
	    // This must come after context is set above, because load reads map_activity.context.
	    oc_preferences.load();
	    
	    myLocationOverlay = new MyLocationOverlay(this, mapView); 
	    mapView.getOverlays().add(myLocationOverlay); 
	    map_overlays = mapView.getOverlays();
	    myLocationOverlay.enableCompass(); 
        myLocationOverlay.enableMyLocation(); 
	}

	@Override
	protected void onDestroy() {
		// Without this the listener would keep receiving fixes and moving a destroyed map.
		locationManager.removeUpdates(gps_listener);
		myLocationOverlay.disableCompass();
		myLocationOverlay.disableMyLocation();
		super.onDestroy();
	}
	/**
	 * Clearing removes every overlay, including the location overlay added in onCreate, whose
	 * updates are then turned off, and leaves only the cache markers.
	 */
	public void update_map()
	{
	    // The first load removes the location overlay added in onCreate. Each later load removes
	    // the markers from the previous load.
	    if(!map_overlays.isEmpty())
	    {
	    	map_overlays.clear();
	    	myLocationOverlay.disableCompass();
	    	myLocationOverlay.disableMyLocation();
	    }
		map_overlays.add(itemizedoverlay);

	}
	

	/**
	 * MapActivity requires this; no route is ever drawn.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	/**
	 * Callable from any thread: the toast is shown on the main thread.
	 */
	public static void show_error(final String msg_s)
	{
		Log.d("error", msg_s);
		// The Handler on the main looper lets worker threads, such as the one in download_caches,
		// show a toast.
		new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
		Toast msg = Toast.makeText(context, msg_s, Toast.LENGTH_LONG);
		msg.show();
		}});
	}
	
	/**
	 * The network load runs on a new thread, and the map center is read when that thread starts;
	 * the markers are added on the main thread.
	 */
	public void download_caches()
	{
		            show_error("Start loading");
		            Thread thread = new Thread(new Runnable(){
		                public void run() {
		                	// The map view is read from the worker thread rather than from the
		                	// main thread.
		                	GeoPoint center_map = mapView.getMapCenter();
					double lat = center_map.getLatitudeE6()/1e6;
					double lon = center_map.getLongitudeE6()/1e6;
					Log.d("app", "Trwa pobieranie listy");
					final JSONObject json_data_result = json_p.load_caches(lat,lon);
		                	
		                	// add_markers updates the progress bar and the overlays, so it is
		                	// posted back to the main thread.
		                	runOnUiThread(new Runnable() { public void run() {
		                	add_markers(json_data_result);
		                	}});
		                }
		            });

		            thread.start();			
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
	    // Handle item selection 
	    switch (item.getItemId()) { 
	      // Handled items return false, while any other item goes to the superclass.
	      case R.id.download_caches: 
	    	  download_caches();
	        return (false); 
	        
	      case R.id.settings: 
	    	    Intent intent = new Intent(getBaseContext(),
	    	    		settings_activity.class);
                startActivity(intent);
	        return (false); 
	        
	      case R.id.exit:
		        Intent intent_close= new Intent(this,close_app.class);
		        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above close_app if close_app is
		        // already in the task, and finish() then closes this one too.
		        intent_close.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        this.startActivity(intent_close);
		        finish();
		        return (false); 
	        
	      default: 
	        return (super.onOptionsItemSelected(item)); 
	    } 
	  } 	
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.layout.map_menu, menu);
        return true;
    }
    
    
/**
 * Expects a "results" object whose keys are cache ids, with each value holding "name" and
 * "location" as "lat|lon". A bad entry is reported and skipped. Any other failure, including a
 * null argument or a missing "results", is reported before update_map runs, so the map stays as it
 * was.
 */
public void add_markers(JSONObject jObject)
{
	try {
		JSONObject new_caches = jObject.getJSONObject("results");
		// The progress bar goes from 0 up to the number of entries, with one step per entry that
		// succeeds.
		prg_caches.setMax(new_caches.length());
	     Iterator<String> iter = new_caches.keys();		

		Drawable drawable = this.getResources().getDrawable(R.drawable.marker);
		// A fresh overlay on each call, so markers from an earlier load do not add up.
		itemizedoverlay = new my_overlays(drawable, this);
	int item_count = 0;
		while(iter.hasNext())  
		{
			try{
            String key = iter.next();				

			String c_title = new_caches.getJSONObject(key).getString("name");
			
			// location is stored as "lat|lon"
			String[] loc_val_pos = new_caches.getJSONObject(key).getString("location").split("\\|");
			
			Log.d("loc", key);
			Log.d("loc", key+" - "+c_title);
			Log.d("loc", key+" - "+loc_val_pos[0]);
			
			// For example, "52.5|21.25" gives 52500000 and 21250000, and the int cast cuts off any
			// fraction. A location with no "|" throws at loc_val_pos[1] and is caught below.
			int lat = (int) (Double.parseDouble(loc_val_pos[0]) * 1e6);
			int lon = (int) (Double.parseDouble(loc_val_pos[1]) * 1e6);
			
			GeoPoint point = new GeoPoint(lat,lon);
			// my_overlays.onTap takes the cache id from the first space-separated word of this
			// title.
			OverlayItem overlayitem = new OverlayItem(point, key+" - "+c_title, key+" - "+c_title);
			itemizedoverlay.addOverlay(overlayitem);
			item_count = item_count + 1;
			
			prg_caches.setProgress(item_count);
			}
			catch (Exception e) {
				show_error(e.getMessage());
				
			}

			
			
		}
		// Resets the bar once every entry has been handled.
		prg_caches.setProgress(0);
		update_map();
	} catch (Exception e) {
		show_error(e.getMessage());
	}	
}
private class location_listener implements LocationListener {


	public void onLocationChanged(Location location) {


		gps_latitude = location.getLatitude();
		gps_longitude = location.getLongitude();
		GeoPoint point = new GeoPoint((int) (gps_latitude * 1e6),
		(int) (gps_longitude * 1e6));
			// The default of 1 means the map follows the position until the settings store 0.
			if(oc_preferences.pref.getInt("track_map", 1) == 1)
			{
			    mapController.animateTo(point);
			}
		
		
		
	}

	public void onProviderDisabled(String provider) {
	 

	}

	public void onProviderEnabled(String provider) {
	 

	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	 
	}

}}
