/*
 * Screen for searching bus routes between two places, added into the content area that KotsaMain
 * provides. BusService supplies the place names for both autocomplete fields. Each change to a
 * field rebuilds that field's suggestions from names starting with its text and rechecks whether
 * Search is enabled. Search hides the keyboard and the results, then runs GetBusRoutesTask, whose
 * listener shows a progress dialog, stores the routes and fills the list with a BusAdapter.
 * Tapping a route loads its schedule details once, keeps them on the route and shows them in a
 * BusMoreInfoDialog.
 */
package mu.astek.kotsa.bus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.asynctasks.GetBusRoutesTask;
import mu.astek.kotsa.service.BusService;
import mu.astek.kotsa.utils.Utilities;

public class Bus extends KotsaMain {

	ListView listView;
	BusService busService;

	ProgressDialog progressDialog;
	/**
	 * Each completed search replaces this list, and the item click handler indexes into it, so it
	 * must stay the same list the adapter shows.
	 */
	List<BusRoute> routes = new ArrayList<BusRoute>();
	AutoCompleteTextView editTextFrom;
	AutoCompleteTextView editTextTo;

	ImageButton fromErase;
	ImageButton toErase;

	TextView nosearchResults;

	BusAdapter lvAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The bus layout is inflated without a parent and appended to contentView, so the
		// activity-level findViewById calls below can reach its views.
		LinearLayout contentView = (LinearLayout) findViewById(R.id.contentView);
		View busView = LayoutInflater.from(this).inflate(R.layout.bus, null);
		contentView.addView(busView);

