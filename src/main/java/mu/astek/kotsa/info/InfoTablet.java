/*
 * Tablet form of the reference-entry screen: entries fetched from InfoService by a category key
 * chosen from leftMenuType fill a ListView. Tapping a row runs selectItem, which renders the entry
 * through showInfoDetails or resets the pane through clearView. showInfoDetails puts the entry's
 * picture, when it has one, into the banner and its description as formatted text. clearView also
 * removes the exchange-rate layout from the info scroll view. MyOnItemSelectedListenerCountry
 * hides the result layout and copies the chosen country name into its label.
 */
package mu.astek.kotsa.info;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.RefInfoDTO;
import mu.astek.kotsa.enums.SideMenuType;
import mu.astek.kotsa.service.InfoService;

public class InfoTablet extends KotsaMain { 
	ListView listViewInfoTablet;
	List<RefInfoDTO> infoList;

	TextView textView;
	RefInfoDTO refInfoPrompt;

	Spinner spinnerCountry;
	ScrollView scrollViewInfoViewTablet;
	ArrayList<String> countryList;
	EditText editTextAmount;

	boolean inWebView = false;
	boolean hasLinearLayout = false;

	InfoService infoService = new InfoService(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tabletView();
	}
	public void tabletView(){
		LinearLayout contentView = (LinearLayout) findViewById(R.id.contentView);
		final View kotsaMainView = LayoutInflater.from(this).inflate(R.layout.kotsa_main_tablet, null);
		contentView.addView(kotsaMainView);
		textView = (TextView) findViewById(R.id.textInfo);

		scrollViewInfoViewTablet = (ScrollView) findViewById(R.id.infoTabletScrollView);

		listViewInfoTablet = (ListView) findViewById(R.id.listViewInfoTablet);
		// This local list, not the field of the same name, is what the adapter holds, so the
		// infoList field is not filled here.
		List<RefInfoDTO> infoList = new ArrayList<RefInfoDTO>();

		// When leftMenuType is neither value, the list stays empty and no rows are shown.
		if (leftMenuType == SideMenuType.Information) {
			infoList.addAll(infoService.getAllInfo("info"));
		}
		else if (leftMenuType == SideMenuType.Recommendation) {
			infoList.addAll(infoService.getAllInfo("recommendation"));
		}

		// adapter for list view
		ArrayAdapter<RefInfoDTO> listAdapter = new ArrayAdapter<RefInfoDTO>(this, R.layout.info_list_item_tablet, infoList);
		// Each row shows RefInfoDTO.toString() in the info_list_item_tablet layout, which
		// ArrayAdapter requires to be a TextView at its root.
		listViewInfoTablet.setAdapter(listAdapter);
		// An item-click listener, so nothing is shown until a row is tapped; unlike a spinner,
		// there is no initial selection event.
		listViewInfoTablet.setOnItemClickListener(new MyOnItemSelectedListener());
	}
	public void showInfoDetails(RefInfoDTO infoDetails) {
		textView.setVisibility(View.VISIBLE);
		//image
		ImageView bannerInfo = (ImageView) findViewById(R.id.bannerInfo);
		// Cleared first so an entry without a picture does not keep the previous entry's banner.
		bannerInfo.setImageBitmap(null);
		// Overridden by the call to 16 below, so 16 sp is the size the text ends up with.
		textView.setTextSize(20);
		Bitmap infoBitmap = infoDetails.getPictureBitmap();
		if (infoBitmap != null) {
			bannerInfo.setImageBitmap(infoBitmap);
		}
		//text
		String description = infoDetails.getDescription().toString();
		StringBuffer data = new StringBuffer();
		data.append("<body style='text-align:justify;'>");
		data.append(description);
		data.append("</body>");
		textView.setText(Html.fromHtml(data.toString()));
		textView.setTextSize(16);
		textView.setTextColor(Color.BLACK);
		textView.setBackgroundColor(Color.TRANSPARENT);
		inWebView = true;
	}

	public void clearView() {
		textView.setText("");
		textView.setBackgroundColor(Color.TRANSPARENT);
		// the exchange-rate layout shown in the scroll view, if any
		View layout = findViewById(R.id.relativeLayoutExchangeRate);
		// Has an effect only when the exchange-rate layout is currently a child of the scroll
		// view.
		scrollViewInfoViewTablet.removeView(layout);
	}

	public class MyOnItemSelectedListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			selectItem(pos);
		}
	}

	private void selectItem(int pos) {
		RefInfoDTO info = (RefInfoDTO) listViewInfoTablet.getItemAtPosition(pos);

		// Case-insensitive title checks: the prompt title clears the pane, the exchange-rate title
		// changes nothing here, and any other title is rendered.
		if (!info.getTitle().equalsIgnoreCase(getString(R.string.info_prompt)) && !info.getTitle().equalsIgnoreCase(getString(R.string.exchangerate))) {
			showInfoDetails(info);
		}

		if (info.getTitle().equalsIgnoreCase(getString(R.string.info_prompt))) {
			clearView();
		}
	}

	public class MyOnItemSelectedListenerCountry implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			RelativeLayout relativeLayoutResult = (RelativeLayout) findViewById(R.id.relativeLayoutResult);
			// Hides any earlier result so it is not shown beside a newly chosen country.
			relativeLayoutResult.setVisibility(View.INVISIBLE);
			TextView textCountry = (TextView) findViewById(R.id.countrySpinnerText);
			textCountry.setText(parent.getItemAtPosition(pos).toString());
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
