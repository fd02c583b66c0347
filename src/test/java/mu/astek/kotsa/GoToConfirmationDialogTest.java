/*
 * Each test opens a client's popup on the map from the first run's data, taps 'Go to', confirms
 * the GoToConfirmationDialog and reads the intent the app asked to start. The intent is read
 * before any Host.run, because Host.follow, which Host.run calls, takes the next started activity
 * off Robolectric's queue. The expected maps URL takes its saddr from the fix given to Host.fix
 * and its daddr from client 1's point.
 */
package mu.astek.kotsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.clientproducts.ClientProductsTest;

/**
 * 'Go to' in a client's popup on the map: directions in the maps app from the user to the client.
 */
public class GoToConfirmationDialogTest extends AppTest {

	@Test
	public void withAFixConfirmingOpensTheDirectionsFromTheUserToTheClient() throws Exception {
		// The fix is set before Host.downloaded opens the map, so its degrees, -20.012 and 57.582,
		// turn up unchanged as saddr.
		Host.fix(-20.012, 57.582);
		Intent directions = confirmGoTo(1);

		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		assertEquals("http://maps.google.com/maps?saddr=-20.012,57.582&daddr=-20.01,57.58", directions.getDataString());
	}

	@Test
	public void withoutAFixConfirmingOpensTheDirectionsFromWhereTheDeviceIs() throws Exception {
		// With no last known position set, the URL is expected to carry only the daddr part.
		Intent directions = confirmGoTo(1);

		assertEquals("http://maps.google.com/maps?daddr=-20.01,57.58", directions.getDataString());
	}

	@Test
	public void withoutGpsOrNetworkTheAppSaysSoAndOpensNothing() throws Exception {
		// GPS is turned off for both halves of this test, so the second half checks the network
		// message with neither source available.
		shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertNull(confirmGoTo(1));
		assertEquals("Please turn on GPS.", Host.toast());

		Host.networkOff();
		Host.current.findViewById(R.id.popupGoTo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.goToOkButton).performClick();
		// Null here means neither confirm started an activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("No internet connection.", Host.toast());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void onATabletTheDialogIs600PixelsWideAndOpensTheDirections() throws Exception {
		Host.fix(-20.012, 57.582);
		Intent directions = confirmGoTo(1);

		// Under the xlarge-land qualifiers the dialog's layout is expected to be exactly 600
		// pixels wide.
		assertEquals(600, ShadowDialog.getLatestDialog().findViewById(R.id.goToLayout).getLayoutParams().width);
		assertEquals("http://maps.google.com/maps?saddr=-20.012,57.582&daddr=-20.01,57.58", directions.getDataString());
	}

	/**
	 * Opens the client's popup on the map, taps 'Go to' and confirms; the activity the app asks for
	 * then, if any.
	 */
	private static Intent confirmGoTo(int clientId) throws Exception {
		Activity map = Host.downloaded();
		ClientProductsTest.openPopup(map, "Restaurants", clientId);
		map.findViewById(R.id.popupGoTo).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GoToConfirmationDialog && dialog.isShowing());
		dialog.findViewById(R.id.goToOkButton).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
