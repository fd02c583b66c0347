package mu.astek.kotsa.emergency;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.EmergencyDTO;
import mu.astek.kotsa.service.EmergencyService;
import mu.astek.kotsa.utils.Utilities;

/**
 * This will display a spinner with the different types of Emergency services.
 * When the user select one particular type, the resultant phones will show up in a list below.
 * When user selects any entry from the list, it will trigger a call from the data of this entry.
 */
public class Emergency extends KotsaMain {
    /**
     * A reference to the service object, used to query relevant data.
     */
    EmergencyService emergencyService = new EmergencyService(this);

    /**
     * This is used to hold all items to be displayed within the spinner.
     */
    List<EmergencyDTO> emergencyList;

    /**
     * The spinner from {@link R}
     */
    Spinner spinnerEmergency;

    /**
     * The list view from {@link R}
     */
    ListView emergencyListView;

    /**
     * The text view from {@link R}
     */
    TextView emergencyText;

    /**
     * The parent activity object to be used when calling the emergency number.
     */
    Activity activity;

    /**
     * The code to handle the creation of the view. It basically show the items within the emergency list, then shows
     * the spinner by default, so the user can select whichever element.
     * @param savedInstanceState A reference to the bundle that holds the view object.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate must run first, since contentView is looked up in a layout this
        // class never sets itself.
        super.onCreate(savedInstanceState);
        LinearLayout contentView = findViewById(R.id.contentView);
        activity = this;
        // The list view below exists only after this inflated layout is attached, because
        // findViewById searches the activity's hierarchy.
        View emergencyView = LayoutInflater.from(this).inflate(R.layout.emergency, null);
        contentView.addView(emergencyView);
        emergencyListView = findViewById(R.id.listViewEmergency);
        initialiseTextViewEmergency();
        // This must run before performClick, because it is where spinnerEmergency is assigned;
        // reversing the order would call performClick on null.
        displayEmergencyList();
        // Opens the spinner's popup straight away, so the user is asked to pick an emergency type
        // as soon as the screen appears.
        spinnerEmergency.performClick();
    }

    /**
     * It will query the services for all the spinner's items, then perfor the looks and the listeners actions that need
     * to be fired when certain events occur. The spinner attribute will be {@link #spinnerEmergency} and the list will
     * be {@link #emergencyList}
     */
    public void displayEmergencyList() {
        spinnerEmergency = findViewById(R.id.spinnerEmergency);
        emergencyList = new ArrayList<>();
        emergencyText = findViewById(R.id.emergencyText);
        // A null result leaves the spinner empty instead of failing in addAll. The service is
        // queried a second time for the items themselves.
        if (emergencyService.getAllEmergency(0) != null) {
            emergencyList.addAll(emergencyService.getAllEmergency(0));
        }
        // The prompt and the text view both show the emergency label until a real choice replaces
        // it.
        spinnerEmergency.setPrompt(getResources().getString(R.string.emergency));
        emergencyText.setText(getResources().getString(R.string.emergency));
        // Both overrides cast to TextView, which holds because the built-in spinner item layouts
        // are single text views. Each row shows the item's toString().
        ArrayAdapter<EmergencyDTO> dataAdapterEmergency = new ArrayAdapter<EmergencyDTO>(this, android.R.layout.simple_spinner_item, emergencyList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                Utilities.styleSpinner((TextView) view, Emergency.this);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Cast the drop down items (popup items) as text view
                View view = super.getDropDownView(position, convertView, parent);
                Utilities.styleSpinner((TextView) view, Emergency.this);

                return view;
            }
        };
        dataAdapterEmergency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerEmergency.setAdapter(dataAdapterEmergency);
        // Spinners report their initial selection too, so position 0 passes through onItemSelected
        // once after layout.
        spinnerEmergency.setOnItemSelectedListener(new MyOnItemSelectedListener());
    }

    /**
     * Resets the background of the list view to transparent.
     */
    public void clearView() {
        emergencyListView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Responsible for displaying the list with information about the saved object (i.e.: Emergency)
     *
     * @param pos The position from within the spinner's items.
     */
    private void selectItem(int pos) {
        // An item named like the emergency label (case-insensitive) acts as a placeholder. Exactly
        // one of the two branches below runs.
        EmergencyDTO emergency = (EmergencyDTO) spinnerEmergency.getItemAtPosition(pos);
        if (!emergency.getName().equalsIgnoreCase(getString(R.string.emergency))) {
            displayList(emergency);
        }
        if (emergency.getName().equalsIgnoreCase(getString((R.string.emergency)))) {
            clearView();
        }
    }

    /**
     * Sets up the text view so that clicking on it opens the spinner.
     */
    public void initialiseTextViewEmergency() {
        emergencyText = findViewById(R.id.emergencyText);
        emergencyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerEmergency.performClick();
            }
        });
    }

    /**
     * It will be responsible of displaying the list items with the respective information.
     *
     * @param emergency A reference to the selected item from within the spinner.
     */
    private void displayList(EmergencyDTO emergency) {
        // A null result is shown as an empty list, because the adapter counts null as zero rows.
        final List<EmergencyDTO> data = emergencyService.getAllEmergency(emergency.getEmergencyId());
        ListView listView = findViewById(R.id.listViewEmergency);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(new EmergencyCustomAdapter(Emergency.this, data));
        listView.getSelectedItemId();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // Any SIM state other than absent, including unknown, lets the call go ahead.
                TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                    // The position indexes the data captured for this selection. Each new
                    // selection installs a new adapter and listener, so the two always match.
                    Utilities.call(data.get(position).getPhone() + "", activity);
                }  else {
                    Utilities.showToast(getString(R.string.noSim), Toast.LENGTH_SHORT, Emergency.this, Emergency.this);
                }
            }
        });
    }

    /**
     * The custom listener for the spinner.
     */
    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * When the user selects an item within the spinner object. When that will happen, it will update the text field
         * with the selected text and perform the relevant actions by calling the {@link #selectItem(int)} method.
         *
         * @param parent The Parent's reference
         * @param view The view
         * @param pos The position of the selected item within all the items of spinner.
         * @param id The identifier of the entry from within the spinner list
         */
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // The header text uses toString(), the same text the adapter shows, so it always
            // matches the chosen row.
            String spinnerchoice = spinnerEmergency.getSelectedItem().toString();
            emergencyText.setText(spinnerchoice);
            selectItem(pos);
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

}
