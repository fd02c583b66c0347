package mu.astek.kotsa.route;

import com.google.android.maps.GeoPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a route from the Google Directions JSON at the given URL.
 */
public class GoogleParser implements Route.Parser {
	private final String url;

	public GoogleParser(String url) {
		this.url = url;
	}

	/**
	 * Each step gives a segment (its html_instructions) and the points of its polyline. Any
	 * failure (network, status not OK, missing field) gives an empty route.
	 */
	@Override
	public Route parse() {
		Route route = new Route();
		try {
			JSONObject json = new JSONObject(read(url));
			JSONArray legs = json.getJSONArray("routes").getJSONObject(0).getJSONArray("legs");
			for (int i = 0; i < legs.length(); i++) {
				JSONArray steps = legs.getJSONObject(i).getJSONArray("steps");
				for (int j = 0; j < steps.length(); j++) {
					JSONObject step = steps.getJSONObject(j);
					route.addSegment(new Segment(step.getString("html_instructions")));
					route.addPoints(decodePolyLine(step.getJSONObject("polyline").getString("points")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new Route();
		}
		return route;
	}

	/**
	 * The body of a GET on the URL, read as UTF-8.
	 */
	static String read(String url) throws IOException {
		InputStream is = new URL(url).openConnection().getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8 * 1024];
			int numread;
			while ((numread = is.read(buf)) > 0) {
				out.write(buf, 0, numread);
			}
			return out.toString("UTF-8");
		} finally {
			is.close();
		}
	}

	/**
	 * Google's encoded polyline: each value a signed delta in 1E5 degrees, zigzag-encoded in
	 * 5-bit chunks (each + 63). Points come back in 1E6 (microdegrees).
	 */
	private static List<GeoPoint> decodePolyLine(String encoded) {
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		int index = 0;
		int lat = 0;
		int lng = 0;
		while (index < encoded.length()) {
			int[] delta = new int[2];
			for (int k = 0; k < 2; k++) {
				int b;
				int shift = 0;
				int result = 0;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			lat += delta[0];
			lng += delta[1];
			points.add(new GeoPoint(lat * 10, lng * 10));
		}
		return points;
	}
}
