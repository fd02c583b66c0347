/*
 * Lets the user compose a calendar event. The screen is inflated into KotsaMain's content view,
 * start and end dates and times are picked through one shared date dialog and one shared time
 * dialog, and on save the event is written to the device calendar provider and passed to
 * PlannerService. Picked values land in year, month, day, hours and min. The editingFrom and
 * editingTo flags, set by whichever button opened the dialog, tell updateDate and updateTime which
 * side to write, and those methods keep the start no later than the end. The button texts, not the
 * fields, are what the save handler parses back into times.
 */
package mu.astek.kotsa.planner;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.databasehelper.DatabaseHelper;
import mu.astek.kotsa.service.PlannerService;
import mu.astek.kotsa.utils.Utilities;

/**
 * Class to create an event.
 * 
 */
public class AddEvent extends KotsaMain {
	DatabaseHelper dbHelper;

	Button btnFromDate;
	Button btnToDate;
	Button btnFromTime;

	Button btnToTime;
	Button btnSave;
	Button btnCancel;

	ToggleButton toggleAlarm;
	EditText edTxtTitle;
	EditText edTxtDescription;
	EditText edTxtLocation;

	long startTime;
	long endTime;
	String title;
	String description;
	String location;
	int reminder;
	Spinner spnReminder;
	int alarm;

	/**
	 * Both start false, so the first updateDate and updateTime calls in onCreate write the current
	 * date and time to both the From and To buttons. The click handlers set them after showDialog,
	 * which is early enough because the dialog listener only runs once the user confirms.
	 */
	boolean editingFrom = false;
	boolean editingTo = false;

	static final int DATE_DIALOG_ID = 1;
	static final int TIME_DIALOG_ID = 2;

	/**
	 * Last picked date and time, with the month zero-based as in Calendar; they seed the dialogs
	 * when onCreateDialog builds them.
	 */
	private int year;
	private int month;
	private int day;
	private int hours;
	private int min;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout contentView = (LinearLayout) findViewById(R.id.contentView);
		View infoView = LayoutInflater.from(this).inflate(R.layout.event, null);
		contentView.addView(infoView);

		RelativeLayout relativeLayoutEvent = (RelativeLayout) findViewById(R.id.relativeLayoutEvent);
		Utilities.applyTypeface(relativeLayoutEvent, Utilities.getTypeface(this));
		
		final Intent callingIntent = getIntent();
		// When the caller flags a client product, its name extra prefills the title.
		boolean clientProduct = callingIntent.getBooleanExtra("clientProduct", false);
		
		edTxtTitle = (EditText) findViewById(R.id.edtTxtTitle);
		edTxtDescription = (EditText) findViewById(R.id.edtTxtDescription);
		edTxtLocation = (EditText) findViewById(R.id.edtTxtLocation);
		if(clientProduct) {
			edTxtTitle.setText(callingIntent.getStringExtra("name").toString());
		}
			
		btnFromDate = (Button) findViewById(R.id.btnFromDate);
		btnFromTime = (Button) findViewById(R.id.btnFromTime);
		btnToDate = (Button) findViewById(R.id.btnToDate);
		btnToTime = (Button) findViewById(R.id.btnToTime);
		spnReminder = (Spinner) findViewById(R.id.spnReminder);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		String[] arrayReminder = getResources().getStringArray(R.array.alarm);
		TextView textView = new TextView(this);
		textView.setText(getString(R.string.alarm_prompt));
		textView.setTypeface(Utilities.getTypeface(this));
		spnReminder.setPrompt(textView.getText().toString());

