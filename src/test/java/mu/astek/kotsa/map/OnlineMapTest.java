package mu.astek.kotsa.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.clientproducts.ClientProducts;
import mu.astek.kotsa.clientproducts.ClientProductsTab;
import mu.astek.kotsa.databasehelper.DatabaseHelper;
import mu.astek.kotsa.dto.RefCategoryDTO;
import mu.astek.kotsa.dto.RefCategoryDetailsDTO;
import mu.astek.kotsa.listview.KotSaListTab;
import mu.astek.kotsa.sidemenu.SideMenu;
import mu.astek.kotsa.sidemenu.SideMenuItem;

/**
 * The online map: markers, popup, close-by list, search, favourites, locate me, categories, banner.
 */
public class OnlineMapTest extends AppTest {

	@Test
	public void aMarkerTapOpensThePopupOfItsClientWithDetailsForSubscribersOnly() throws Exception {
		Activity map = Host.downloaded();
		assertEquals(8, markers(map));
		assertSame(category(1).getMarkerPaidOff(), marker(map, 1).getMarker(0));
		assertSame(category(1).getMarkerOff(), marker(map, 2).getMarker(0));

		tapMarker(map, 2);
		assertEquals("Seafood Shack", text(map, R.id.popupName));
		assertEquals(View.GONE, map.findViewById(R.id.popupMoreDetails).getVisibility());

		tapMarker(map, 1);
		assertEquals("Creole Kitchen", text(map, R.id.popupName));
		assertEquals("Royal Road Grand Baie Mauritius", text(map, R.id.popupAddress));
		assertNotNull(((ImageView) map.findViewById(R.id.popupImage)).getDrawable());
		assertTrue(map.findViewById(R.id.popupGoTo).isShown());
		map.findViewById(R.id.popupMoreDetails).performClick();
		Host.run(500);
		assertTrue(Host.current instanceof ClientProducts);
		assertEquals(1, Host.current.getIntent().getIntExtra("clientId", 0));
	}

	@Test
	public void severalClientsCloseByOpenTheirListWhereOnlySubscribersOpen() throws Exception {
		Activity map = Host.downloaded();
		tapMarker(map, 6);
		Host.run(500);
		assertTrue(Host.current instanceof PerimeterGeoPoints);
		ListView list = ((PerimeterGeoPoints) Host.current).getListView();
		assertEquals(3, list.getAdapter().getCount());

		list.performItemClick(null, 2, 2);
		assertEquals(Host.current.getString(R.string.noData), toast());
		list.performItemClick(null, 1, 1);
		Host.run(500);
		assertTrue(Host.current instanceof ClientProducts);
		assertEquals(3, Host.current.getIntent().getIntExtra("clientId", 0));
	}

	@Test
	public void favouritesMarkedInThePopupOrByTheStarAreShownAlone() throws Exception {
		Activity map = Host.downloaded();
		tapMarker(map, 2);
		((CheckBox) map.findViewById(R.id.popupFavorites)).performClick();
		assertSame(category(1).getMarkerFavoriteOn(), marker(map, 2).getMarker(0));

		tapMarker(map, 1);
		map.findViewById(R.id.popupMoreDetails).performClick();
		Host.run(500);
		Host.current.findViewById(R.id.favoriteButton).performClick();
		Host.current.onBackPressed();

		map.findViewById(R.id.favoritesButton).performClick();
		Host.run(300);
		assertEquals(2, markers(map));
		assertSame(category(1).getMarkerPaidFavOff(), marker(map, 1).getMarker(0));
		assertSame(category(1).getMarkerFavoriteOff(), marker(map, 2).getMarker(0));
	}

	@Test
	public void searchFiltersByNameOrAddressWithinTheCategoryWhenAskedAndASecondTapClearsIt() throws Exception {
		Activity map = Host.downloaded();
		chooseCategory(map, 2);
		assertEquals(3, markers(map));

		Dialog search = openSearch(map, "Blue");
		search.findViewById(R.id.searchSelectedCat).performClick();
		search.findViewById(R.id.searchOkButton).performClick();
		Host.run(300);
		assertEquals(1, markers(map));
		assertEquals(3, marker(map, 3).clientPoint.getClientId().intValue());

		map.findViewById(R.id.searchButton).performClick();
		Host.run(300);
		assertEquals(3, markers(map));

		openSearch(map, "Mahebourg").findViewById(R.id.searchOkButton).performClick();
		Host.run(300);
		assertEquals(2, markers(map));
		map.findViewById(R.id.searchButton).performClick();

		openSearch(map, "Nowhere").findViewById(R.id.searchOkButton).performClick();
		Host.run(300);
		assertEquals(0, markers(map));
		assertEquals(map.getString(R.string.noresult), toast());
	}

	@Test
	public void anEmptySearchChangesNothing() throws Exception {
		Activity map = Host.downloaded();
		Dialog search = openSearch(map, " ");
		search.findViewById(R.id.searchOkButton).performClick();
		Host.run(300);
		assertTrue(search.isShowing());
		assertEquals(map.getString(R.string.searchDialogText), ShadowToast.getTextOfLatestToast());
		assertEquals(8, markers(map));
	}

