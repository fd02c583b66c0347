/*
 * The tests open the Transport screen from the side menu on the first run's data and run route
 * searches through search. They compare rows flattened by row, and dialog tables flattened by
 * table, with expected strings. On a phone the screens are Bus and BusMoreRoutes; under
 * xlarge-land they are BusTab and BusMoreRoutesTab. Every expected route, price and schedule is
 * the data served by the stub backend.
 */
package mu.astek.kotsa.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.R;
import mu.astek.kotsa.enums.SideMenuType;

public class BusTest extends AppTest {

	/**
	 * Native graphics gives checkReadable real text layouts for measuring line widths, heights and
	 * breaks.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theRoutesBetweenTwoPlacesListWithTheirAlternativesAndSchedules() throws Exception {
		Host.downloaded();
		Activity bus = Host.tapMenuItem(SideMenuType.Transport);
		assertTrue(bus instanceof Bus);

		AutoCompleteTextView from = bus.findViewById(R.id.editTextFrom);
		from.setText("rose");
		// Typing "rose" makes the suggestion adapter offer both places that start with it, in that
		// order.
		assertEquals("rose belle, rose hill", Host.items(from.getAdapter()));

		search(bus, "rose hill", "curepipe");
		assertEquals(bus.getString(R.string.listHeader), Host.text(bus, R.id.nosearchResults));
		ListView list = bus.findViewById(R.id.buslist);
		assertEquals(1, list.getAdapter().getCount());
		// A single result whose last field reads "more" has alternatives behind its btnMore
		// button.
		assertEquals("Rose Hill - Curepipe | 3 | 35 | Rs. 38 | more", row(list, 0));

		// Clicking the first row and then running the looper opens the route's details dialog.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Host.run(0);
		Dialog details = ShadowDialog.getLatestDialog();
		assertEquals("3 (NTC)", text(details, R.id.route));
		assertEquals("Victoria Square (port Louis)", text(details, R.id.from));
		assertEquals("Jan Palach (curepipe)", text(details, R.id.to));
		Host.checkReadable((TextView) details.findViewById(R.id.from));
		Host.checkReadable((TextView) details.findViewById(R.id.to));
		// table joins rows with "; " and runs the cells of a row together, so the spacing in these
		// strings comes from the cells' own text.
		assertEquals("10 min   06:00-09:00; 20 min   09:00-16:00", table(details, R.id.timeinterval));
		assertEquals("WEEKDAY  05:30   19:00   ; SATURDAY  06:00   18:00   ; NONWORKINGDAY  06:30   17:00   ",
				table(details, R.id.frequency));
		details.findViewById(R.id.closeButton).performClick();

		list.getChildAt(0).findViewById(R.id.btnMore).performClick();
		Host.run(0);
		assertTrue(Host.current instanceof BusMoreRoutes);
		ListView others = Host.current.findViewById(R.id.listViewOtherRoutes);
		assertEquals(1, others.getAdapter().getCount());
		// The alternative row shows no "more", because its own button is hidden.
		assertEquals("Rose Hill - Curepipe | 19 | 40 | Rs. 38 | ", row(others, 0));
		others.performItemClick(others.getChildAt(0), 0, 0);
		assertEquals("19 (RHT)", text(ShadowDialog.getLatestDialog(), R.id.route));
	}

	@Test
	public void routesWithOneOrTwoChangesListOneRowPerLeg() throws Exception {
		Host.downloaded();
		Activity bus = Host.tapMenuItem(SideMenuType.Transport);

		// A route with one change gives two rows, one per leg, and the second search, with two
		// changes, gives three.
		search(bus, "quatre bornes", "mahebourg");
		ListView list = bus.findViewById(R.id.buslist);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Quatre Bornes - Curepipe | 3 | 25 | Rs. 28 | ", row(list, 0));
		assertEquals("Curepipe - Mahebourg | 9 | 45 | Rs. 38 | ", row(list, 1));

		search(bus, "pamplemousses", "rose belle");
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Pamplemousses - Port Louis | 215 | 20 | Rs. 28 | ", row(list, 0));
		assertEquals("Port Louis - Curepipe | 3 | 55 | Rs. 48 | more", row(list, 1));
		assertEquals("Curepipe - Rose Belle | 9 | 25 | Rs. 28 | ", row(list, 2));
	}

	@Test
	public void anUnknownPlaceAfterAFoundRouteSaysThereIsNoSuchRoute() throws Exception {
		Host.downloaded();
		Activity bus = Host.tapMenuItem(SideMenuType.Transport);
		search(bus, "port louis", "grand baie");
		assertEquals("Port Louis - Grand Baie | 215 | 50 | Rs. 38 | ", row(bus.findViewById(R.id.buslist), 0));

		// A failed search after a found one must empty the list and switch the nosearchResults
		// view from the header to the no-results text.
		search(bus, "port louis", "flic en flac");

		assertEquals(0, ((ListView) bus.findViewById(R.id.buslist)).getAdapter().getCount());
		assertEquals(View.VISIBLE, bus.findViewById(R.id.nosearchResults).getVisibility());
		assertEquals(bus.getString(R.string.noSearchResults), Host.text(bus, R.id.nosearchResults));
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void onATabletTheAlternativesOpenInTheTabletScreen() throws Exception {
		Host.downloaded();
		Activity bus = Host.tapMenuItem(SideMenuType.Transport);
		// On a tablet the side menu's Transport item opens BusTab instead of Bus.
		assertTrue(bus instanceof BusTab);
		search(bus, "rose hill", "curepipe");

		((ListView) bus.findViewById(R.id.buslist)).getChildAt(0).findViewById(R.id.btnMore).performClick();
		Host.run(0);

		assertTrue(Host.current instanceof BusMoreRoutesTab);
		assertEquals("Rose Hill - Curepipe | 19 | 40 | Rs. 38 | ", row(Host.current.findViewById(R.id.listViewOtherRoutes), 0));
	}

	/**
	 * Types both places and taps Search, then waits for the list. The field typed in last holds
	 * the focus (Robolectric's activity keeps no focus of its own).
	 */
	static void search(Activity bus, String from, String to) {
		AutoCompleteTextView fromText = bus.findViewById(R.id.editTextFrom);
		fromText.setText(from);
		((TextView) bus.findViewById(R.id.editTextTo)).setText(to);
		shadowOf(bus).setCurrentFocus(fromText);
		bus.findViewById(R.id.btnSearch).performClick();
		View list = bus.findViewById(R.id.buslist);
		// search fails with an AssertionError if the list is not visible within 20 seconds; the
		// extra 100 ms lets its rows fill in.
		Host.check(Host.runUntil(20000, () -> list.getVisibility() == View.VISIBLE), "the routes show");
		Host.run(100);
	}

	static String row(ListView list, int position) {
		// getView with no view to recycle builds a new row, so any position can be read, even one
		// not laid out on screen.
		View row = list.getAdapter().getView(position, null, list);
		return Host.text(row, R.id.textViewPath) + " | " + Host.text(row, R.id.textViewRoute) + " | "
				+ Host.text(row, R.id.textViewTime) + " | " + Host.text(row, R.id.textViewPrice) + " | "
				+ (row.findViewById(R.id.btnMore).getVisibility() == View.VISIBLE ? "more" : "");
	}

	/**
	 * Each child of the table must be a TableRow, and each cell in it a TextView, or the casts
	 * fail.
	 */
	static String table(Dialog dialog, int id) {
		TableLayout table = dialog.findViewById(id);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			s.append(i > 0 ? "; " : "");
			for (int j = 0; j < row.getChildCount(); j++) {
				s.append(((TextView) row.getChildAt(j)).getText());
			}
		}
		return s.toString();
	}

	/**
	 * This is the dialog counterpart of Host.text, which takes only an activity or a view.
	 */
	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

}
