/*
 * Tests the route screen reached from the side menu's Route item after Host.downloaded. The first
 * two tests wait up to 20000 for the route text, centre the map on the Port Louis fix at zoom 10,
 * convert Mahebourg's coordinates to pixels and touch there, then wait for the route's name and
 * steps. The first test also draws the map into a Canvas that records the drawn path's bounds, to
 * check that the line runs from the fix's pixel to Mahebourg's. The third test turns off GPS and
 * then the network and reads the menu's toasts. text() reads the route text, trimmed.
 */
package mu.astek.kotsa.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.LocationManager;
import android.widget.TextView;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.R;
import mu.astek.kotsa.enums.SideMenuType;
import mu.astek.kotsa.map.OnlineMapActivity;

/**
 * The route screen from the side menu: the route from the user's fix (in Port Louis) to a tapped
 * point, as the server's directions and reverse geocoding give it.
 */
public class RouteActivityTest extends AppTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTappedPointGetsTheRouteFromTheFixDrawnAndNamedWithItsSteps() throws Exception {
		// The fix is set before the map opens, so the route starts from it.
		Host.fix(-20.162, 57.502);
		Host.downloaded();
		Host.tapMenuItem(SideMenuType.Route);
		assertTrue(Host.runUntil(20000, () -> Host.current instanceof RouteActivity && text().length() > 0));
		// Before any tap, the route goes from the fix to the fix, and both ends are named Port
		// Louis.
		assertEquals("Port Louis to Port Louis :", text());

		// Zoomed in on the fix, as the map's zoom controls would.
		MapView map = (MapView) Host.current.findViewById(R.id.map);
		// GeoPoint takes microdegrees: -20.162 × 1,000,000 = -20162000.
		GeoPoint fix = new GeoPoint(-20162000, 57502000);
		map.getController().setCenter(fix);
		map.getController().setZoom(10);
		// Runs pending work before the projection is read, after the new centre and zoom.
		Host.run(0);
		GeoPoint mahebourg = new GeoPoint(-20405000, 57705000);
		Point to = map.getProjection().toPixels(mahebourg, null);
		Host.touch(map, to.x, to.y);
		assertTrue(Host.runUntil(20000, () -> text().startsWith("Port Louis to Mahebourg")));
		assertEquals("Port Louis to Mahebourg : Head to Mahebourg.", text());
		Host.checkReadable((TextView) Host.current.findViewById(R.id.textViewRoute));

		// The text's lines above the map set its height, so the points are placed as it is now.
		Point from = map.getProjection().toPixels(fix, null);
		to = map.getProjection().toPixels(mahebourg, null);

		final RectF drawn = new RectF();
		// The Canvas subclass stores the bounds of each path drawn instead of drawing it; if there
		// are several paths, the last one wins.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawPath(Path path, Paint paint) {
				path.computeBounds(drawn, true);
			}
		});
		// Mahebourg lies south and east of the fix, so the fix gives the left and top edges and
		// Mahebourg the right and bottom, within 2 pixels.
		assertEquals(from.x, drawn.left, 2);
		assertEquals(from.y, drawn.top, 2);
		assertEquals(to.x, drawn.right, 2);
		assertEquals(to.y, drawn.bottom, 2);
	}

	@Test
	public void withoutAFixATappedPointStillGetsItsSteps() throws Exception {
		Host.downloaded();
		Host.tapMenuItem(SideMenuType.Route);
		assertTrue(Host.runUntil(20000, () -> Host.current instanceof RouteActivity && text().length() > 0));
		tapMahebourg();
		assertTrue(Host.runUntil(20000, () -> text().endsWith(": Head to Mahebourg.")));
	}

	@Test
	public void withoutGpsOrNetworkTheMenuSaysSoAndStaysOnTheMap() throws Exception {
		Host.downloaded();
		// The GPS provider is disabled through the shadow location manager, which is reported
		// before the network is.
		shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Host.tapMenuItem(SideMenuType.Route);
		Host.run(500);
		assertEquals("Please turn on GPS.", Host.toast());

		Host.networkOff();
		Host.tapMenuItem(SideMenuType.Route);
		Host.run(500);
		assertEquals("No internet connection.", Host.toast());
		// After both refusals the online map is still the current screen.
		assertTrue(Host.current instanceof OnlineMapActivity);
	}

	/**
	 * Zooms out over the island, as the map's zoom controls would, and taps Mahebourg.
	 */
	private static void tapMahebourg() {
		// Uses the same fix centre, zoom 10 and Mahebourg point as the first test.
		MapView map = (MapView) Host.current.findViewById(R.id.map);
		map.getController().setCenter(new GeoPoint(-20162000, 57502000));
		map.getController().setZoom(10);
		Host.run(0);
		Point to = map.getProjection().toPixels(new GeoPoint(-20405000, 57705000), null);
		Host.touch(map, to.x, to.y);
	}

	private static String text() {
		return Host.text(Host.current, R.id.textViewRoute).trim();
	}
}
