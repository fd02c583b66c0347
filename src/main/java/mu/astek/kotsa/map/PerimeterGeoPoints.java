/*
 * Lists the clients lying within 0.1 of a map point for one category, as a ListActivity with a
 * fixed header. onCreate reads the point and the category from the starting intent. initialiseList
 * sets up the header, adapter and clicks, and populateList reloads clientPoints and the adapter
 * from ClientService. Tapping a subscriber opens client details with request code 0, and returning
 * from that screen reloads the list.
 */
package mu.astek.kotsa.map;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.clientproducts.ClientProducts;
import mu.astek.kotsa.clientproducts.ClientProductsTab;
import mu.astek.kotsa.dto.ClientPointDTO;
import mu.astek.kotsa.dto.CoordinatesDTO;
import mu.astek.kotsa.enums.ClientType;
import mu.astek.kotsa.listview.CustomAdapter;
import mu.astek.kotsa.service.ClientService;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.Utilities;

public class PerimeterGeoPoints extends ListActivity{

	Integer categoryId;
	CoordinatesDTO location;	
	List<ClientPointDTO> clientPoints = new ArrayList<ClientPointDTO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.repeatedcoordinates);

		Intent intent = getIntent();

		// Defaults are category -1 and the point 0.0, 0.0 when the extras are missing.
		categoryId = intent.getIntExtra("categoryId", -1);
		double longitude = intent.getDoubleExtra("longitude", 0.0);
		double latitude = intent.getDoubleExtra("latitude", 0.0);

		location = new CoordinatesDTO(latitude, longitude);

		initialiseList();
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Rebuilds the list after returning from the details screen opened below.
		if(requestCode == 0)		
			populateList();
	}

	/**
	 * Initialises the ListView required for displaying the additional information, such as
	 * header, adapter and item click handling
	 */
	public void initialiseList()
	{
		try 
		{
			ListView lv = getListView();  	    
			lv.setTextFilterEnabled(true);	        

			LayoutInflater li = getLayoutInflater();

			ViewGroup header = (ViewGroup)li.inflate(R.layout.multiple_marker_header, lv, false);

			TextView textHeader = (TextView) header.findViewById(R.id.textView1);
			textHeader.setText(getString(R.string.closeHeader));

			Utilities.applyTypeface(header, Utilities.getTypeface(this));

			// Added before the adapter is set and marked not selectable, so it takes list position
			// 0 and ignores taps.
			lv.addHeaderView(header, null, false);

			populateList();

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
				{  
					// Position counts the header, so item n of clientPoints sits at position n +
					// 1.
					ClientPointDTO clientPoint  = clientPoints.get(position - 1);

					// Only subscribers have a details screen; other clients get a no-data toast.
					if(clientPoint.getType() == ClientType.SUBSCRIBER)
					{
						Intent intent;

						if(SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT)
							intent = new Intent(PerimeterGeoPoints.this, ClientProducts.class);
						else
							intent = new Intent(PerimeterGeoPoints.this, ClientProductsTab.class);						

						intent.putExtra(KotsaMain.IntentKeys.categoryId, categoryId);
						intent.putExtra("backToActivity", 1);
						intent.putExtra("clientId", clientPoint.getClientId());
						startActivityForResult(intent, 0);
					}
					else
					{
						Utilities.showToast(getString(R.string.noData), Toast.LENGTH_SHORT, PerimeterGeoPoints.this,  PerimeterGeoPoints.this);
					}
				}	             

			});
		}
		catch (Exception e) 
		{
			Log.e("PerimeterGeoPoints, getList",e.getMessage());
			e.printStackTrace();
		}
	}

	private void populateList()
	{
		ClientService clientService = new ClientService(this);

		// Replaces clientPoints with a fresh list, which the click handler then indexes.
		clientPoints = clientService.getClientPoints
				(this, 0.1, location, categoryId);

		// A new adapter is set on each call, so a reload shows the fresh list.
		setListAdapter(new CustomAdapter(this, clientPoints));
	}
}
