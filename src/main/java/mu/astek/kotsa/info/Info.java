/*
 * Shows a list of reference entries in a spinner and the chosen entry's description as formatted
 * text. onCreate inflates the info layout into the inherited content view. displayInfoList then
 * loads entries from InfoService, using a category key picked from leftMenuType, and wires the
 * adapter and listener. A selection goes through MyOnItemSelectedListener to selectItem, which
 * either renders the description via showInfoDetails or empties the text via clearView. The
 * infoText header shows the current title and, once initialiseTextViewInfo has run, reopens the
 * dropdown when tapped.
 */
package mu.astek.kotsa.info;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.RefInfoDTO;
import mu.astek.kotsa.enums.SideMenuType;
import mu.astek.kotsa.service.InfoService;
import mu.astek.kotsa.utils.Utilities;

public class Info extends KotsaMain {
	Spinner spinnerInfo;
	List<RefInfoDTO> infoList;

	TextView textView;
	TextView infoText;

	boolean inWebView = false;

	InfoService infoService = new InfoService(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout contentView = (LinearLayout) findViewById(R.id.contentView);

		// Inflated without a parent and then added, so the lookups below through the screen's
		// findViewById can only find its views after addView.
		final View infoView = LayoutInflater.from(this).inflate(R.layout.info, null);
		contentView.addView(infoView);

		textView = (TextView) findViewById(R.id.textViewInfo);

		// Must run before performClick, since it is what assigns spinnerInfo; in the other order
		// performClick would dereference null.
		displayInfoList();

		spinnerInfo.performClick();

		initialiseTextViewInfo();
	}
	
	public void displayInfoList() {
		spinnerInfo = (Spinner) findViewById(R.id.spinnerInfo);
		infoList = new ArrayList<RefInfoDTO>();
		infoText = (TextView) findViewById(R.id.infoText);

		// When leftMenuType is neither value, the list stays empty and the prompt and header keep
		// their layout defaults.
		if (leftMenuType == SideMenuType.Information) {
			infoList.addAll(infoService.getAllInfo("info"));
			spinnerInfo.setPrompt(getResources().getString(R.string.information));
			infoText.setText(getResources().getString(R.string.information));
		}
		else if (leftMenuType == SideMenuType.Recommendation) {
			infoList.addAll(infoService.getAllInfo("recommendation"));
			spinnerInfo.setPrompt(getResources().getString(R.string.recommendations));
			infoText.setText(getResources().getString(R.string.recommendations));
		}
		
		// Creating adapter for spinner
		ArrayAdapter<RefInfoDTO> dataAdapterInfo = new ArrayAdapter<RefInfoDTO>(this, android.R.layout.simple_spinner_item, infoList) {

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            // Cast the item view to TextView
	            View v = super.getView(position, convertView, parent);
	            // The cast relies on the platform simple_spinner_item row being a single TextView;
	            // the dropdown rows below rely on the same for simple_spinner_dropdown_item.
	            Utilities.styleSpinner(((TextView) v), Info.this);
	            return v;
	        }

	        @Override
	        public View getDropDownView(int position, View convertView, ViewGroup parent) {
	            // Cast the dropdown item view to TextView
	            View v = super.getDropDownView(position, convertView, parent);
	            Utilities.styleSpinner(((TextView) v), Info.this);
	            return v;
	        }
	    };

	    // Drop down layout style - list view with radio button
	    dataAdapterInfo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	    // attaching data adapter to spinner
	    spinnerInfo.setAdapter(dataAdapterInfo);
		// The platform spinner reports its initial selection once laid out, so the first entry is
		// normally selected and shown without a tap.
		spinnerInfo.setOnItemSelectedListener(new MyOnItemSelectedListener());
	}

	public void showInfoDetails(RefInfoDTO infoDetails) {
		textView.setVisibility(View.VISIBLE);

		String description = infoDetails.getDescription().toString();

		StringBuffer data = new StringBuffer();
		// The description is inserted as raw markup between these tags, so any HTML it holds is
		// interpreted by Html.fromHtml.
		data.append("<body style='text-align:justify;'><font face='Georgia, Arial, Garamond' size='2', color='black'>");
		data.append(description);
		data.append("</font></body>");

		textView.setText(Html.fromHtml(data.toString()));
		textView.setBackgroundColor(Color.TRANSPARENT);

		// Set on every shown entry and not reset by clearView.
		inWebView = true;
	}

	public void clearView() {
		textView.setText("");
		textView.setBackgroundColor(Color.TRANSPARENT);
	}

	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// The header mirrors the spinner row text, which ArrayAdapter takes from
			// RefInfoDTO.toString().
			infoText.setText(spinnerInfo.getSelectedItem().toString());
			selectItem(pos);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	private void selectItem(int pos) {
		RefInfoDTO info = (RefInfoDTO) spinnerInfo.getItemAtPosition(pos);

		// Titles are matched case-insensitively against string resources: a prompt title clears
		// the text, an exchange-rate title leaves the current text untouched, and any other title
		// is rendered. For example, a title equal to info_prompt ignoring case skips this branch
		// and takes the next one.
		if (!info.getTitle().equalsIgnoreCase(getString(R.string.info_prompt)) && !info.getTitle().equalsIgnoreCase(getString(R.string.exchangerate))) {
			showInfoDetails(info);
		}

		if (info.getTitle().equalsIgnoreCase(getString(R.string.info_prompt))) {
			clearView();
		}
	}

	public void initialiseTextViewInfo() {
		infoText = (TextView) findViewById(R.id.infoText);
		infoText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Lets the header act as a button that opens the spinner dropdown again.
				spinnerInfo.performClick();
			}
		});
	}
}
