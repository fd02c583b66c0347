package mu.astek.kotsa.route;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A route: the points of its path and the instructions of its steps.
 */
public class Route {
	private final List<GeoPoint> points = new ArrayList<GeoPoint>();
	private final List<Segment> segments = new ArrayList<Segment>();

	public void addPoints(List<GeoPoint> points) {
		this.points.addAll(points);
	}

	public void addSegment(Segment segment) {
		segments.add(segment);
	}

	public List<GeoPoint> getPoints() {
		return points;
	}

	public List<Segment> getSegments() {
		return segments;
	}

	public interface Parser {
		/**
		 * Never null; an empty route when none could be read.
		 */
		Route parse();
	}
}
