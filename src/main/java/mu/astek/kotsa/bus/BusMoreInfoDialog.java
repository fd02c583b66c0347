/*
 * Full-screen translucent dialog showing one route's schedule details. It shows the route with its
 * operator, the from and to stations, one row per time interval, and one row per day type with
 * first and last bus times. Closing through the button or the back key dismisses the dialog and
 * then calls the listener's onCancel.
 */
package mu.astek.kotsa.bus;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.BusFrequencyDTO;
import mu.astek.kotsa.dto.BusScheduleDetailsDTO;
import mu.astek.kotsa.dto.BusTimeIntervalDTO;
import mu.astek.kotsa.utils.Utilities;

public class BusMoreInfoDialog extends Dialog {

	private BusMoreInfoDialogEventListener listener;

	public BusMoreInfoDialog(Context context,
			BusScheduleDetailsDTO routeDetails,
			BusMoreInfoDialogEventListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// The content view must be set before the findViewById lookups below, which would
		// otherwise find nothing.
		setContentView(R.layout.bus_more_details);
		this.listener = listener;

		TextView route = (TextView) findViewById(R.id.route);
		TextView to = (TextView) findViewById(R.id.to);
		TextView from = (TextView) findViewById(R.id.from);

		// The header reads as the route followed by the operator in brackets.
		route.setText(routeDetails.getRoute() + " ("
				+ routeDetails.getOperator() + ")");
		to.setText(Utilities.properName(routeDetails.getToStation()));
		from.setText(Utilities.properName(routeDetails.getFromStation()));

		TableLayout timeInterval = (TableLayout) findViewById(R.id.timeinterval);
		TableLayout frequency = (TableLayout) findViewById(R.id.frequency);

		// Each interval becomes a one-cell row with the interval and the slot separated by three
		// spaces; an empty list adds no rows.
		for (BusTimeIntervalDTO intv : routeDetails.getTimeIntervals()) {
			TableRow tr = new TableRow(context);
			tr.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
					TableLayout.LayoutParams.WRAP_CONTENT));

			TextView tv = new TextView(context);
			tv.setTextColor(Color.BLACK);
			tv.setText(intv.getTimeInterval() + "   " + intv.getTimeSlot());
			tr.addView(tv);
			timeInterval.addView(tr);
		}

		for (BusFrequencyDTO freq : routeDetails.getFrequencies()) {
			TableRow tr = new TableRow(context);
			tr.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
					TableLayout.LayoutParams.WRAP_CONTENT));

			TextView dayType = new TextView(context);
			TextView firstBus = new TextView(context);
			TextView lastBus = new TextView(context);
			TextView tv = new TextView(context);
			tv.setText("  ");
			// Each frequency row has three cells: the day type, then the first and last bus times
			// formatted by Utilities.formatTime.
			dayType.setText(freq.getDayType().toString() + "  ");
			dayType.setTextColor(Color.BLACK);

			firstBus.setText(Utilities.formatTime(freq.getFirstBus()) + "   ");
			firstBus.setTextColor(Color.BLACK);

			lastBus.setText(Utilities.formatTime(freq.getLastBus()) + "   ");
			lastBus.setTextColor(Color.BLACK);

			tr.addView(dayType);
			tr.addView(firstBus);
			tr.addView(lastBus);

			frequency.addView(tr);
		}

		// close button
		Button closeButton = (Button) findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

	}

	/**
	 * The back key goes through close, so the listener is told just as it is with the close
	 * button.
	 */
	@Override
	public void onBackPressed() {
		close();
	}

	/**
	 * Dismisses first and then notifies; the listener must be non-null because it is called
	 * directly.
	 */
	public void close() {
		this.dismiss();
		listener.onCancel();
	}

	public interface BusMoreInfoDialogEventListener {
		public void onCancel();
	}

}
