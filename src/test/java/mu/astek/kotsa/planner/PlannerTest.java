/*
 * Tests the planner screen under Robolectric: the add screen writes an event to a calendar content
 * provider, stores its id in the app's t_event table, and the planner lists it as a row. Each test
 * starts with Host.downloaded, opens the planner from the side menu, and drives the add screen's
 * pickers and Save button. The helpers date, time and addEvent fill that screen. back replays
 * onResume on the planner before its rows are read. rowText and eventIds read what a test checks:
 * a row's hidden text and the ids kept in t_event. The tests cover a missing title, a refused
 * insert, a start moved past the end, more than a hundred rows, and French dates.
 */
package mu.astek.kotsa.planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import calendar.CalendarProvider;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.databasehelper.DatabaseHelper;
import mu.astek.kotsa.enums.SideMenuType;
import mu.astek.kotsa.service.PlannerService;
import mu.astek.kotsa.share.SharingListActivity;
import mu.astek.kotsa.share.SharingListActivityTab;
import mu.astek.kotsa.splashscreen.SplashScreen;

public class PlannerTest extends AppTest {

	/**
	 * Events table of the provider registered under the com.android.calendar authority; the tests
	 * read back here what the add screen inserted.
	 */
	static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");

	@Before
	public void calendar() {
		// A fresh CalendarProvider is registered before every test; the refusal test registers
		// NoCalendar over it for that authority.
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
	}

	@Test
	public void anEventIsSavedToTheCalendarWithItsReminderAndListedWithItsTimes() throws Exception {
		Host.downloaded();
		Activity planner = Host.tapMenuItem(SideMenuType.Planner);
		planner.findViewById(R.id.button_add2).performClick();
		// The activity Host.run returns is the add screen that the click opened.
		Activity add = Host.run(500);
		((EditText) add.findViewById(R.id.edtTxtTitle)).setText("Le Morne");
		((EditText) add.findViewById(R.id.edtTxtDescription)).setText("Hike");
		((EditText) add.findViewById(R.id.edtTxtLocation)).setText("South west");
		// DatePickerDialog months count from zero, so 4 is May; the date button shows dd-MM-yyyy,
		// and 6 May 2030 reads 06-05-2030.
		add.findViewById(R.id.btnFromDate).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2030, 4, 6);
		Host.confirm();
		assertEquals("the end follows the start", "06-05-2030", Host.text(add, R.id.btnToDate));
		add.findViewById(R.id.btnFromTime).performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(10, 30);
		Host.confirm();
		add.findViewById(R.id.btnToTime).performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(12, 0);
		Host.confirm();
		((Spinner) add.findViewById(R.id.spnReminder)).setSelection(4);
		// Reminder position 4 was selected above; the reminder row checked below holds 60 minutes,
		// so that position gives one hour before the event.
		add.findViewById(R.id.btnSave).performClick();

		assertEquals(add.getString(R.string.eventSaved), Host.toast());
		assertTrue(add.isFinishing());
		Cursor event = add.getContentResolver().query(EVENTS, null, null, null, null);
		assertTrue(event.moveToFirst());
		assertEquals("Le Morne", event.getString(event.getColumnIndex("title")));
		assertEquals("Hike", event.getString(event.getColumnIndex("description")));
		assertEquals("South west", event.getString(event.getColumnIndex("eventLocation")));
		// GregorianCalendar uses the default time zone and the same zero-based month, so these
		// millis match the local 10:30 and 12:00 picked in the dialogs.
		assertEquals(new GregorianCalendar(2030, 4, 6, 10, 30).getTimeInMillis(), event.getLong(event.getColumnIndex("dtstart")));
		assertEquals(new GregorianCalendar(2030, 4, 6, 12, 0).getTimeInMillis(), event.getLong(event.getColumnIndex("dtend")));
		long id = event.getLong(event.getColumnIndex("_id"));
		Cursor reminder = add.getContentResolver().query(Uri.parse("content://com.android.calendar/reminders"), null, null, null, null);
		assertTrue(reminder.moveToFirst());
		assertEquals(id, reminder.getLong(reminder.getColumnIndex("event_id")));
		assertEquals(60, reminder.getInt(reminder.getColumnIndex("minutes")));
		event.close();
		reminder.close();
		// The calendar's _id of the new event is also the first eventId in t_event, which links
		// the app's own table to the calendar row.
		assertEquals(id, eventIds()[0]);

