/*
 * Robolectric tests of the map shown when the app starts without a network. offlineMap downloads
 * the data and the map, starts a fresh process with the network off and storage mounted, and waits
 * for the splash screen to hand over to OfflineMapActivity. The tests then wait for a stored tile
 * and count the markers in the SitesOverlay. They use tapMarker, which zooms and centres on a
 * client and touches its marker, to check the close-by list, the popup and, once the network is
 * back, the directions link. The popup check is borrowed from OnlineMapTest.
 */
package mu.astek.kotsa.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.R;
import mu.astek.kotsa.offlinemap.ClientItem;
import mu.astek.kotsa.offlinemap.OfflineMap;
import mu.astek.kotsa.offlinemap.SitesOverlay;
import mu.astek.kotsa.splashscreen.SplashScreen;

public class OfflineMapTest extends AppTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void withoutNetworkTheMapShowsTheDownloadedTilesWithTheMarkersPopupsAndCloseByList() throws Exception {
		Activity activity = offlineMap();
		OfflineMap map = Host.find(activity.getWindow().getDecorView(), OfflineMap.class);

		// The first folder under the current zoom level names the tile's x, and the first file in
		// it gives y, read from the part before the dot. For example, a folder 123 holding 456.png
		// gives the tile (zoom, 123, 456). The test then waits until the tile provider returns
		// that tile.
		File x = new File(SplashScreen.externalCacheDir, "Kotsa/Gmap/tiles/Google Maps/" + map.getZoomLevel()).listFiles()[0];
		String y = x.list()[0];
		MapTile tile = new MapTile(map.getZoomLevel(), Integer.parseInt(x.getName()), Integer.parseInt(y.substring(0, y.indexOf('.'))));
		assertTrue(Host.runUntil(10000, () -> map.getTileProvider().getMapTile(tile) != null));
		// All eight markers are present offline too.
		assertEquals(8, sites(map).size());

		// Client 3's marker opens the close-by list, with three rows.
		tapMarker(activity, map, 3);
		assertTrue(Host.current instanceof PerimeterGeoPoints);
		assertEquals(3, ((PerimeterGeoPoints) Host.current).getListView().getAdapter().getCount());

		activity.findViewById(R.id.menuButton).performClick();
		tapMarker(activity, map, 1);
		assertEquals("Creole Kitchen", Host.text(activity, R.id.popupName));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.popupMoreDetails).getVisibility());
		OnlineMapTest.checkPopupShowsWhole(activity);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void withTheNetworkBackAndNoFixGoToOpensTheDirectionsFromWhereTheDeviceIs() throws Exception {
		Activity activity = offlineMap();

		ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is reported as connected while the offline map is already open, and no location
		// fix is set. The directions intent then carries only client 1's coordinates, as the
		// destination.
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		tapMarker(activity, Host.find(activity.getWindow().getDecorView(), OfflineMap.class), 1);
		activity.findViewById(R.id.popupGoTo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.goToOkButton).performClick();
		Intent directions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://maps.google.com/maps?daddr=-20.01,57.58", directions.getDataString());
	}

	/**
	 * A start without network, with the data and the map downloaded, which opens the offline map.
	 */
	private static Activity offlineMap() throws Exception {
		Host.downloaded();
		// The network is switched off and storage mounted before the splash screen launches, so
		// its choice of map sees both.
		newProcess();
		Host.networkOff();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host.launch(SplashScreen.class);
		// The wait ends as soon as Host.current is no longer the splash screen; the assertion then
		// requires the offline map activity.
		Host.runUntil(20000, () -> !(Host.current instanceof SplashScreen));
		Activity activity = Host.current;
		assertTrue(activity instanceof OfflineMapActivity);
		return activity;
	}

	static SitesOverlay sites(OfflineMap map) {
		// The first SitesOverlay found is returned; without one, the test fails with an
		// AssertionError.
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof SitesOverlay) {
				return (SitesOverlay) overlay;
			}
		}
		throw new AssertionError("no markers");
	}

	/**
	 * Zooms in on the client's marker, as a user would, lets the map draw and taps the marker.
	 */
	static void tapMarker(Activity activity, OfflineMap map, int clientId) {
		SitesOverlay sites = sites(map);
		for (int i = 0; i < sites.size(); i++) {
			ClientItem item = sites.getItem(i);
			if (item.clientPoint.getClientId() == clientId) {
				// Zoom 15 centred on the marker puts the marker at the middle of the view. The
				// GeoPoint is rebuilt from the item's microdegree coordinates.
				map.getController().setZoom(15);
				map.getController().setCenter(new GeoPoint(item.getPoint().getLatitudeE6(), item.getPoint().getLongitudeE6()));
				View screen = activity.getWindow().getDecorView();
				// The whole window is drawn once into a bitmap of its size, so the map draws at
				// its new zoom and centre before the projection is read.
				screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
				Point p = map.getProjection().toMapPixels(item.getPoint(), null);
				// The touch point in the view is the marker's map-pixel position, minus the scroll
				// offset, plus half the view size. The touch lands 5 pixels above that point.
				Host.touch(map, p.x - map.getScrollX() + map.getWidth() / 2, p.y - map.getScrollY() + map.getHeight() / 2 - 5);
				Host.run(500);
				return;
			}
		}
		// This is reached only when no item in the overlay belongs to the client.
		throw new AssertionError("no marker " + clientId);
	}
}
