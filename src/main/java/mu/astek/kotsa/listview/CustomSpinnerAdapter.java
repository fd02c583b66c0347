/*
 * Wraps ArrayAdapter so that both the closed spinner view and each dropdown row go through
 * Utilities.styleSpinner after the base class has inflated or reused them and set their text.
 */
package mu.astek.kotsa.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import mu.astek.kotsa.utils.Utilities;

/**
 * Spinner adapter showing each item's toString() in the app typeface, in the closed spinner and
 * in the dropdown rows.
 */
public class CustomSpinnerAdapter<T> extends ArrayAdapter<T> {

	public CustomSpinnerAdapter(Context context, List<T> items) {
		super(context, android.R.layout.simple_spinner_item, items);
		// Dropdown rows get their own layout; without this call ArrayAdapter reuses the
		// closed-spinner layout for them.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// The cast holds because ArrayAdapter, given no text view id, requires the layout root to
		// be a TextView; styling runs on every call, recycled views included.
		Utilities.styleSpinner((TextView) v, getContext());
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = super.getDropDownView(position, convertView, parent);
		Utilities.styleSpinner((TextView) v, getContext());
		return v;
	}
}
