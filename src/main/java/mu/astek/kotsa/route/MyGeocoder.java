package mu.astek.kotsa.route;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Reverse geocoding through the Google geocoding web service.
 */
public class MyGeocoder {

	/**
	 * The locality of the first result, else its formatted address. Never empty and never
	 * contains ':' (RouteActivity joins two names with ':' and splits them again); when no name
	 * is found, the coordinates are given instead, e.g. "-20.16090, 57.50120".
	 */
	public static String reverseGeocode(double lat, double lon) {
		String name = "";
		try {
			JSONObject json = new JSONObject(GoogleParser.read(
					"http://maps.google.com/maps/api/geocode/json?latlng=" + lat + "," + lon));
			JSONObject result = json.getJSONArray("results").getJSONObject(0);
			JSONArray components = result.getJSONArray("address_components");
			for (int i = 0; i < components.length() && name.length() == 0; i++) {
				JSONArray types = components.getJSONObject(i).getJSONArray("types");
				for (int j = 0; j < types.length(); j++) {
					if (types.getString(j).equals("locality")) {
						name = components.getJSONObject(i).getString("long_name");
						break;
					}
				}
			}
			if (name.length() == 0) {
				name = result.getString("formatted_address");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		name = name.replace(":", " ").trim();
		if (name.length() == 0) {
			name = String.format(Locale.US, "%.5f, %.5f", lat, lon);
		}
		return name;
	}
}
