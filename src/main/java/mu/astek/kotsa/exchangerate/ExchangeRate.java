/*
 * Converts an entered amount between a chosen currency and MUR, using buying rates looked up
 * through InfoService. onCreate inflates the screen into the contentView layout. With Wi-Fi, a
 * GetExchangeRateTask refreshes the rates first behind a progress dialog; without it, the stored
 * rates are used at once. The task's success and error callbacks both end in displayExchangeRate,
 * which fills the country spinner and wires the two buttons to convert. convert reads the spinner,
 * the amount field and countryList, which displayExchangeRate sets up, so it can only work after
 * that has run.
 */
package mu.astek.kotsa.exchangerate;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.asynctasks.DownloadProgressListener;
import mu.astek.kotsa.asynctasks.GetExchangeRateTask;
import mu.astek.kotsa.dto.ExchangeRateDTO;
import mu.astek.kotsa.service.InfoService;
import mu.astek.kotsa.utils.Utilities;

public class ExchangeRate extends KotsaMain {
	/**
	 * Supplies the country entries for the spinner and the buying rate for each currency code.
	 */
	InfoService infoService = new InfoService(this);
	/**
	 * Null until displayExchangeRate loads it; convert treats an empty list as having no data.
	 */
	ArrayList<String> countryList;
	EditText editTextAmount;
	String infoDownloadedDate;
	/**
	 * Preference key under which the date of the last successful download is stored, as
	 * yyyy-MM-dd.
	 */
	public static String INFODOWNLOADEDDATE = "infoDownloadedDate";
	/**
	 * Created in onCreate before any download starts, because the download listener shows and
	 * dismisses it.
	 */
	private ProgressDialog progressDialog; 
	Spinner spinnerCountry;
    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	LinearLayout contentView = (LinearLayout)findViewById(R.id.contentView);
		View infoView = LayoutInflater.from(this).inflate(R.layout.exchangeratemain, null);
		contentView.addView(infoView);
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		infoDownloadedDate = myPrefs.getString(INFODOWNLOADEDDATE, "");
		progressDialog =  new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.UpdatingExchangeRate)); 
		// Without Wi-Fi no download is tried and the stored rates are shown directly; with Wi-Fi,
		// the display waits for the task's callback.
		if(Utilities.hasWifi(this))
			getExchangeRate();
		else
			displayExchangeRate();
    }

	/**
	 * Builds the converter UI and is reached on every path from onCreate: after a download ends
	 * either way, or directly without Wi-Fi.
	 */
	public void displayExchangeRate() {
		// The click listener set here reads spinnerCountry only when the label is tapped, so it
		// can be installed before the spinner is looked up below.
		initialiseCountryText();
		RelativeLayout relativeLayoutExchangeRate = (RelativeLayout) findViewById(R.id.relativeLayoutExchangeRate);
		Utilities.applyTypeface(Utilities.getParentView(relativeLayoutExchangeRate), Utilities.getTypeface(this));
		Utilities.applyButtonTint(relativeLayoutExchangeRate);
		spinnerCountry = (Spinner) findViewById(R.id.spinnerCountry);
		countryList = infoService.getCountries(this);
		// Overrides both row views so the closed spinner and its drop-down list use the app
		// typeface; the casts hold because the stock spinner item layouts are plain TextViews.
		ArrayAdapter<String> adapterCountry = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countryList){
			@Override
            public View getView(int position, View convertView, ViewGroup parent) {
              View v = super.getView(position, convertView, parent);
              ((TextView) v).setTypeface(Utilities.getTypeface(ExchangeRate.this));
                return v;
            }

            public View getDropDownView(int position, View convertView,ViewGroup parent) {
              View v =super.getDropDownView(position, convertView,parent);
              ((TextView) v).setTypeface(Utilities.getTypeface(ExchangeRate.this));
                return v;
            }
		};
		adapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCountry.setAdapter(adapterCountry);
		// Changing the country hides any old result, so a result is never shown beside a different
		// currency.
		spinnerCountry.setOnItemSelectedListener(new MyOnItemSelectedListenerCountry());
		editTextAmount = (EditText) findViewById(R.id.editTextAmountDisplay);
		// The signed flag lets negative amounts through; input such as a lone minus sign fails
		// parsing in convert and ends in the error toast.
		editTextAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		Button buttonCalc = (Button) findViewById(R.id.buttonCalc);
		buttonCalc.setBackgroundResource(R.drawable.button);
		buttonCalc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// "to" converts the amount from the chosen currency into MUR.
				convert("to");
			}
		});
		Button buttonSwap = (Button)findViewById(R.id.buttonSwap);
		buttonSwap.setBackgroundResource(R.drawable.button);
		buttonSwap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// "from" converts the amount from MUR into the chosen currency.
				convert("from");
	        }
		});
	}
	
	/**
	 * toFrom must be "to" or "from". Any other value shows the result panel with an empty result.
	 * An empty amount or empty country list only shows a toast, and any exception is logged and
	 * shows the error message.
	 */
	private void convert(String toFrom) {
		try{
			hideKeyboard();
			if(!editTextAmount.getText().toString().equals("")){
				if(countryList.size()>0){
					RelativeLayout relativeLayoutResult = (RelativeLayout) findViewById(R.id.relativeLayoutResult);
					relativeLayoutResult.setVisibility(View.VISIBLE);
					String finalResult="";
					String country = spinnerCountry.getSelectedItem().toString();
					// the currency code is the last three characters of the country entry
					String code = country.substring(country.length() - 3, country.length());
					double amount = Double.parseDouble(editTextAmount.getText().toString());
					ExchangeRateDTO exchangeRateDTO = infoService.fetchExchangeRateByCode(this, code);
					double buying = exchangeRateDTO.getBuying();
					TextView textViewCountryRate = (TextView) findViewById(R.id.textViewCountryRate);
					if(toFrom.equals("to")){
						// Example: an amount of 2.5 at a buying rate of 40.0 gives 100.0 MUR, and
						// the rate line shows 1/40 = 0.025 truncated to 0.02.
						double result = truncateToDecimals(amount * buying, 2);
						finalResult = String.valueOf(amount) +" "+ code +" = " + String.valueOf(result) + " MUR";
						textViewCountryRate.setText("1 MUR = " + String.valueOf(truncateToDecimals(1 / buying, 2)).toString() + " " + code);
					}
					else if(toFrom.equals("from")){
						// Example: 100 MUR at a buying rate of 40.0 gives 2.5 in the chosen
						// currency; the rate line below shows buying itself, untruncated.
						double result = truncateToDecimals(amount / buying, 2);
						finalResult = String.valueOf(amount) +" MUR = " +String.valueOf(result) +" "+ code ;
						textViewCountryRate.setText("1 " + code + " = " + String.valueOf(buying).toString() + " MUR ");
					}
					TextView textViewResult = (TextView) findViewById(R.id.tvResult);
                    textViewResult.setText(finalResult);
                    TextView textViewDateResult = (TextView) findViewById(R.id.textViewDate);
					// Shows the update text stored with that rate, not the date saved in
					// preferences after a download.
					textViewDateResult.setText(exchangeRateDTO.getUpdated());
				}
                else {
                    Utilities.showToast(getString(R.string.noDataAvailable), Toast.LENGTH_SHORT, this, this);
                }
            }
			else {
                Utilities.showToast(getString(R.string.blank_amount), Toast.LENGTH_SHORT, ExchangeRate.this, this);
            }
		}
		catch(Exception e){
			Log.e("ExchangeRate", e.getMessage());
			e.printStackTrace();
			Utilities.showToast(getString(R.string.errorMsg), Toast.LENGTH_SHORT, this, this);
		}
	}
	// truncates (does not round) the value, as its shortest decimal text, to the given number of
	// decimal places
	public static double truncateToDecimals(double value, int places) {
	    // Because BigDecimal.valueOf starts from the double's shortest text, 0.29 stays 0.29
	    // instead of becoming 0.28. DOWN moves toward zero, so -1.239 becomes -1.23.
	    return BigDecimal.valueOf(value).setScale(places, RoundingMode.DOWN).doubleValue();
	}
	/**
	 * Keeps the visible country label in step with the spinner and clears the last result on each
	 * selection.
	 */
	public class MyOnItemSelectedListenerCountry implements AdapterView.OnItemSelectedListener {

	    public void onItemSelected(AdapterView<?> parent, View view, int pos,
	    	long id) {
	    	((RelativeLayout) findViewById(R.id.relativeLayoutResult)).setVisibility(View.INVISIBLE);
	    	TextView textCountry = (TextView)findViewById(R.id.countrySpinnerText);
			textCountry.setText(parent.getItemAtPosition(pos).toString());
	    }

	    public void onNothingSelected(AdapterView<?> parent) {
	      // Do nothing.
	    }
	  }
	
	/**
	 * Lets the custom country label open the spinner's own chooser when tapped.
	 */
	private void initialiseCountryText(){
		TextView textCountry = (TextView)findViewById(R.id.countrySpinnerText);
		textCountry.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				spinnerCountry.performClick();
			}
		});
		
		
	}
	/**
	 * The window's own token is used, so this works whether or not a view has focus.
	 */
	private void hideKeyboard() {   
	    InputMethodManager inputManager = (InputMethodManager)
	    	getApplicationContext().getSystemService(ExchangeRate.INPUT_METHOD_SERVICE);
	    inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 
	                   InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Runs the rate download. The listener shows the progress dialog on start; on success or error
	 * it dismisses the dialog and then builds the UI, so the converter appears either way.
	 */
	private void getExchangeRate() {
		GetExchangeRateTask getExchangeRateTask = new GetExchangeRateTask(this);
		getExchangeRateTask.setmListener(new DownloadProgressListener(){
			// The task's message is shown as given, and the converter is still built afterwards.
			public void onError(String message) {
				progressDialog.dismiss();
				 Toast toast = Toast.makeText(ExchangeRate.this, message, Toast.LENGTH_LONG);  
                 toast.show();
                 displayExchangeRate();
			}
			public void onComplete(List<Integer> idList) {
				// Records today's date in the device's local time zone as yyyy-MM-dd; commit
				// writes it synchronously before the UI is built.
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
	            String updateDate = dateformat.format(cal.getTime());
				SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(ExchangeRate.this);
	        	myPrefs.edit().putString(INFODOWNLOADEDDATE, updateDate.toString()).commit();
				progressDialog.dismiss();
				displayExchangeRate();
			}
			@Override
			public void onTitleChanged(String text) {
				
			}
			@Override
			public void onProgress(Integer progress) {
				
			}
			@Override
			public void onStart() {
				progressDialog.setMessage(getString(R.string.UpdatingExchangeRate));
				progressDialog.show();
				
			}
		});
		getExchangeRateTask.execute();
	}
	
}
