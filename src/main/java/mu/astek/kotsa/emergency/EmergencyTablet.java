package mu.astek.kotsa.emergency;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.EmergencyDTO;
import mu.astek.kotsa.service.EmergencyService;
import mu.astek.kotsa.utils.Utilities;

/**
 * This will display a list with the different types of Emergency services.
 * When the user select one particular type, the resultant phones will show up in a second list.
 * When user selects any entry from that list, it will trigger a call from the data of this entry.
 */

public class EmergencyTablet extends KotsaMain {
    /**
     * The list of references that will be used to query the emergency data.
     */
    ListView emergencyListView, emergencyListViewDetails;

    /**
     * The service object used to query the necessary elements.
     */
    EmergencyService emergencyService = new EmergencyService(null);

    /**
     * Holder for the parent activity.
     */
    Activity activity = this;

    /**
     * Would be a starting point to initialise the Object. Responsible of showing the look and feel in case of
     * configuration change (e.g.: change in orientation, density, etc)
     *
     * @param savedInstanceState As the recreation of the activity might have to reload the views, then a reference to
     *                           the bundle will be forwarded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout contentView = findViewById(R.id.contentView);
        View emergencyView = LayoutInflater.from(this).inflate(R.layout.emergency_tablet, null);
        contentView.addView(emergencyView);
        this.activity = this;
        // The field was created with a null context. It is replaced here with this activity before
        // populateList runs the first query.
        emergencyService = new EmergencyService(this);
        populateList();
    }

    /**
     * After having effectively initialised the global elements, then they will have their look and feels
     */
    public void populateList() {
        emergencyListView = findViewById(R.id.emergencyList);
        emergencyListViewDetails = findViewById(R.id.EmergencyListDetails);
        List<EmergencyDTO> emergencyList = new ArrayList<EmergencyDTO>();
        // A null result leaves the list empty instead of failing in addAll.
        if (emergencyService.getAllEmergency(0) != null) {
            emergencyList.addAll(emergencyService.getAllEmergency(0));
        }
        // ArrayAdapter with a single layout id needs that layout's root to be a TextView. Each row
        // shows the item's toString().
        emergencyListView.setAdapter(new ArrayAdapter<>(this, R.layout.info_list_item_tablet, emergencyList));
        // Items react to taps rather than selection, so tapping the same type again reloads its
        // details.
        emergencyListView.setOnItemClickListener(new MyOnItemSelectedListener());
    }

    /**
     * When moving on with the relevant action for the particular item, then each will have particular actions.
     *
     * @param pos The position of the selected item
     */
    private void selectItem(int pos) {
        EmergencyDTO emergencyDTO = (EmergencyDTO) emergencyListView.getItemAtPosition(pos);
        // Unlike the phone screen, a placeholder item leaves any previously shown details in
        // place.
        if (!emergencyDTO.getName().equalsIgnoreCase(getString(R.string.emergency))) {
            displayList(emergencyDTO);
        }
    }

    /**
     * It will be responsible of displaying the list items with the respective information.
     *
     * @param emergency The selected item
     */
    private void displayList(EmergencyDTO emergency) {
        // A null result is shown as an empty detail list, because the adapter counts null as zero
        // rows.
        final List<EmergencyDTO> data = emergencyService.getAllEmergency(emergency.getEmergencyId());
        ListView listView = findViewById(R.id.EmergencyListDetails);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(new EmergencyCustomAdapter(this, data));
        listView.getSelectedItemId();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {

                TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                // Any SIM state other than absent, including unknown, lets the call go ahead.
                if (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                    // The position indexes the data captured when this adapter was installed.
                    Utilities.call(data.get(position).getPhone() + "", activity);
                }  else {
                    Utilities.showToast(getString(R.string.noSim), Toast.LENGTH_SHORT, EmergencyTablet.this, EmergencyTablet.this);
                }

            }
        });
    }

    /**
     * Definition for a particular listener, used to perform the necessary actions when particular items are clicked.
     */
    public class MyOnItemSelectedListener implements AdapterView.OnItemClickListener {
        /**
         * Defines the action to perform depending on the position of the item within the set. Depending on the
         * position, the application will query all the items for that particular element and set up the view.
         *
         * @param parent A reference to the parent of the object being clicked.
         * @param view The view of the selected element.
         * @param position An integer representing the position of the selected element.
         * @param id An integer representing the id of the element.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps are forwarded by position, and selectItem reads the item back from the list.
            selectItem(position);
        }
    }

}