		back(planner);
		// A row's text is the title, then the start followed by " - ", then the end, then a dashed
		// line, each on its own line.
		assertEquals("Le Morne\n2030 May 06, 10:30 - \n2030 May 06, 12:00\n----------------\n", rowText(planner, 1));
	}

	@Test
	public void anEventWithoutATitleIsNotSaved() throws Exception {
		Host.downloaded();
		Host.tapMenuItem(SideMenuType.Planner).findViewById(R.id.button_add2).performClick();
		Activity add = Host.run(500);
		((EditText) add.findViewById(R.id.edtTxtDescription)).setText("Hike");
		add.findViewById(R.id.btnSave).performClick();

		// With no title the titleError toast shows, the add screen stays open, and neither the
		// calendar nor t_event gains a row.
		assertEquals(add.getString(R.string.titleError), Host.toast());
		assertFalse(add.isFinishing());
		Cursor events = add.getContentResolver().query(EVENTS, null, null, null, null);
		assertEquals(0, events.getCount());
		events.close();
		assertEquals(0, eventIds().length);
	}

	/**
	 * Runs with the xlarge-land resource qualifiers.
	 */
	@Test
	@Config(qualifiers = "xlarge-land")
	public void selectAllAndNoneThenShareTheChosenEventsAsTheJourney() throws Exception {
		Host.downloaded();
		Activity planner = Host.tapMenuItem(SideMenuType.Planner);
		addEvent(planner, "Chamarel");
		addEvent(planner, "Grand Baie");
		back(planner);
		Button selectAll = (Button) planner.findViewById(R.id.selectAll);
		Button share = (Button) planner.findViewById(R.id.button_share);
		// Share stays disabled while no row is checked.
		assertFalse(share.isEnabled());

		selectAll.performClick();
		// Row checkboxes have ids equal to their row numbers, here 1 for Chamarel and 2 for Grand
		// Baie.
		assertTrue(((CheckBox) planner.findViewById(1)).isChecked() && ((CheckBox) planner.findViewById(2)).isChecked());
		// Once everything is selected, the button's label switches to selectNone, and the next
		// click clears every box.
		assertEquals(planner.getString(R.string.selectNone), selectAll.getText().toString());
		selectAll.performClick();
		assertFalse(((CheckBox) planner.findViewById(1)).isChecked() || ((CheckBox) planner.findViewById(2)).isChecked());
		assertFalse(share.isEnabled());

		// Only row 2 is checked, so the shared text is that row's text alone.
		planner.findViewById(2).performClick();
		share.performClick();
		Activity sharing = Host.run(500);
		assertTrue(sharing instanceof SharingListActivityTab);
		Intent intent = sharing.getIntent();
		// The journey opens SharingListActivityTab with the subject "My journey" and the checked
		// rows' text.
		assertEquals("My journey", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(rowText(planner, 2), intent.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Grand Baie\n"));
	}

	@Test
	public void eventsDeletedFromTheCalendarDisappearARowSharesItselfAndEditSaysWhenThereIsNoCalendarApp() throws Exception {
		Host.downloaded();
		Activity planner = Host.tapMenuItem(SideMenuType.Planner);
		addEvent(planner, "Chamarel");
		addEvent(planner, "Grand Baie");
		back(planner);
		// The event is removed straight from the calendar, outside the app; the planner only sees
		// this once it resumes.
		planner.getContentResolver().delete(EVENTS, "title = ?", new String[] { "Chamarel" });
		back(planner);

		// The deleted event's id is gone from t_event too, Grand Baie moves up to row 1, and no
		// checkbox with id 2 is left.
		assertEquals(1, eventIds().length);
		assertTrue(rowText(planner, 1).startsWith("Grand Baie\n"));
		assertNull(planner.findViewById(2));
		// Row 1's own share view has id -2 × 1 - 1 = -3, one below its hidden text at -2.
		planner.findViewById(-2 * 1 - 1).performClick();
		Activity sharing = Host.run(500);
		assertTrue(sharing instanceof SharingListActivity);
		assertEquals(rowText(planner, 1), sharing.getIntent().getStringExtra(Intent.EXTRA_TEXT));

		// With checkActivities on, starting an intent that nothing resolves fails as it would on a
		// device with no calendar app, and the edit button shows noCalendar.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		planner.findViewById(R.id.editPlanner).performClick();
		assertEquals(planner.getString(R.string.noCalendar), Host.toast());
	}

	@Test
	public void anEventTheCalendarRefusesGivesTheErrorAndTheScreenStays() throws Exception {
		// NoCalendar replaces the provider for this test only: its insert returns null, so the
		// save shows eventError, the screen stays and no id is kept.
		Robolectric.setupContentProvider(NoCalendar.class, "com.android.calendar");
		Host.downloaded();
		Host.tapMenuItem(SideMenuType.Planner).findViewById(R.id.button_add2).performClick();
		Activity add = Host.run(500);
		((EditText) add.findViewById(R.id.edtTxtTitle)).setText("Le Morne");
		add.findViewById(R.id.btnSave).performClick();

		assertEquals(add.getString(R.string.eventError), Host.toast());
		assertFalse(add.isFinishing());
		assertEquals(0, eventIds().length);
	}

	@Test
	public void aStartMovedPastTheEndTakesTheEndToItsDayAndTime() throws Exception {
		Host.downloaded();
		Host.tapMenuItem(SideMenuType.Planner).findViewById(R.id.button_add2).performClick();
		Activity add = Host.run(500);
		date(add, R.id.btnFromDate, 6);
		time(add, R.id.btnFromTime, 10, 30);
		date(add, R.id.btnToDate, 7);
		time(add, R.id.btnToTime, 9, 0);
		// The start is 6 May 10:30 and the end 7 May 09:00; moving the start to 8 May puts it past
		// the end, so the end takes 08-05-2030 and 10:30.
		date(add, R.id.btnFromDate, 8);

		assertEquals("08-05-2030", Host.text(add, R.id.btnToDate));
		assertEquals("10:30", Host.text(add, R.id.btnToTime));
	}

	@Test
	public void selectAllChecksEachOfMoreThanAHundredEvents() throws Exception {
		Activity map = Host.downloaded();
		long start = new GregorianCalendar(2030, 4, 6, 10, 0).getTimeInMillis();
		for (int i = 0; i < 101; i++) {
			// 101 events are created straight through PlannerService with start equal to end,
			// giving more than a hundred rows before the planner opens.
			new PlannerService(map).createEvent(AddEvent.pushAppointmentsToCalender(map, "Event " + i, "", "", start, start, -1));
		}
		Activity planner = Host.tapMenuItem(SideMenuType.Planner);
		planner.findViewById(R.id.selectAll).performClick();

		// The first and the last of the 101 checkboxes are both checked.
		assertTrue(((CheckBox) planner.findViewById(1)).isChecked() && ((CheckBox) planner.findViewById(101)).isChecked());
	}

	@Test
	public void inFrenchARowShowsItsTimesWhole() throws Exception {
		Host.downloaded();
		// The language preference is written first; newProcess and a fresh SplashScreen launch
		// then start the app anew with it, waiting up to 20000 for KotsaMain.
		PreferenceManager.getDefaultSharedPreferences(Host.current).edit().putString(SplashScreen.LANGUAGE, "français").commit();
		newProcess();
		Host.launch(SplashScreen.class);
		Host.check(Host.runUntil(20000, () -> Host.current instanceof KotsaMain), "the app starts in French");
		Activity planner = Host.tapMenuItem(SideMenuType.Planner);
		planner.findViewById(R.id.button_add2).performClick();
		Activity add = Host.run(500);
		((EditText) add.findViewById(R.id.edtTxtTitle)).setText("Chamarel");
		add.findViewById(R.id.btnFromDate).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2030, 0, 6);
		Host.confirm();
		// The start time is never picked, so the one the screen proposes is read back; the row's
		// start and end both show it.
		String time = Host.text(add, R.id.btnFromTime);
		add.findViewById(R.id.btnSave).performClick();
		back(planner);

		// The French abbreviation janv. and both times must appear whole in the row.
		assertEquals("Chamarel\n2030 janv. 06, " + time + " - \n2030 janv. 06, " + time + "\n----------------\n", rowText(planner, 1));
	}

	/**
	 * A device's calendar provider that has no calendar for the app's events, so takes none.
	 */
	public static class NoCalendar extends CalendarProvider {
		/**
		 * A null Uri is what the add screen receives in place of the new event's row.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}
	}

	/**
	 * Picks this day of May 2030 with the date button's dialog.
	 */
	private static void date(Activity add, int button, int day) {
		add.findViewById(button).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2030, 4, day);
		Host.confirm();
	}

	/**
	 * Picks this time with the time button's dialog.
	 */
	private static void time(Activity add, int button, int hour, int minute) {
		add.findViewById(button).performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
		Host.confirm();
	}

	/**
	 * Adds an event with this title from the planner, keeping the times the screen proposes.
	 */
	static void addEvent(Activity planner, String title) {
		// Makes the planner current first, since a screen opened before may still be current when
		// this is called.
		Host.current = planner;
		planner.findViewById(R.id.button_add2).performClick();
		Activity add = Host.run(500);
		((EditText) add.findViewById(R.id.edtTxtTitle)).setText(title);
		add.findViewById(R.id.btnSave).performClick();
		// The add screen finishing is taken as proof that the event was saved.
		Host.check(add.isFinishing(), "the event is saved");
	}

	/**
	 * Back on this screen once the one in front has closed: the screen resumes.
	 */
	static void back(Activity activity) {
		((Instrumentation) ReflectionHelpers.getField(activity, "mInstrumentation")).callActivityOnResume(activity);
		// The planner's onResume is called through its Instrumentation field, read reflectively,
		// as happens when a screen in front closes; the planner is then made current and pending
		// work runs for 200.
		Host.current = activity;
		Host.run(200);
	}

	/**
	 * The text a planner row shares: the hidden text beside the row's checkbox.
	 */
	static String rowText(Activity planner, int row) {
		// Row n's hidden text has id -2 × n, so row 1 reads id -2.
		return Host.text(planner, -2 * row);
	}

	/**
	 * Returns one entry for each row of t_event, in cursor order, or an empty array when the table
	 * has no rows.
	 */
	static long[] eventIds() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication()).open();
		Cursor cursor = db.executeQuery("SELECT eventId FROM t_event", null);
		long[] ids = new long[cursor.getCount()];
		for (int i = 0; i < ids.length; i++, cursor.moveToNext()) {
			ids[i] = cursor.getLong(0);
		}
		cursor.close();
		db.close();
		return ids;
	}
}