		Button buttonSearch = (Button) findViewById(R.id.btnSearch);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.searchRoutes));

		listView = (ListView) busView.findViewById(R.id.buslist);

		busService = new BusService(getApplicationContext());
		// Until text is typed, both fields offer every place name as a suggestion.
		List<String> placeNames = busService.getPlaceNames();

		editTextFrom = (AutoCompleteTextView) findViewById(R.id.editTextFrom);
		editTextTo = (AutoCompleteTextView) findViewById(R.id.editTextTo);
		fromErase = (ImageButton) findViewById(R.id.fromErase);
		toErase = (ImageButton) findViewById(R.id.toErase);
		editTextFrom.setAdapter(new CustomArrayAdapter(this,
				R.layout.autocompletelist, placeNames));
		editTextTo.setAdapter(new CustomArrayAdapter(this,
				R.layout.autocompletelist, placeNames));

		nosearchResults = (TextView) findViewById(R.id.nosearchResults);

		buttonSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String from = editTextFrom.getText().toString();
				String to = editTextTo.getText().toString();
				hideKeyboard();

				// Both are hidden before the task starts; onComplete shows them again, while
				// onError leaves them hidden.
				nosearchResults.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.INVISIBLE);

				updateRoutes(from, to, Bus.this);

			}
		});

		editTextFrom.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Matches are recomputed from the full place-name list on every change, not
				// narrowed from the previous suggestions.
				refreshList(editTextFrom.getText().toString(), true);

				enableSearchButton(buttonSearch);
			}
		});

		editTextTo.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				refreshList(editTextTo.getText().toString(), false);

				enableSearchButton(buttonSearch);
			}
		});

		fromErase.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Setting empty text also fires this field's TextWatcher, which resets the
				// suggestions to every name.
				editTextFrom.setText("");
				enableSearchButton(buttonSearch);
			}
		});

		toErase.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editTextTo.setText("");
				enableSearchButton(buttonSearch);
			}
		});

	}

	/**
	 * Search is enabled only when both fields hold text; whitespace counts as text, so a single
	 * space in From and 'a' in To enables it.
	 */
	private void enableSearchButton(Button button) {
		if (editTextFrom.getText().toString().equals("")
				|| editTextTo.getText().toString().equals(""))
			button.setEnabled(false);
		else
			button.setEnabled(true);
	}

	/**
	 * The prefix match ignores case: the text 'ab' keeps 'Abc' and 'ABD' but not 'xab', and empty
	 * text keeps every name. Each call sets a new adapter on the field instead of filtering the
	 * existing one.
	 */
	public void refreshList(String text, boolean isFrom) {
		List<String> placeNames = busService.getPlaceNames();
		List<String> matchingNames = new ArrayList<String>();
		matchingNames.clear();

		for (String placeName : placeNames)
			if (placeName.toLowerCase().startsWith(
					text.toString().toLowerCase()))
				matchingNames.add(placeName);

		if (isFrom)
			editTextFrom.setAdapter(new CustomArrayAdapter(this,
					R.layout.autocompletelist, matchingNames));
		else
			editTextTo.setAdapter(new CustomArrayAdapter(this,
					R.layout.autocompletelist, matchingNames));

	}

	/**
	 * Suggestion adapter that draws each name in the autocompletelist row layout with the app
	 * typeface. getView reads names by position from items, the list also given to ArrayAdapter;
	 * itemsAll is a copy taken in the constructor.
	 */
	public class CustomArrayAdapter extends ArrayAdapter<String> {

		private List<String> items;
		private List<String> itemsAll;
		private int viewResourceId;

		public CustomArrayAdapter(Context context, int viewResourceId,
				List<String> items) {
			super(context, viewResourceId, items);
			this.items = items;
			itemsAll = new ArrayList<String>();
			for (String item : items)
				itemsAll.add(item.toString());
			this.viewResourceId = viewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// A row is inflated only when no recycled view is offered; a recycled row keeps its
			// views and only gets new text and typeface.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(viewResourceId, null);
			}

			String Item = items.get(position);

			if (Item != null) {

				TextView ItemNameLabel = (TextView) v
						.findViewById(R.id.textViewAutoComplete);
				// If the row layout has no textViewAutoComplete, the row is returned unchanged.
				if (ItemNameLabel != null) {
					ItemNameLabel.setText(Item);
					ItemNameLabel.setTypeface(Utilities.getTypeface(Bus.this));
				}

			}

			return v;
		}

	}

	private void updateRoutes(String from, String to, Context context) {
		// listener
		final BusMoreInfoDialog.BusMoreInfoDialogEventListener busMoreInfoDialogListener = new BusMoreInfoDialog.BusMoreInfoDialogEventListener() {
			// Does nothing, but it is required because BusMoreInfoDialog.close calls the listener
			// every time.
			public void onCancel() {

			}
		};

		// fetch bus routes task
		GetBusRoutesTask getBusRoutesTask = new GetBusRoutesTask(context, from,
				to);
		getBusRoutesTask
				.setmListener(new GetBusRoutesTask.GetBusRoutesListener() {
					public void onStart() {
						progressDialog.show();
						// The no-results text goes from INVISIBLE, set on click, to GONE while the
						// search runs.
						nosearchResults.setVisibility(View.GONE);
					}

					public void onError(String errorMessage) {
						// Only the progress dialog is dismissed; the list and the message stay
						// hidden, and no error text is shown.
						progressDialog.dismiss();
					}

					public void onComplete(List<BusRoute> result) {

						routes = result;

						listView.setVisibility(View.VISIBLE);
						// With an empty result the TextView shows the no-results text; otherwise
						// the same view shows the list header, and either way it becomes visible.
						if (routes.size() < 1) {
							nosearchResults.setVisibility(View.VISIBLE);
							nosearchResults.setText(R.string.noSearchResults);
						} else {
							nosearchResults.setVisibility(View.VISIBLE);
							nosearchResults.setText(R.string.listHeader);

						}

						// Each search installs a new adapter and click listener, both working on
						// the same routes list.
						lvAdapter = new BusAdapter(Bus.this, routes);
						listView.setAdapter(lvAdapter);
						listView.getSelectedItemId();
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

							@Override
							public void onItemClick(
									AdapterView<?> parent,
									View view, int position,
									long id) {
								BusRoute route = routes.get(position);
								
								// Details are fetched from BusService only on the first tap on a
								// route and then stored on it, so later taps reuse them.
								if (route.getDetails() == null)
									route.setDetails(busService.getBusScheduleDetails(route.getScheduleId(),
										route.getFwdDirection()));
								
								new BusMoreInfoDialog(Bus.this, route
										.getDetails(), busMoreInfoDialogListener).show();
								
							}});
						// The dialog is dismissed only after the list, adapter and click handler
						// are in place.
						progressDialog.dismiss();

					}
				});
		// The cast to Void passes a single null argument to the varargs execute.
		getBusRoutesTask.execute((Void) null);

	}

	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for the focused view's window; HIDE_NOT_ALWAYS leaves it open if
		// the user opened it explicitly.
		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