		// Both the closed spinner view and each drop-down row are styled through
		// Utilities.styleSpinner.
		ArrayAdapter<String> adapterReminder = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				arrayReminder) {
			@Override
			public View getView(final int position, final View convertView, final android.view.ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				Utilities.styleSpinner((TextView) v, AddEvent.this);
				return v;
			}

			@Override
			public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				Utilities.styleSpinner((TextView) v, AddEvent.this);
				return v;
			}
		};
		adapterReminder.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnReminder.setAdapter(adapterReminder);

		/*
		 * get the current date
		 */
		final Calendar cal = Calendar.getInstance();
		// Today's date and time fill the picker state; with neither editing flag set, both sides
		// receive them.
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		// update the dateview
		updateDate();

		hours = cal.get(Calendar.HOUR_OF_DAY);
		min = cal.get(Calendar.MINUTE);
		updateTime();

		btnFromDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				showDialog(DATE_DIALOG_ID);
				editingTo = false;
				editingFrom = true;

			}
		});

		btnFromTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				showDialog(TIME_DIALOG_ID);
				editingTo = false;
				editingFrom = true;
			}
		});

		btnToDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				showDialog(DATE_DIALOG_ID);
				editingTo = true;
				editingFrom = false;
			}
		});

		btnToTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				showDialog(TIME_DIALOG_ID);
				editingTo = true;
				editingFrom = false;
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				long startDate;
				long endDate;
				Date fDate = null;
				Date tDate = null;
				int reminder = 0;

				title = edTxtTitle.getText().toString();
				description = edTxtDescription.getText().toString();
				location = edTxtLocation.getText().toString();

				String fromDate = btnFromDate.getText().toString();
				String fromTime = btnFromTime.getText().toString();
				// Buttons show HH:mm, so seconds are appended to match the parse pattern, e.g.
				// "09:05" becomes "09:05:00".
				fromTime = fromTime + ":00";

				String toDate = btnToDate.getText().toString();
				String toTime = btnToTime.getText().toString();
				toTime = toTime + ":00";

				// Parsing uses the device's default time zone, so startDate and endDate are epoch
				// milliseconds for the local wall-clock times shown on the buttons.
				SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
				try {
					fDate = df.parse(fromDate + " " + fromTime);
					tDate = df.parse(toDate + " " + toTime);
				} catch (ParseException e) {
					Log.e("DateError", "Unabled to parse date");
				}

				startDate = fDate.getTime();
				endDate = tDate.getTime();

				// The selected label, in English or French, maps to minutes before the event, e.g.
				// "1 day before" gives 60 * 24 = 1440. -1 means no reminder row is written, and a
				// label matching none of these keeps the value 0.
				String reminderText = spnReminder.getSelectedItem().toString();

				if ((reminderText.equals("none")) || (reminderText.equals("Aucun"))) {
					reminder = -1;
				} else if ((reminderText.equals("on time")) || (reminderText.equals("\u00e0 l'heure"))) {
					reminder = 0;
				} else if ((reminderText.equals("5 min before")) || (reminderText.equals("5 min avant"))) {
					reminder = 5;
				} else if ((reminderText.equals("15 min before")) || (reminderText.equals("15 min avant"))) {
					reminder = 15;
				} else if ((reminderText.equals("1 hour before")) || (reminderText.equals("1 heure avant"))) {
					reminder = 60;
				} else if ((reminderText.equals("1 day before")) || (reminderText.equals("1 jour avant"))) {
					reminder = 60 * 24;
				}

				// save to the device calendar
				if (!(title.equals(""))) {
					long result = pushAppointmentsToCalender(AddEvent.this, title, description, location, startDate,
							endDate, reminder);

					// pushAppointmentsToCalender returns 0 when the provider gives no URI;
					// otherwise the new event id is handed to PlannerService before the screen
					// closes.
					if (result != 0) {
						Utilities.showToast(getString(R.string.eventSaved), Toast.LENGTH_SHORT, AddEvent.this, AddEvent.this);
						PlannerService plannerService = new PlannerService(AddEvent.this);
						plannerService.createEvent(result);
						finish();
					} else {
						Utilities.showToast(getString(R.string.eventError),
								Toast.LENGTH_SHORT, AddEvent.this, AddEvent.this);
					}
				} else {
					Utilities.showToast(getString(R.string.titleError),
							Toast.LENGTH_SHORT, AddEvent.this, AddEvent.this);
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				finish();
			}
		});
	}

	/**
	 * Date picker listener method.
	 */
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(final DatePicker view, final int yr, final int monthOfYear, final int dayOfMonth) {

			// The month arrives zero-based from the picker, matching the field; updateDate then
			// writes it to the side chosen by the editing flags.
			year = yr;
			month = monthOfYear;
			day = dayOfMonth;
			updateDate();
		}
	};

	/**
	 * Time picker listener method.
	 */
	private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {

			// hourOfDay runs from 0 to 23 because the dialog is built in 24-hour mode.
			hours = hourOfDay;
			min = minute;

			updateTime();

		}
	};

	/**
	 * method to validate time for from and to time.
	 */
	private void updateTime() {
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		Date fDate = null;
		Date tDate = null;

		StringBuilder time = new StringBuilder();

		// Hours and minutes are zero-padded to two digits, e.g. 7 and 5 give "07:05", so the text
		// parses with HH:mm and compares correctly as a string in updateDate.
		if (String.valueOf(hours).toString().length() == 1)
			time.append("0").append(hours);
		else
			time.append(hours);

		time.append(":");
		if (String.valueOf(min).toString().length() == 1)
			time.append("0").append(min);
		else
			time.append(min);

		// Editing the start: if the new start now falls after the end, the end time is set to the
		// same time, while the end date is left alone. For example, on equal dates with the end at
		// 10:00, a new start of 11:30 makes the end 11:30. A parse failure leaves a date null and
		// skips the check.
		if (editingFrom) {
			btnFromTime.setText(time);
			try {
				fDate = df.parse(btnFromDate.getText().toString() + " " + btnFromTime.getText().toString() + ":00");
				tDate = df.parse(btnToDate.getText().toString() + " " + btnToTime.getText().toString() + ":00");
			} catch (ParseException e) {
				Log.e("Unable to parse date", e.getMessage());
				e.printStackTrace();
			}
			if ((fDate != null) && (tDate != null)) {
				if (fDate.after(tDate)) {
					btnToTime.setText(time);
				}
			}
		} else if (editingTo) {
			// Editing the end mirrors this: a new end before the start pulls the start time back
			// to it.
			btnToTime.setText(time);

			try {
				fDate = df.parse(btnFromDate.getText().toString() + " " + btnFromTime.getText().toString() + ":00");
				tDate = df.parse(btnToDate.getText().toString() + " " + btnToTime.getText().toString() + ":00");
			} catch (ParseException e) {
				Log.e("Unable to parse date", e.getMessage());
				e.printStackTrace();
			}
			if ((fDate != null) && (tDate != null)) {
				if (fDate.after(tDate)) {
					btnFromTime.setText(time);
				}
			}
		} else {
			// Neither flag is set only on the first call from onCreate, which gives both sides the
			// current time.
			btnFromTime.setText(time);
			btnToTime.setText(time);
		}

	}

	/**
	 * method to validate date for from and to date.
	 */
	private void updateDate() {
		StringBuilder fromDate = new StringBuilder();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		Date fDate = null;
		Date tDate = null;

		// Day and month + 1 are zero-padded, e.g. day 3 in month 0 gives "03-01-" followed by the
		// year, the dd-MM-yyyy form the save handler parses.
		if (String.valueOf(day).toString().length() == 1)
			fromDate.append("0").append(day);
		else
			fromDate.append(day);

		fromDate.append("-");
		if (String.valueOf(month + 1).toString().length() == 1)
			fromDate.append("0").append(month + 1);
		else
			fromDate.append(month + 1);

		fromDate.append("-").append(year);

		// The same rule as in updateTime: the side not being edited is moved to the new date when
		// the start would otherwise follow the end, and to the edited side's time when the start's
		// time of day is still later than the end's.
		if (editingFrom) {
			btnFromDate.setText(fromDate);

			try {
				fDate = df.parse(btnFromDate.getText().toString() + " " + btnFromTime.getText().toString() + ":00");
				tDate = df.parse(btnToDate.getText().toString() + " " + btnToTime.getText().toString() + ":00");
			} catch (ParseException e) {
				Log.e("Unable to parse date", e.getMessage());
				e.printStackTrace();
			}
			if ((fDate != null) && (tDate != null)) {
				if (fDate.after(tDate)) {
					btnToDate.setText(fromDate);
					// Both texts are zero-padded HH:mm, so string order equals time order: "09:30"
					// sorts before "10:15".
					if (btnFromTime.getText().toString().compareTo(btnToTime.getText().toString()) > 0) {
						btnToTime.setText(btnFromTime.getText());
					}
				}
			}
		} else if (editingTo) {
			btnToDate.setText(fromDate);

			try {
				fDate = df.parse(btnFromDate.getText().toString() + " " + btnFromTime.getText().toString() + ":00");
				tDate = df.parse(btnToDate.getText().toString() + " " + btnToTime.getText().toString() + ":00");
			} catch (ParseException e) {
				Log.e("Unable to parse date", e.getMessage());
				e.printStackTrace();
			}
			if ((fDate != null) && (tDate != null)) {
				if (fDate.after(tDate)) {
					btnFromDate.setText(fromDate);
					if (btnFromTime.getText().toString().compareTo(btnToTime.getText().toString()) > 0) {
						btnFromTime.setText(btnToTime.getText());
					}
				}
			}

		} else {
			// First call only: both dates start as today.
			btnFromDate.setText(fromDate);

			btnToDate.setText(fromDate);
		}

	}

	/**
	 * Creates the date and time picker dialogs.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// onCreateDialog runs only the first time each id is shown, and later showDialog calls
			// reuse that dialog, so it opens on whatever was last picked in it, for either side.
			dialog = new DatePickerDialog(this, dateListener, year, month, day);
			break;
		case TIME_DIALOG_ID:
			// true selects 24-hour mode, matching the HH pattern used for parsing.
			dialog = new TimePickerDialog(this, timeListener, hours, min, true);
			break;
		}
		return dialog;
	}

	/**
	 * Push Appointments to calendar.
	 */
	public static long pushAppointmentsToCalender(final Activity curActivity, final String title,
			final String description, final String place, final long startDate, final long endDate,
			final int reminderMinutes) {
		/*************** Event *******************/

		String eventUriString = "content://com.android.calendar/events";
		// Inserts an event row through the calendar content provider using its column names. The
		// new event's id, read from the returned URI, is the return value, and 0 means the insert
		// failed.
		ContentValues eventValues = new ContentValues();

		eventValues.put("calendar_id", 1);
		eventValues.put("title", title);
		eventValues.put("description", description);
		eventValues.put("eventLocation", place);

		eventValues.put("dtstart", startDate);
		eventValues.put("dtend", endDate);

		eventValues.put("eventStatus", 1); // tentative (0), confirmed (1) or
											// canceled (2)
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			// Older builds receive visibility and transparency columns; newer ones instead receive
			// a fixed GMT+4:00 time zone id.
			eventValues.put("visibility", 0);
			eventValues.put("transparency", 0);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			eventValues.put("eventTimezone", TimeZone.getTimeZone("GMT+4:00").getID());
		}

		eventValues.put("hasAlarm", 1); // 0 for false, 1 for true

		Uri eventUri = curActivity.getApplicationContext().getContentResolver().insert(Uri.parse(eventUriString),
				eventValues);
		// A provider that rejects the event gives no URI; 0 tells the caller the save failed.
		if (eventUri == null) {
			return 0;
		}

		// The provider's URI ends in the new row id, which links the reminder row below.
		long eventID = Long.parseLong(eventUri.getLastPathSegment());

		// -1 is the save handler's value for no reminder; any other value, including 0 for on
		// time, inserts a reminder row of that many minutes.
		if (reminderMinutes != -1) {
			/***************** Reminder for the event *******************/

			String reminderUriString = "content://com.android.calendar/reminders";

			ContentValues reminderValues = new ContentValues();

			reminderValues.put("event_id", eventID);
			reminderValues.put("minutes", reminderMinutes); // Minutes before the
															// event
			reminderValues.put("method", 1); // Alert Methods: Default(0),
												// Alert(1), Email(2),
												// SMS(3)

			curActivity.getApplicationContext().getContentResolver()
					.insert(Uri.parse(reminderUriString), reminderValues);
		}

		return eventID;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back closes the screen and reports the key as consumed; other keys go to the base
		// activity.
		boolean isConsumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		
		return isConsumed;
	}

}