	@Test
	public void locateMeCentresTheMapOnTheFixOrAsksForGps() throws Exception {
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-20.3);
		fix.setLongitude(57.5);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Activity map = Host.downloaded();
		MapView view = find(map.getWindow().getDecorView(), MapView.class);
		view.getController().setCenter(new GeoPoint(-20000000, 57700000));

		map.findViewById(R.id.myLocationButton).performClick();
		GeoPoint centre = view.getProjection().fromPixels(view.getWidth() / 2, view.getHeight() / 2);
		assertEquals(-20300000, centre.getLatitudeE6());
		assertEquals(57500000, centre.getLongitudeE6());

		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		map.findViewById(R.id.myLocationButton).performClick();
		assertEquals(map.getString(R.string.gps_network_connection_msg), toast());
	}

	@Test
	public void aSideMenuCategoryReloadsTheMarkersAndIsHighlighted() throws Exception {
		Activity map = Host.downloaded();
		SideMenu menu = chooseCategory(map, 3);
		assertEquals(2, markers(map));
		assertEquals(3, marker(map, 5).clientPoint.getCategoryId().intValue());
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			SideMenuItem item = (SideMenuItem) menu.getAdapter().getItem(i);
			assertEquals(item.getValue() instanceof RefCategoryDTO && ((RefCategoryDTO) item.getValue()).getId() == 3, item.getSelected());
		}
	}

	@Test
	public void theBannerShowsTheAdAndOpensItsClientOrItsUrl() throws Exception {
		Activity map = Host.downloaded();
		ImageView banner = (ImageView) map.findViewById(R.id.footer_banner);
		assertTrue(banner.isShown());
		assertNotNull(banner.getDrawable());
		banner.performClick();
		Host.run(500);
		assertTrue(Host.current instanceof ClientProducts);
		assertEquals(3, Host.current.getIntent().getIntExtra("clientId", 0));

		ContentValues values = new ContentValues();
		values.put("adType", "CLIENTWITHURL");
		values.put("adParameter", "www.example.com");
		DatabaseHelper db = new DatabaseHelper(map).open();
		db.update("t_admob", values, null, null);
		db.close();
		chooseCategory(map, 1);
		banner.performClick();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com", browser.getDataString());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void onATabletTheMapAndTheListOpenTheirTabletScreens() throws Exception {
		Activity map = Host.downloaded();
		assertTrue(map instanceof OnlineMapActivityTab);
		tapMarker(map, 1);
		map.findViewById(R.id.popupMoreDetails).performClick();
		Host.run(500);
		assertTrue(Host.current instanceof ClientProductsTab);

		tapMarker(map, 3);
		Host.run(500);
		assertTrue(Host.current instanceof PerimeterGeoPointsTab);

		map.findViewById(R.id.mapListButton).performClick();
		Host.run(500);
		assertTrue(Host.current instanceof KotSaListTab);
		ListView list = (ListView) Host.current.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Host.run(500);
		assertTrue(Host.current instanceof ClientProductsTab);
	}

	static RefCategoryDetailsDTO category(int id) {
		for (RefCategoryDetailsDTO details : KotsaMain.categoryDetailList) {
			if (details.getCategoryDTO().getId() == id) {
				return details;
			}
		}
		throw new AssertionError("no category " + id);
	}

	public static SideMenu chooseCategory(Activity activity, int id) {
		SideMenu menu = find(activity.getWindow().getDecorView(), SideMenu.class);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			Object value = ((SideMenuItem) menu.getAdapter().getItem(i)).getValue();
			if (value instanceof RefCategoryDTO && ((RefCategoryDTO) value).getId() == id) {
				menu.performItemClick(null, i, i);
				Host.run(300);
				return menu;
			}
		}
		throw new AssertionError("no menu item " + id);
	}

	static Dialog openSearch(Activity activity, String text) {
		activity.findViewById(R.id.searchButton).performClick();
		Host.run(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.searchText)).setText(text);
		return dialog;
	}

	static CustomItem marker(Activity activity, int clientId) {
		for (Overlay overlay : find(activity.getWindow().getDecorView(), MapView.class).getOverlays()) {
			if (overlay instanceof SitesOverlay) {
				for (int i = 0; i < ((SitesOverlay) overlay).size(); i++) {
					CustomItem item = ((SitesOverlay) overlay).getItem(i);
					if (item.clientPoint.getClientId() == clientId) {
						return item;
					}
				}
			}
		}
		throw new AssertionError("no marker " + clientId);
	}

	/**
	 * Zooms in on the client's marker, as a user would before tapping it, and taps it.
	 */
	static void tapMarker(Activity activity, int clientId) {
		MapView map = find(activity.getWindow().getDecorView(), MapView.class);
		map.getController().setZoom(16);
		map.getController().setCenter(marker(activity, clientId).getPoint());
		Host.run(100);
		Point p = map.getProjection().toPixels(marker(activity, clientId).getPoint(), null);
		tap(map, p.x, p.y - 5);
		Host.run(100);
	}

	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The text of the last toast, also of one built on the app's own toast layout.
	 */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast.getView() != null && toast.getView().findViewById(R.id.text) != null) {
			return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static int markers(Activity activity) {
		int markers = 0;
		for (Overlay overlay : find(activity.getWindow().getDecorView(), MapView.class).getOverlays()) {
			if (overlay instanceof ItemizedOverlay) {
				markers += ((ItemizedOverlay<?>) overlay).size();
			}
		}
		return markers;
	}

	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
