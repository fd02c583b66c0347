/*
 * Robolectric tests of the client details screen, each reached the way a user gets there:
 * openClient picks a category in the side menu, taps the client's marker and then the popup's More
 * details, and waits until Host.current holds the details activity. The tests then check the name,
 * product tabs and contact page, the favourite star and planner link, the call dialog, the photo
 * gallery and its full-screen view, the offline behaviour and the tablet screens. Gallery checks
 * wait up to 20 seconds for the adapter to reach three photos, because the refresh from the server
 * finishes after the screen opens.
 */
package mu.astek.kotsa.clientproducts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.TabHost;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.R;
import mu.astek.kotsa.planner.AddEvent;
import mu.astek.kotsa.splashscreen.SplashScreen;

/**
 * A client's details, opened from its marker's popup on the map (client 1, Creole Kitchen, has
 * main.png stored by the first run and photo1/photo2 only on the server).
 */
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class ClientProductsTest extends AppTest {

	@Test
	public void theDetailsShowTheClientItsProductsAndTheGalleryRefreshedFromTheServer() throws Exception {
		Activity map = Host.downloaded();
		File folder = new File(SplashScreen.externalCacheDir, "Kotsa/1");
		// A copy named old.png is put beside main.png before the screen opens; the final folder
		// listing must hold exactly main.png, photo1.png and photo2.png, which shows the refresh
		// removed the copy and stored the two server photos.
		Files.copy(new File(folder, "main.png").toPath(), new File(folder, "old.png").toPath());
		Activity details = openClient(map, "Restaurants", 1);

		assertEquals("Creole Kitchen", Host.text(details, R.id.nameTextView));
		assertTrue(details.findViewById(R.id.categoryLogo).getBackground() != null);
		TabHost tabs = (TabHost) details.findViewById(R.id.productsTab);
		// The screen has three product tabs, and the second one, at index 1, is checked by the
		// title view inside its indicator.
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertEquals("Dinner", Host.text(tabs.getTabWidget().getChildTabViewAt(1), R.id.title));
		// The contact page is loaded as HTML with a base URL. Each expected piece must appear in
		// it: address, mobile, telephone, e-mail and web site. On a failure the message prints the
		// whole HTML.
		String contact = shadowOf((WebView) details.findViewById(R.id.webViewContact)).getLastLoadDataWithBaseURL().data;
		for (String part : new String[] { "Royal Road Grand Baie Mauritius", "<b>Mobile: </b> <br/>+23052501111",
				"<b>Telephone: </b> <br/>+2302631111", "info@creolekitchen.example", "http://www.creolekitchen.example" }) {
			assertTrue(contact, contact.contains(part));
		}
		assertEquals(View.VISIBLE, details.findViewById(R.id.playButton).getVisibility());
		// Switching to tab 1 makes its WebView the current view, and that view's last loaded HTML
		// carries the product text.
		tabs.setCurrentTab(1);
		assertTrue(shadowOf((WebView) tabs.getCurrentView()).getLastLoadData().data.contains("Creole curry and rougaille, from 450 Rs."));

		Gallery gallery = (Gallery) details.findViewById(R.id.gallery);
		assertTrue(Host.runUntil(20000, () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 3));
		String[] files = folder.list();
		// File.list gives no set order, so the names are sorted before the exact comparison.
		Arrays.sort(files);
		assertArrayEquals(new String[] { "main.png", "photo1.png", "photo2.png" }, files);
	}

	@Test
	public void theStarMakesTheClientAFavouriteAndAddToPlannerOpensAnEventNamedAfterIt() throws Exception {
		Activity details = openClient(Host.downloaded(), "Restaurants", 1);

		// Two clicks on the star toggle the client's row in t_favorites on and then off, so the
		// count goes from 1 back to 0.
		details.findViewById(R.id.favoriteButton).performClick();
		assertEquals(1, Host.count("SELECT * FROM t_favorites WHERE clientId = 1"));
		details.findViewById(R.id.favoriteButton).performClick();
		assertEquals(0, Host.count("SELECT * FROM t_favorites WHERE clientId = 1"));

		// After half a second the planner's add-event screen must be current, with its title field
		// filled with the client's name.
		details.findViewById(R.id.moreButton).performClick();
		Host.run(500);
		assertTrue(Host.current instanceof AddEvent);
		assertEquals("Creole Kitchen", Host.text(Host.current, R.id.edtTxtTitle));
	}

	@Test
	public void callListsTheMobileAndPhoneNumbersButNotTheFaxThenDialsTheChosenOne() throws Exception {
		Activity details = openClient(Host.downloaded(), "Hotels", 3);

		// The dialog holds two rows, mobile then telephone. Picking position 1 starts an
		// ACTION_CALL whose data is tel: followed by that second number.
		details.findViewById(R.id.buttonCall).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, dialog.getListView().getCount());
		assertEquals("+23052503333", dialog.getListView().getItemAtPosition(0));
		assertEquals("+2306313333", dialog.getListView().getItemAtPosition(1));
		shadowOf(dialog.getListView()).performItemClick(1);

		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+2306313333", call.getDataString());
	}

	@Test
	public void aGalleryPhotoOpensFullScreenAtThatPhotoAndATapGoesBack() throws Exception {
		Activity details = openClient(Host.downloaded(), "Restaurants", 1);
		Gallery gallery = (Gallery) details.findViewById(R.id.gallery);
		assertTrue(Host.runUntil(20000, () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 3));

		// Tapping position 2 opens the full-screen gallery with all three photos and the same
		// position selected. A tap on the selected photo then finishes that screen, which is the
		// way back to the details.
		gallery.performItemClick(null, 2, 2);
		Host.run(500);
		assertTrue(Host.current instanceof FullScreenGallery);
		Gallery full = (Gallery) Host.current.findViewById(R.id.galleryFullScreen);
		assertEquals(3, full.getCount());
		assertEquals(2, full.getSelectedItemPosition());
		full.performItemClick(full.getSelectedView(), 2, 2);
		assertTrue(Host.current.isFinishing());
	}

	@Test
	public void offlineTheGalleryKeepsTheStoredImagesAndStaysEmptyWithNone() throws Exception {
		Activity map = Host.downloaded();
		// The network goes off after the map is ready but before the details open, so the gallery
		// refresh cannot reach the server.
		Host.networkOff();
		Activity details = openClient(map, "Restaurants", 1);
		Host.run(1000);
		// Offline, the gallery shows just the one stored image, and the client's folder is left
		// holding only main.png.
		assertEquals(1, ((Gallery) details.findViewById(R.id.gallery)).getAdapter().getCount());
		assertArrayEquals(new String[] { "main.png" }, new File(SplashScreen.externalCacheDir, "Kotsa/1").list());

		details.onBackPressed();
		// openClient waits until Host.current is a ClientProducts, so it is reset to the map here;
		// left on the old details screen, that wait would pass at once.
		Host.current = map;
		new File(SplashScreen.externalCacheDir, "Kotsa/7/main.png").delete();
		// Client 7 is opened without choosing a category. With its only stored image deleted and
		// no network, the gallery gets no adapter at all.
		details = openClient(map, null, 7);
		assertEquals("Curepipe Grill", Host.text(details, R.id.nameTextView));
		assertNull(((Gallery) details.findViewById(R.id.gallery)).getAdapter());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void onATabletTheDetailsAndTheFullScreenPhotosOpenInTheirTabletScreens() throws Exception {
		Activity details = openClient(Host.downloaded(), "Restaurants", 1);
		// The xlarge-land qualifiers pick the tablet activities. ClientProductsTab also satisfies
		// openClient's wait, so it must be a ClientProducts.
		assertTrue(details instanceof ClientProductsTab);
		assertEquals(3, ((TabHost) details.findViewById(R.id.productsTab)).getTabWidget().getTabCount());
		Gallery gallery = (Gallery) details.findViewById(R.id.gallery);
		assertTrue(Host.runUntil(20000, () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 3));

		gallery.performItemClick(null, 1, 1);
		Host.run(500);
		// Picking position 1 opens the tablet full-screen gallery with position 1 selected.
		assertTrue(Host.current instanceof FullScreenGalleryTab);
		assertEquals(1, ((Gallery) Host.current.findViewById(R.id.galleryFullScreen)).getSelectedItemPosition());
	}

	/**
	 * The client's details as a user opens them: its category in the side menu, its marker on the
	 * map, then 'More details' in the popup.
	 */
	public static Activity openClient(Activity map, String category, int clientId) {
		openPopup(map, category, clientId);
		map.findViewById(R.id.popupMoreDetails).performClick();
		// Host.current must become a ClientProducts within 10 seconds, or Host.check fails with
		// the given text; the method returns whatever Host.current then holds.
		Host.check(Host.runUntil(10000, () -> Host.current instanceof ClientProducts), "the details open");
		return Host.current;
	}

	/**
	 * Picks the category (if any) in the side menu and taps the client's marker on the map.
	 */
	public static void openPopup(Activity map, String category, int clientId) {
		// A null category leaves the side menu as it is and only taps the marker. Each step is
		// followed by half a second of running so the screen can settle.
		if (category != null) {
			Host.chooseCategory(map, category);
			Host.run(500);
		}
		Host.tapMarker(map, clientId);
		Host.run(500);
	}
}
