/*
 * Shows a list of saved planner events and lets the user select some of them and share their text.
 * onCreate builds the layout and wires the add and edit buttons. getEvents runs from onCreate and
 * again from each onResume: it loads the saved event ids through PlannerService, and displayEvents
 * looks up each id in the calendar content provider and rebuilds every row from scratch. The rows,
 * the listeners and the share button all use the same fields: selectedWallPost holds the text of
 * the checked rows, checked counts those rows, noOfCheckBoxes limits the checkbox id scans, and
 * count drives the select-all toggle.
 */
package mu.astek.kotsa.planner;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.service.PlannerService;
import mu.astek.kotsa.share.SharingListActivity;
import mu.astek.kotsa.share.SharingListActivityTab;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.Utilities;

public class Planner extends KotsaMain {
	/**
	 * Holds the ids that PlannerService returns. displayEvents gets this same list object and
	 * removes any id that no longer has a calendar row, so this field is trimmed as well.
	 */
	ArrayList<Integer> eventIdList;
	TextView m_text_event;
	LinearLayout linearLayoutEvents;
	RelativeLayout linearLayoutPlanner;
	ScrollView scrollView;
	/**
	 * Holds the hidden text of every checked row joined together. It is sent as the share text and
	 * is cleared in onResume.
	 */
	String selectedWallPost = "";
	String newPost = "";
	/**
	 * noOfCheckBoxes ends one above the number of rows built, so loops from 1 while below it visit
	 * every checkbox id. The parity of count drives select-all: it starts at 1, an even value
	 * checks every box and an odd value clears them.
	 */
	int checked = 0, noOfCheckBoxes = 0, count = 1;
	Button selectAll, shareButton, editButton;
	/**
	 * Times are formatted with seconds as the last three characters, ":ss", which displayEvents
	 * cuts off for display.
	 */
	private static final String DATE_TIME_FORMAT = "yyyy MMM dd, HH:mm:ss";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout contentView = (LinearLayout) findViewById(R.id.contentView);
		LayoutInflater inflater = LayoutInflater.from(this);
		View infoView;

		if (Utilities.isTablet(this)) {
			infoView = inflater.inflate(R.layout.planner_tablet, null);
		} else {
			infoView = inflater.inflate(R.layout.planner, null);
		}

