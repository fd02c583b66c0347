/*
 * Robolectric tests of the emergency numbers screen, on a phone where the services sit in a
 * spinner and on a tablet where they sit in a list beside their numbers. Both tests open the
 * screen from the side menu, pick Police at index 2 and pass the numbers list to
 * checkNumbersAndCall. That helper checks the rows and the dial intent, then repeats the tap with
 * the SIM marked absent and expects the noSim toast instead of a call.
 */
package mu.astek.kotsa.emergency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.R;
import mu.astek.kotsa.enums.SideMenuType;

public class EmergencyTest extends AppTest {

	@Test
	public void aServiceListsItsNumbersHotlinesFirstAndATapDials() throws Exception {
		Host.downloaded();
		Activity emergency = Host.tapMenuItem(SideMenuType.Emergency);
		assertTrue(emergency instanceof Emergency);
		Spinner services = emergency.findViewById(R.id.spinnerEmergency);
		assertEquals("Ambulance, Fire Services, Police", Host.items(services.getAdapter()));

		// Index 2 is Police in the list asserted above. Host.run(0) lets the selection handler run
		// before the heading is read.
		services.setSelection(2);
		Host.run(0);
		assertEquals("Police", Host.text(emergency, R.id.emergencyText));

		checkNumbersAndCall(emergency, emergency.findViewById(R.id.listViewEmergency));
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void onATabletTheServicesAndTheirNumbersShowSideBySide() throws Exception {
		Host.downloaded();
		Activity emergency = Host.tapMenuItem(SideMenuType.Emergency);
		assertTrue(emergency instanceof EmergencyTablet);
		ListView services = emergency.findViewById(R.id.emergencyList);
		assertEquals("Ambulance, Fire Services, Police", Host.items(services.getAdapter()));

		// On the tablet, Police is picked with a row click rather than a spinner selection.
		services.performItemClick(services.getChildAt(2), 2, 2);
		Host.run(0);

		checkNumbersAndCall(emergency, emergency.findViewById(R.id.EmergencyListDetails));
	}

	/**
	 * The Police numbers show, hotline first; a tap calls it, or without a SIM says so.
	 */
	private static void checkNumbersAndCall(Activity emergency, ListView numbers) {
		assertEquals(View.VISIBLE, numbers.getVisibility());
		assertEquals(2, numbers.getAdapter().getCount());
		assertEquals("Police Emergency 999", row(numbers, 0));
		assertEquals("Police Headquarters 2031212", row(numbers, 1));

		numbers.performItemClick(numbers.getChildAt(0), 0, 0);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:999", call.getDataString());

		// Once the SIM is marked absent, the same tap must start no activity and must show the
		// noSim toast.
		shadowOf((TelephonyManager) emergency.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		numbers.performItemClick(numbers.getChildAt(0), 0, 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(emergency.getString(R.string.noSim), Host.toast());
	}

	private static String row(ListView list, int position) {
		// Each row is built fresh from the adapter with no view to reuse, and its name and phone
		// are joined by one space.
		View row = list.getAdapter().getView(position, null, list);
		return Host.text(row, R.id.emergencyName) + " " + Host.text(row, R.id.emergencyPhone);
	}
}
