/*
 * Robolectric tests of the exchange-rate screen opened from the side menu. They cover converting
 * an amount into rupees and, after the swap button, from rupees back, plus the messages for a
 * blank amount and for an empty rate table. open waits for the currency spinner to get its
 * adapter; convert types an amount, gives the field focus and taps a button.
 */
package mu.astek.kotsa.exchangerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.R;
import mu.astek.kotsa.databasehelper.DatabaseHelper;
import mu.astek.kotsa.enums.SideMenuType;

public class ExchangeRateTest extends AppTest {

	@Test
	public void anAmountConvertsToRupeesAndBackWithTheRateAndItsDate() throws Exception {
		Host.downloaded();
		Activity screen = open();
		Spinner currency = screen.findViewById(R.id.spinnerCountry);
		assertEquals(4, currency.getAdapter().getCount());

		currency.setSelection(1);
		Host.run(0);
		assertEquals("United States - USD", Host.text(screen, R.id.countrySpinnerText));
		// With a rate of 45.2 rupees to the dollar, 10 USD gives 452.0 MUR. The inverse rate, 1 /
		// 45.2 ≈ 0.0221, shows rounded to 0.02.
		convert(screen, "10", R.id.buttonCalc);
		assertEquals("10.0 USD = 452.0 MUR", Host.text(screen, R.id.tvResult));
		assertEquals("1 MUR = 0.02 USD", Host.text(screen, R.id.textViewCountryRate));
		assertEquals("2025-12-10", Host.text(screen, R.id.textViewDate));

		// The swap converts the other way: 100 / 45.2 ≈ 2.212, which shows as 2.21 USD. The rate
		// line turns round too, and its expected text ends with a space, so the match is exact.
		convert(screen, "100", R.id.buttonSwap);
		assertEquals("100.0 MUR = 2.21 USD", Host.text(screen, R.id.tvResult));
		assertEquals("1 USD = 45.2 MUR ", Host.text(screen, R.id.textViewCountryRate));
	}

	@Test
	public void aBlankAmountOrNoRatesGiveTheirMessages() throws Exception {
		Host.downloaded();
		Activity screen = open();
		convert(screen, "", R.id.buttonCalc);
		assertEquals(screen.getString(R.string.blank_amount), Host.toast());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.relativeLayoutResult).getVisibility());

		// Every rate row is deleted through a separate helper and the screen is opened again. A
		// valid amount now gives the noDataAvailable toast, and the result area stays invisible.
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication()).open();
		db.executeSql("DELETE FROM t_exchange_rate");
		db.close();
		screen = open();
		convert(screen, "10", R.id.buttonCalc);
		assertEquals(screen.getString(R.string.noDataAvailable), Host.toast());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.relativeLayoutResult).getVisibility());
	}

	private static Activity open() {
		Activity screen = Host.tapMenuItem(SideMenuType.ExchangeRate);
		assertTrue(screen instanceof ExchangeRate);
		Host.check(Host.runUntil(20000, () -> screen.findViewById(R.id.spinnerCountry) != null
				&& ((Spinner) screen.findViewById(R.id.spinnerCountry)).getAdapter() != null), "the rates show");
		return screen;
	}

	/**
	 * Types the amount and taps the button; the amount field holds the focus (Robolectric's
	 * activity keeps no focus of its own).
	 */
	private static void convert(Activity screen, String amount, int button) {
		EditText amountText = screen.findViewById(R.id.editTextAmountDisplay);
		amountText.setText(amount);
		shadowOf(screen).setCurrentFocus(amountText);
		screen.findViewById(button).performClick();
		Host.run(0);
	}
}