		// findViewById only finds views already in the window, so the inflated layout is added
		// before linearLayoutPlanner and the other ids are looked up.
		contentView.addView(infoView);
		linearLayoutPlanner = (RelativeLayout) findViewById(R.id.linearLayoutPlanner);
		Utilities.applyTypeface(
				Utilities.getParentView(linearLayoutPlanner),
				Utilities.getTypeface(this));
		Utilities.applyButtonTint(linearLayoutPlanner);
		// Both layouts must define every id used here and in displayEvents, or the casts and calls
		// get null views.
		populateAddEvent();
		linearLayoutEvents = (LinearLayout) findViewById(R.id.linearLayoutEvents);
		getEvents();		
		// editButton is assigned inside displayEvents, which getEvents calls, so this call must
		// come after getEvents or the field would still be null.
		editEvent();
	
	}

	/**
	 * Opens the add screen. The new event appears on return because onResume rebuilds the list.
	 */
	private void populateAddEvent() {
		Button buttonAddEvent = (Button) findViewById(R.id.button_add2);
		buttonAddEvent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// Portrait opens the phone activity and any other value opens the tab variant.
				// The same test picks the sharing screen below.
				if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
					intent = new Intent(Planner.this, AddEvent.class);
				} else {
					intent = new Intent(Planner.this, AddEventTab.class);
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * Inserts a one-hour event into the calendar provider and returns the new row id parsed from
	 * the returned URI, or 0 when the provider gives no URI.
	 */
	private static long pushAppointmentsToCalender(Activity curActivity,
			String title, String addInfo, String place, int status,
			long startDate, int reminder) {
		String eventUriString = "content://com.android.calendar/events";
		ContentValues eventValues = new ContentValues();
		// Every event goes to calendar id 1.
		eventValues.put("calendar_id", 1);
		eventValues.put("title", title);
		eventValues.put("description", addInfo);
		eventValues.put("eventLocation", place);
		// 1000 * 60 * 60 is 3,600,000 ms, which fits in an int before it is added to the long
		// start time.
		long endDate = startDate + 1000 * 60 * 60; // For next 1hr
		eventValues.put("dtstart", startDate);
		eventValues.put("dtend", endDate);
		eventValues.put("eventStatus", status);
		eventValues.put("visibility", 0);
		eventValues.put("transparency", 0);
		eventValues.put("hasAlarm", 1);
		eventValues.put("eventTimezone", TimeZone.getTimeZone("GMT+4:00")
				.toString());

		// Insert the event
		Uri uri = curActivity.getApplicationContext().getContentResolver()
				.insert(Uri.parse(eventUriString), eventValues);
		if (uri == null) {
			return 0;
		}
		// The row id is the last path segment of the returned URI, so ".../events/42" gives 42.
		long eventID = Long.parseLong(uri.getLastPathSegment());
		// A value of -1 means no reminder. Any other value adds the same 5-minute alert, whatever
		// the number is.
		if (reminder != -1) {
			String reminderUriString = "content://com.android.calendar/reminders";

			ContentValues reminderValues = new ContentValues();

			reminderValues.put("event_id", eventID);
			reminderValues.put("minutes", 5); // Minutes before the event
			reminderValues.put("method", 1); // Alert Methods: METHOD_DEFAULT
												// = 0,
												// METHOD_ALERT = 1,
												// METHOD_EMAIL = 2,
												// METHOD_SMS = 3

			curActivity.getApplicationContext().getContentResolver()
					.insert(Uri.parse(reminderUriString), reminderValues);
		}
		return eventID;
	}

	/**
	 * Rebuilds the whole list from the given ids. Each row gets linked view ids: checkbox n,
	 * hidden text -2n and share image -2n-1, so no two ids meet however many rows there are.
	 * For example, the first row has 1, -2 and -3.
	 */
	private void displayEvents(ArrayList<Integer> event_id) {
		// A new table is built on each call and then placed in a new ScrollView near the end.
		TableLayout tl = new TableLayout(this);
		tl.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// Clearing the old rows first keeps repeated calls from onCreate and onResume from
		// stacking copies of the list.
		if (null != linearLayoutEvents && linearLayoutEvents.getChildCount() > 0)
	    {
	    	linearLayoutEvents.removeAllViewsInLayout();
	    }
		// This is reset so that the test after the loop shows whether this call built any row.
		this.m_text_event = null;

		shareButton = (Button) findViewById(R.id.button_share);
		// The buttons start enabled. The checks at the end disable them when the list is empty or
		// a box is unchecked.
		enableButton(shareButton);
		
		selectAll = (Button) findViewById(R.id.selectAll);
		editButton = (Button) findViewById(R.id.editPlanner);
		enableButton(selectAll);
		enableButton(editButton);
		// The listener is replaced on every rebuild. count is not reset here, only in onResume.
		selectAll.setOnClickListener(new OnClickListener(){
        	@Override
			public void onClick(View arg0) {
        		CheckBox cbx;
    	    	// From 1, the first click makes count 2, which is even, so every box is checked.
    	    	// The next click makes 3 and clears them.
    	    	count++;         
    	    	for(int i=1; i<noOfCheckBoxes; i++)
    	    	{
    	    		cbx=(CheckBox) linearLayoutEvents.findViewById(i) ;   
    	    		if(cbx != null && count%2 == 0)
    	    		{
    	    			// setChecked fires the checkbox listener only when the state changes, so a
    	    			// box that is already checked does not add its text twice.
    	    			cbx.setChecked(true);    	
    	    			selectAll.setText(R.string.selectNone);
    	    			enableButton(shareButton);
    	    		}
    	    		else if(cbx != null && count%2 != 0)
    	    		{
						cbx.setChecked(false);  	
						selectAll.setText(R.string.selectAll);
						disableButton(shareButton);
    	    		}
    	    	}
			}
        });    
		Uri l_eventUri;
		// Check Android version because Calendar content provider changed in
		// API 8
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			l_eventUri = Uri.parse("content://com.android.calendar/events");
		} else {
			l_eventUri = Uri.parse("content://calendar/events");
		}

		// Starting at 1 keeps checkbox ids positive and the linked text and image ids negative.
		int l_cnt = 1;
		for (int i = 0; i < event_id.size(); i++) {
			String[] l_projection = new String[] { "title", "dtstart", "dtend" };
			// The selection matches on _id, so each cursor holds the row for one event.
			Cursor l_managedCursor = getContentResolver().query(l_eventUri, l_projection,
					"_id=" + String.valueOf(event_id.get(i)), null,
					"dtstart DESC, dtend DESC");

			// The stale id is deleted from the service and from the list. i-- keeps the index on
			// the element that moved into its place: with ids [5, 7] and 5 missing, i goes to -1
			// and then back to 0, which now points at 7.
			if (l_managedCursor.getCount() < 1) {
				PlannerService plannerService = new PlannerService(this);
				plannerService.deleteEvent(event_id.get(i));
				event_id.remove(i);
				i--;
			}

			// An empty cursor fails moveToFirst, so no row is built for it.
			if (l_managedCursor.moveToFirst()) {
				String l_title;
				String l_begin;
				String l_end;
				String startTime,endTime;
				int l_colTitle = l_managedCursor.getColumnIndex(l_projection[0]);
				int l_colBegin = l_managedCursor.getColumnIndex(l_projection[1]);
				int l_colEnd = l_managedCursor.getColumnIndex(l_projection[2]);
				do {
					l_title = l_managedCursor.getString(l_colTitle);
					l_begin = getDateTimeStr(l_managedCursor.getString(l_colBegin));
					l_end = getDateTimeStr(l_managedCursor.getString(l_colEnd));
					// Cutting the last three characters drops ":ss", leaving the time in hours and
					// minutes.
					startTime = l_begin.substring(0, l_begin.length() - 3);
					// When the end year is 2012, the first 5 characters, the year and its space,
					// are dropped too, giving "Jan 05, 14:30".
					if(l_end.substring(0,4).equals("2012"))
					{
						endTime = l_end.substring(5, l_end.length() - 3);
					}
					else
						endTime = l_end.substring(0, l_end.length() - 3);

					// Append event details
					this.m_text_event = new TextView(this);
					// This hidden view holds the share text for the row. Its id is minus twice the
					// checkbox id so listeners can find it.
					this.m_text_event.setId(-2 * l_cnt);
					// The share text is the title, then a newline, the start and " - ", then a
					// newline, the end, and a dashed separator line.
					StringBuffer textEvent = new StringBuffer();
					textEvent.append(l_title);
					if (l_begin != null) {
						textEvent.append("\n").append(startTime + " - ");
					}
					if (l_end != null) {
						textEvent.append("\n")
								.append(endTime
								+ "\n----------------\n");
					}
					
					TextView textViewTitle = new TextView(this);
					textViewTitle.setText(l_title);
					textViewTitle.setTextSize(18);
					textViewTitle.setTextColor(Color.parseColor("#000000"));
					textViewTitle.setWidth(300);
					
					TextView textViewTime = new TextView(this);
					textViewTime.setText(startTime+ " - "+endTime);
					textViewTime.setWidth(0);
					textViewTime.setTextColor(Color.argb(200, 255, 255, 255));

					this.m_text_event.setText(textEvent.toString());
					
					// Checkbox to select the event for sharing
					CheckBox checkbox = new CheckBox(this);
					// The checkbox id is the row number, so the select-all and scan loops can find
					// it with findViewById(i).
					checkbox.setId(l_cnt);
					checkbox.setGravity(Gravity.RIGHT);					
					checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {  
			            @Override  
			            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
		    	    		if(buttonView.isChecked())
		    	    		{    	    			    			    		
		    	    			// The hidden text view's id is -2 times the checkbox id, so this
		    	    			// finds the text of this row.
		    	    			TextView tv = (TextView) linearLayoutEvents.findViewById(-2 * buttonView.getId());
		    	    			
		    	    			// Checking a box appends this row's text. Unchecking removes one
		    	    			// copy of it, so another row with the same text stays.
		    	    			selectedWallPost += tv.getText().toString();
		    	    			// The share button reads this counter to decide between sharing
		    	    			// and showing an error toast.
		    	    			checked++;

		    					enableButton(shareButton);
		    	    			
		    	    		}
		    	    		if(!buttonView.isChecked()) 
		    	    		{
		    	    			TextView tv = (TextView) linearLayoutEvents.findViewById(-2 * buttonView.getId()); 	    			
		    	    			// Pattern.quote makes characters such as "(" or "." in a title
		    	    			// match as plain text and not as regex.
		    	    			selectedWallPost = selectedWallPost.replaceFirst(Pattern.quote(tv.getText().toString()), "");
		    	    			checked--;
		    	    				    	    				    	    			
		    	    			// After an uncheck, every box is scanned, and the share button is
		    	    			// disabled only when none is still checked.
		    	    			if(!oneChecked()){
		    	    				disableButton(shareButton);
		    	    			}
		    	    		}		    	    		
			            }  
			        });   
					
					l_cnt++;
					// After 3 rows this is 4, so the scans visit ids 1 to 3.
					noOfCheckBoxes = l_cnt;
					this.m_text_event.setTextColor(Color.parseColor("#000000"));
					this.m_text_event.setVisibility(View.GONE);
					TableRow tableRow2 = new TableRow(this); 
					tableRow2.addView(textViewTitle);
					TableRow tableRow3 = new TableRow(this); 
					tableRow3.addView(textViewTime);
					
					TableLayout tableLayout = new TableLayout(this); 
					tableLayout.addView(tableRow2);
					tableLayout.addView(tableRow3);		
					tableLayout.setPadding(2, 0, 2, 0);
					
					ImageView imageView = new ImageView(this);
					// l_cnt has already been incremented here, so the id is minus twice the checkbox
					// id, minus 1. MyOnClickListener reverses this.
					imageView.setId(-2 * l_cnt + 1);
			        imageView.setBackgroundResource(R.drawable.fiche_share_small);
			        imageView.setOnClickListener(new MyOnClickListener());    
			        
			        RelativeLayout relativeLayoutImageView = new RelativeLayout(this);
			        relativeLayoutImageView.setBackgroundResource(R.drawable.whiteinput);
			        relativeLayoutImageView.addView(imageView);	
					
					TableRow tableRow1 = new TableRow(this); 
					tableRow1.addView(relativeLayoutImageView);
					tableRow1.addView(tableLayout);
					tableRow1.addView(checkbox);
					tableRow1.addView(this.m_text_event);			

					View v = new View(this);
					// A separator one pixel high goes under each row.
					v.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 1));
					v.setBackgroundColor(Color.rgb(51, 51, 51));
					
					tl.addView(tableRow1);					
					tl.addView(v);					
				} while (l_managedCursor.moveToNext());
			}
			// Each per-id cursor is closed here, whether or not it had a row.
			l_managedCursor.close();
		}
		scrollView = new ScrollView(this);
		scrollView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        scrollView.addView(tl);
        
		linearLayoutEvents.addView(scrollView);
		// This field is non-null once any row has been built in this call.
		if (null != this.m_text_event) {
			Utilities.applyTypeface(
					Utilities.getParentView(linearLayoutEvents),
					Utilities.getTypeface(this));
			Utilities.applyButtonTint(linearLayoutEvents);
			// The share listener is set only when this call built at least one row.
			shareButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(checked > 0){
						Intent shareInt;
						if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
							shareInt = new Intent(Planner.this,
									SharingListActivity.class);
							// Both orientations pass "planner" as false.
							shareInt.putExtra("planner", false);
						} else {
							shareInt = new Intent(Planner.this,
									SharingListActivityTab.class);
							shareInt.putExtra("planner", false);
						}
						shareInt.putExtra(Intent.EXTRA_SUBJECT, "My journey");
						shareInt.putExtra(Intent.EXTRA_TEXT, selectedWallPost);
						shareInt.putExtra("shareType", "text");
						startActivity(shareInt);
					} else {
						Utilities.showToast(getString(R.string.share_error),
								Toast.LENGTH_LONG, Planner.this, Planner.this);
					}
				}
			});
		} else {
			Utilities.showToast(getString(R.string.noEventError), Toast.LENGTH_SHORT, this,
					this);
		}
		// With no events left, all three buttons are disabled.
		if(event_id.size()== 0 || event_id == null)
		{
			disableButton(selectAll);
			disableButton(shareButton);
			disableButton(editButton);
		}
		// allNotChecked is true when at least one box is unchecked. Every box on a fresh rebuild
		// is unchecked, so with any rows the share button ends disabled.
		if(allNotChecked())
		{
			disableButton(shareButton);
		}
	}

	/**
	 * Returns the current time formatted, moved forward by the given number of minutes, with 0
	 * meaning now.
	 */
	public static String getDateTimeStr(int p_delay_min) {
		String l_ret_str;
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
		if (p_delay_min == 0) {
			l_ret_str = sdf.format(cal.getTime());
		} else {
			Date l_time = cal.getTime();
			// Date normalizes minutes that overflow, so 50 plus 20 becomes 10 minutes past the
			// next hour.
			l_time.setMinutes(l_time.getMinutes() + p_delay_min);
			l_ret_str = sdf.format(l_time);
		}

		return l_ret_str;
	}

	/**
	 * Formats epoch milliseconds held in a string, in the default time zone. Null input gives
	 * null, and text that is not a number makes parseLong throw NumberFormatException.
	 */
	public static String getDateTimeStr(String p_time_in_millis) {
		String l_ret_str = null;
		if (p_time_in_millis != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
			l_ret_str = sdf.format(new Date(Long.parseLong(p_time_in_millis)));
		}

		return l_ret_str;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The rebuilt rows all start unchecked, so the selection text, the counter and the toggle
		// parity are reset to match them before getEvents.
		selectedWallPost = "";
		checked = 0;
		count = 1;
		// The background is set back to full opacity (255).
		linearLayoutPlanner.getBackground().setAlpha(255);
		getEvents();
	}

	public void getEvents() {
		// This empty list is replaced right away by the list the service returns.
		eventIdList = new ArrayList<Integer>();
		PlannerService plannerService = new PlannerService(this);
		eventIdList = plannerService.getAllEvents();

		// Show the stored events
		displayEvents(eventIdList);
	}
	/**
	 * Enabled buttons use the button drawable and disabled ones use whiteinput, so the look
	 * follows the state.
	 */
	public void enableButton(Button button)
	{
		button.setBackgroundResource(R.drawable.button);
		button.setEnabled(true);
	}
	public void disableButton(Button button)
	{
		button.setBackgroundResource(R.drawable.whiteinput);
		button.setEnabled(false);
	}
	
	/**
	 * Returns true as soon as any checkbox from id 1 to noOfCheckBoxes - 1 is unchecked. It
	 * returns false when every box found is checked or none is found.
	 */
	public boolean allNotChecked()
	{	
		CheckBox cbx;
		boolean allNotChecked = false;		
    	for(int i=1; i<noOfCheckBoxes; i++)
    	{
    		cbx=(CheckBox) linearLayoutEvents.findViewById(i); 
    		if(cbx != null && cbx.isChecked() == false)
    		{
    			allNotChecked = true;
    		}
    	}
    	return allNotChecked;
	}
	
	/**
	 * Returns true when at least one checkbox in the same id range is checked.
	 */
	public boolean oneChecked()
	{
		CheckBox cbx;
		boolean oneChecked = false;
    	for(int i=1; i<noOfCheckBoxes; i++)
    	{
    		cbx=(CheckBox) linearLayoutEvents.findViewById(i); 
    		if(cbx != null && cbx.isChecked() == true)
    		{
    			oneChecked = true;
    		}
    	}
    	return oneChecked;
	}

	/**
	 * Opens the calendar's LaunchActivity through an explicit component. If the launch throws,
	 * such as when no such activity exists, a centered toast is shown instead.
	 */
	private void editEvent (){
		editButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					 Intent i = new Intent();
					 ComponentName cn = new ComponentName("com.google.android.calendar","com.android.calendar.LaunchActivity");
					 cn = new ComponentName("com.android.calendar","com.android.calendar.LaunchActivity");
					 i.setComponent(cn);

					 startActivity(i);
				}
				catch (Exception e)
				{
					
					String noCalendar = getResources().getString(R.string.noCalendar);
					Toast toast = Toast.makeText(Planner.this, noCalendar, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				}
			}
		});
	}

	/**
	 * Shares a single row from its image. It adds that row's text to whatever is already selected
	 * and does not look at the checked counter.
	 */
	public class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v){
			// The image id plus 1 is minus twice the checkbox id, the hidden text view's id.
			TextView tv = (TextView) linearLayoutEvents.findViewById(v.getId()+1);
			
			// String.valueOf turns a null field into "null" text and leaves any other string as it
			// is.
			selectedWallPost = String
					.valueOf(selectedWallPost) + tv.getText().toString();
			
			Intent shareInt;
			if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				shareInt = new Intent(Planner.this,
						SharingListActivity.class);
			} else {
				shareInt = new Intent(Planner.this,
						SharingListActivityTab.class);
			}
			shareInt.putExtra(Intent.EXTRA_SUBJECT, "My journey");
			shareInt.putExtra(Intent.EXTRA_TEXT, selectedWallPost);
			shareInt.putExtra("shareType", "text");
			startActivity(shareInt);
			
		}
	}
}
