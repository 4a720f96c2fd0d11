/*
 * Builds one HTTP GET from a point and the rec_limit preference, reads the whole reply into a
 * JSONObject, and turns every failure into an error message plus an empty object, so callers never
 * get an exception from it.
 */
package zentetia.pl;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Asks the zentetia.pl server for the caches nearest to a point. The server's address is the
 * system property zentetia.server, by default http://zentetia.pl.
 */
public class json_parser {

	/**
	 * Returns {"results": {id: {"name": ..., "location": "lat|lon"}}} with at most rec_limit caches;
	 * when the server can't be reached or answers with an error, it tells the user and returns an
	 * empty object.
	 */
	public JSONObject load_caches(double lat, double lon)
	{
		try {
			// The pipe between latitude and longitude is percent-encoded, so 52.23|21.01 is sent
			// as 52.23%7C21.01; rec_limit falls back to "200" when it was never stored.
			String url = System.getProperty("zentetia.server", "http://zentetia.pl")
					+ "/caches?center=" + URLEncoder.encode(lat + "|" + lon, "UTF-8")
					+ "&limit=" + URLEncoder.encode(oc_preferences.pref.getString("rec_limit", "200"), "UTF-8");
			InputStream in = new URL(url).openStream();
			try {
				// The \A delimiter matches only at the start of input, so next() returns the whole
				// body as one token; an empty body makes next() throw, which the catch below turns
				// into an empty object.
				return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure ends here: a refused connection, an HTTP error status that makes
			// openStream throw, or a reply that isn't JSON.
			map_activity.show_error(e.toString());
			return new JSONObject();
		}
	}
}
