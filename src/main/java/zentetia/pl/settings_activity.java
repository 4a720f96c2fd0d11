package zentetia.pl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

/**
 * Edits two stored settings: whether the map follows the GPS position (track_map, 1 or 0, with 1
 * as the default) and a record limit kept as a string (rec_limit, with "200" as the default). It
 * sets map_activity.context itself so that oc_preferences.load works even if the map was never
 * created. It writes through one editor and reloads the preferences after each commit.
 */
public class settings_activity extends Activity {
    public EditText rec_limit;

	public SharedPreferences.Editor preferencesEditor;
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// This must be done before load on the next line, which reads this context.
		map_activity.context = getApplicationContext();
		oc_preferences.load();

		preferencesEditor = oc_preferences.pref.edit();

		
		final ToggleButton track_map = (ToggleButton) findViewById(R.id.track_map);
		
		track_map.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// The first commit writes any earlier pending edits, and the second one stores the
				// new toggle value.
				preferencesEditor.commit();

				  if (track_map.isChecked())
			       {
					  preferencesEditor.putInt("track_map", 1);

			            
			       }
			       else
			       {
					  preferencesEditor.putInt("track_map", 0);

			       }				
			    preferencesEditor.commit();
			    oc_preferences.load();
			}
		});
		// The toggle shows the stored value, and it is checked when nothing has been stored yet.
		if(oc_preferences.pref.getInt("track_map", 1) == 1)
		track_map.setChecked(true);
		else
			track_map.setChecked(false);
		
		
		rec_limit = (EditText) findViewById(R.id.rec_limit);
		
		rec_limit.setText(oc_preferences.pref.getString("rec_limit", "200"));
		
		rec_limit.addTextChangedListener(new TextWatcher() {


			public void afterTextChanged(Editable s) {
				// If the text does not parse, the value stays 0 and falls outside the stored
				// range. Typing "1000" stores "100" at the third key and then keeps it, because
				// 1000 is rejected.
				int val_in = 0;
				try {
					val_in = Integer.parseInt(rec_limit.getText().toString());
					
				} catch (Exception e) {
				}
					
				// only values from 100 to 500 are stored
				if(val_in > 99 && val_in < 501)
				{
					preferencesEditor.putString("rec_limit", Integer.toString(val_in));

					preferencesEditor.commit();
					
					
				    oc_preferences.load();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				
			}

		});
		
	}

		

}
