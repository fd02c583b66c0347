/*
 * Robolectric tests of the online map screen, each starting from the map that Host.downloaded
 * returns, which has eight markers. They check which drawable each marker takes from its
 * category's details, and the popup with its More details link. They also check the close-by list,
 * the search dialog, the favourites filter, locate-me, side-menu categories and the footer banner.
 * A last test checks the tablet activities chosen by the xlarge-land qualifiers. The static
 * helpers category, checkPopupShowsWhole and openSearch are shared, and OfflineMapTest calls
 * checkPopupShowsWhole too.
 */
package mu.astek.kotsa.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aMarkerTapOpensThePopupOfItsClientWithDetailsForSubscribersOnly() throws Exception {
		Activity map = Host.downloaded();
		assertEquals(8, Host.markers(map));
		// assertSame checks identity, not just an equal image: client 1's marker must be the very
		// getMarkerPaidOff drawable of category 1, and client 2's the getMarkerOff one.
		assertSame(category(1).getMarkerPaidOff(), Host.marker(map, 1).getMarker(0));
		assertSame(category(1).getMarkerOff(), Host.marker(map, 2).getMarker(0));

		map.findViewById(R.id.menuButton).performClick();
		// Client 2's popup hides More details. Client 1's popup shows its address, picture and Go
		// to button, and must fit on the screen.
		Host.tapMarker(map, 2);
		assertEquals("Seafood Shack", Host.text(map, R.id.popupName));
		assertEquals(View.GONE, map.findViewById(R.id.popupMoreDetails).getVisibility());

		Host.tapMarker(map, 1);
		assertEquals("Creole Kitchen", Host.text(map, R.id.popupName));
		assertEquals("Royal Road Grand Baie Mauritius", Host.text(map, R.id.popupAddress));
		checkPopupShowsWhole(map);
		assertNotNull(((ImageView) map.findViewById(R.id.popupImage)).getDrawable());
		assertTrue(map.findViewById(R.id.popupGoTo).isShown());

		// Client 1 is given a two-part address, and the category is chosen again before the tap.
		// The popup address must then wrap to two lines and still fit wholly on the screen.
		ContentValues values = new ContentValues();
		values.put("address1", "Chemin Mon Repos");
		values.put("address2", "Pamplemousses");
		DatabaseHelper db = new DatabaseHelper(map).open();
		db.update("t_address", values, "clientId = 1", null);
		db.close();
		map.findViewById(R.id.menuButton).performClick();
		Host.chooseCategory(map, "Restaurants");
		Host.tapMarker(map, 1);
		assertEquals(2, ((TextView) map.findViewById(R.id.popupAddress)).getLineCount());
		checkPopupShowsWhole(map);
		// More details starts the details activity with the client's id in the clientId extra.
		map.findViewById(R.id.popupMoreDetails).performClick();
		Host.run(500);
		assertTrue(Host.current instanceof ClientProducts);
		assertEquals(1, Host.current.getIntent().getIntExtra("clientId", 0));
	}

	@Test
	public void severalClientsCloseByOpenTheirListWhereOnlySubscribersOpen() throws Exception {
		Activity map = Host.downloaded();
		// Tapping marker 6 opens the close-by list with three rows. Row 2 shows the noData toast,
		// while row 1 opens the details of client 3.
		Host.tapMarker(map, 6);
		Host.run(500);
		assertTrue(Host.current instanceof PerimeterGeoPoints);
		ListView list = ((PerimeterGeoPoints) Host.current).getListView();
		assertEquals(3, list.getAdapter().getCount());

		list.performItemClick(null, 2, 2);
		assertEquals(Host.current.getString(R.string.noData), Host.toast());
		list.performItemClick(null, 1, 1);
		Host.run(500);
		assertTrue(Host.current instanceof ClientProducts);
		assertEquals(3, Host.current.getIntent().getIntExtra("clientId", 0));
	}

	@Test
	public void favouritesMarkedInThePopupOrByTheStarAreShownAlone() throws Exception {
		Activity map = Host.downloaded();
		// Ticking the popup's favourites box on client 2 swaps its marker to category 1's
		// getMarkerFavoriteOn drawable at once.
		Host.tapMarker(map, 2);
		((CheckBox) map.findViewById(R.id.popupFavorites)).performClick();
		assertSame(category(1).getMarkerFavoriteOn(), Host.marker(map, 2).getMarker(0));

		Host.tapMarker(map, 1);
		map.findViewById(R.id.popupMoreDetails).performClick();
		Host.run(500);
		// Client 1 is made a favourite through the star on its details screen, and back returns to
		// the map.
		Host.current.findViewById(R.id.favoriteButton).performClick();
		Host.current.onBackPressed();

		// The favourites button leaves just the two favourites: client 1 with the
		// getMarkerPaidFavOff drawable and client 2 with getMarkerFavoriteOff.
		map.findViewById(R.id.favoritesButton).performClick();
		Host.run(300);
		assertEquals(2, Host.markers(map));
		assertSame(category(1).getMarkerPaidFavOff(), Host.marker(map, 1).getMarker(0));
		assertSame(category(1).getMarkerFavoriteOff(), Host.marker(map, 2).getMarker(0));
	}

	@Test
	public void searchFiltersByNameOrAddressWithinTheCategoryWhenAskedAndASecondTapClearsIt() throws Exception {
		Activity map = Host.downloaded();
		Host.chooseCategory(map, "Hotels");
		assertEquals(3, Host.markers(map));

		// With the selected-category option ticked, Blue narrows the three hotels to client 3
		// alone. A second tap on the search button clears the search and brings all three back.
		Dialog search = openSearch(map, "Blue");
		search.findViewById(R.id.searchSelectedCat).performClick();
		search.findViewById(R.id.searchOkButton).performClick();
		Host.run(300);
		assertEquals(1, Host.markers(map));
		assertEquals(3, Host.marker(map, 3).clientPoint.getClientId().intValue());

		map.findViewById(R.id.searchButton).performClick();
		Host.run(300);
		assertEquals(3, Host.markers(map));

		// Without that option, Mahebourg matches two markers. The search is cleared again before
		// Nowhere, which leaves no markers and shows the noresult toast.
		openSearch(map, "Mahebourg").findViewById(R.id.searchOkButton).performClick();
		Host.run(300);
		assertEquals(2, Host.markers(map));
		map.findViewById(R.id.searchButton).performClick();

		openSearch(map, "Nowhere").findViewById(R.id.searchOkButton).performClick();
		Host.run(300);
		assertEquals(0, Host.markers(map));
		assertEquals(map.getString(R.string.noresult), Host.toast());
	}

	@Test
	public void anEmptySearchChangesNothing() throws Exception {
		Activity map = Host.downloaded();
		// A search of just a space keeps the dialog open, shows the searchDialogText toast and
		// leaves all eight markers.
		Dialog search = openSearch(map, " ");
		search.findViewById(R.id.searchOkButton).performClick();
		Host.run(300);
		assertTrue(search.isShowing());
		assertEquals(map.getString(R.string.searchDialogText), ShadowToast.getTextOfLatestToast());
		assertEquals(8, Host.markers(map));
	}

	@Test
	public void locateMeCentresTheMapOnTheFixOrAsksForGps() throws Exception {
		LocationManager locationManager = Host.locationManager();
		// GPS is enabled and a fix at -20.3, 57.5 is set before the map opens. The map is then
		// centred away at -20.0, 57.7, so the move can be seen.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Host.fix(-20.3, 57.5);
		Activity map = Host.downloaded();
		MapView view = Host.find(map.getWindow().getDecorView(), MapView.class);
		view.getController().setCenter(new GeoPoint(-20000000, 57700000));

		map.findViewById(R.id.myLocationButton).performClick();
		// The geo point at the view's centre pixel must equal the fix in microdegrees: -20.3 ×
		// 1,000,000 = -20300000 and 57.5 × 1,000,000 = 57500000.
		GeoPoint centre = view.getProjection().fromPixels(view.getWidth() / 2, view.getHeight() / 2);
		assertEquals(-20300000, centre.getLatitudeE6());
		assertEquals(57500000, centre.getLongitudeE6());

		// With GPS turned off, the same button shows the gps_network_connection_msg toast instead.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		map.findViewById(R.id.myLocationButton).performClick();
		assertEquals(map.getString(R.string.gps_network_connection_msg), Host.toast());
	}

	@Test
	public void aSideMenuCategoryReloadsTheMarkersAndIsHighlighted() throws Exception {
		Activity map = Host.downloaded();
		// Beaches, category 3, leaves two markers. The loop checks that each menu item is selected
		// exactly when its value is the RefCategoryDTO with id 3.
		SideMenu menu = Host.chooseCategory(map, "Beaches");
		assertEquals(2, Host.markers(map));
		assertEquals(3, Host.marker(map, 5).clientPoint.getCategoryId().intValue());
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			SideMenuItem item = (SideMenuItem) menu.getAdapter().getItem(i);
			assertEquals(item.getValue() instanceof RefCategoryDTO && ((RefCategoryDTO) item.getValue()).getId() == 3, item.getSelected());
		}
	}

	@Test
	public void theBannerShowsTheAdAndOpensItsClientOrItsUrl() throws Exception {
		Activity map = Host.downloaded();
		ImageView banner = (ImageView) map.findViewById(R.id.footer_banner);
		// The banner shows a picture, and a tap on it opens the details of client 3.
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
		Host.chooseCategory(map, "Restaurants");
		banner.performClick();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com", browser.getDataString());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void onATabletTheMapAndTheListOpenTheirTabletScreens() throws Exception {
		Activity map = Host.downloaded();
		// The xlarge-land qualifiers make the map an OnlineMapActivityTab. The details, the
		// close-by list and the client list then open as their tablet classes.
		assertTrue(map instanceof OnlineMapActivityTab);
		Host.tapMarker(map, 1);
		checkPopupShowsWhole(map);
		map.findViewById(R.id.popupMoreDetails).performClick();
		Host.run(500);
		assertTrue(Host.current instanceof ClientProductsTab);

		Host.tapMarker(map, 3);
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
		// Scans the category details held in KotsaMain for the given id; an unknown id fails the
		// test with an AssertionError.
		for (RefCategoryDetailsDTO details : KotsaMain.categoryDetailList) {
			if (details.getCategoryDTO().getId() == id) {
				return details;
			}
		}
		throw new AssertionError("no category " + id);
	}

	/**
	 * Checks that the open popup and its picture are wholly on the screen, and its name and
	 * address read whole.
	 */
	static void checkPopupShowsWhole(Activity activity) {
		Host.checkOnScreen(activity.findViewById(R.id.popupLayout));
		Host.checkOnScreen(activity.findViewById(R.id.popupImage));
		Host.checkReadable((TextView) activity.findViewById(R.id.popupName));
		Host.checkReadable((TextView) activity.findViewById(R.id.popupAddress));
	}

	static Dialog openSearch(Activity activity, String text) {
		// Taps the search button, waits 100 ms, takes the newest dialog and types the text without
		// confirming, so that callers can tick options before pressing OK.
		activity.findViewById(R.id.searchButton).performClick();
		Host.run(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.searchText)).setText(text);
		return dialog;
	}
}
