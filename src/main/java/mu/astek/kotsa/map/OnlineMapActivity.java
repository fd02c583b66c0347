/*
 * Shows client points on a Google map inside the base activity's content view, centred on the
 * user's last known position or on a box fitted around the matching clients. onCreate reads the
 * last known location into userCoordinates, positions the map, then loads the points and rebuilds
 * the overlays; category, search and favorite changes repeat that load. A tap on a marker queries
 * the clients near it: several open a list screen, and one opens a PopupPanel whose callbacks
 * start directions, client details or a favorite update. focussedItem links the tapped marker to
 * later popup, back-key and activity-result handling, so its marker icon can be redrawn.
 */
package mu.astek.kotsa.map;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.util.List;

import mu.astek.kotsa.GoToConfirmationDialog;
import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.clientproducts.ClientProducts;
import mu.astek.kotsa.clientproducts.ClientProductsTab;
import mu.astek.kotsa.dto.ClientPointDTO;
import mu.astek.kotsa.dto.CoordinatesDTO;
import mu.astek.kotsa.service.ClientService;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.ImageUtilities;
import mu.astek.kotsa.utils.Utilities;

public class OnlineMapActivity extends KotsaMain implements LocationListener{

	MapView map;	
	MapController mapController;
	LocationManager locationManager;
	List<ClientPointDTO> clientPoints;
	PopupPanel popupPanel;
	/**
	 * Marker last tapped. It is set in getOnTap, cleared when the overlay reports a hide, and
	 * redrawn by the back-key, favorite and activity-result handling.
	 */
	CustomItem focussedItem = null;
	/**
	 * Null when no provider or no last known fix exists; the map then falls back to the client
	 * bounds and the directions URL leaves out the start point.
	 */
	CoordinatesDTO userCoordinates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that any code the base class runs during its own onCreate
		// already sees it.
		super.mapView = true;
		super.onCreate(savedInstanceState);  

		LinearLayout contentView = (LinearLayout)findViewById(R.id.contentView);

		map = new MapView(this, getString(R.string.GOOGLE_MAPS_API_KEY));
		map.setClickable(true);

		map.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		mapController = map.getController();
		map.setBuiltInZoomControls(true);

		contentView.addView(map);

		//done in order to show the user's location the first time the map is loaded
		initialiseLocationVariables();

		//If the user location is set up we will show it and display the markers accordingly
		// otherwise we just display the markers on the GeoPoint received
		setUserLocationOnMap();

		// Runs after positioning, because in favorite mode it may refit the view to the loaded
		// points.
		displayClientPoints();
	}

	@Override
	protected void onCategoryChanged(){
		getAdMob();	
		// Each refresh closes any open popup first, because the panel shows a point that the new
		// results may not contain.
		hidePopupPanel();
		displayClientPoints();

	}

	@Override
	protected void doSearch(){
		getAdMob();
		hidePopupPanel();
		displayClientPoints();
	}

	@Override
	protected void doFavorite(){				
		getAdMob();	
		hidePopupPanel();					
		displayClientPoints();		    	   		
	}

	@Override
	public void onLocationChanged(Location location) {
		//Needed in order to listen to changes on the location provider

	}

	@Override
	public void onProviderDisabled(String provider) {
		//Needed in order to listen to changes on the location provider

	}

	@Override
	public void onProviderEnabled(String provider) {
		//Needed in order to listen to changes on the location provider

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		//Needed in order to listen to changes on the location provider

	}

	public void hidePopupPanel()
	{      
		// if there is any popup panel currently displayed, we hide it
		if(popupPanel != null && popupPanel.isVisible == true)
			popupPanel.hide();
	}

	/**
	 * Gets the location provider and initialises the user latitude and longitude used
	 * for the different calculations and to display the user location.
	 */
	private void initialiseLocationVariables()
	{
		//set up the criteria and where location comes from
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Empty Criteria with enabledOnly true picks any enabled provider, or returns null when
		// none is enabled.
		final String PROVIDER = locationManager.getBestProvider(new Criteria(), true);

		//set up the location listener to instantiate before plotting the markers of the clients
		if (PROVIDER != null) {    
			// Only the cached fix is read, and userCoordinates is assigned only here, so it keeps
			// this value for the life of the activity.
			Location currentLocation = locationManager.getLastKnownLocation(PROVIDER);

			if (currentLocation != null) {    			
				userCoordinates = new CoordinatesDTO(currentLocation.getLatitude(), currentLocation.getLongitude());
			}
		}
	}

	@Override
	/**
	 * Sets the user's location on the map.
	 */
	protected void setUserLocationOnMap(){

		// Zoom 14 is for the user-centred case; setDefaultGeoPoint replaces it with a span fit.
		mapController.setZoom(14); 

		if(userCoordinates != null)
		{
			// Positions outside the fixed box are ignored, and the view falls back to the client
			// bounds.
			if(validGeoPoint())                                    
			{
				// GeoPoint takes integer microdegrees, so degrees are scaled by 1E6 and truncated;
				// for example -20.16 becomes -20160000.
				GeoPoint myGeoPoint = new GeoPoint((int) (userCoordinates.getLatitude() * 1E6), (int) (userCoordinates.getLongitude() * 1E6) );
				mapController.animateTo(myGeoPoint);
				mapController.setCenter (myGeoPoint );
			}

			else
				setDefaultGeoPoint();
		}else{   	    
			setDefaultGeoPoint();    	   
		}

		// Base-class hook, run after either branch has positioned the map.
		onUserLocationSet();
	}

	private boolean validGeoPoint()
	{
		// Strict bounds: latitude between -20.7 and -19.7 and longitude between 57 and 58 degrees,
		// exclusive at every edge.
		return (userCoordinates.getLatitude() > -20.7 && userCoordinates.getLatitude() < -19.7 && userCoordinates.getLongitude() > 57 && userCoordinates.getLongitude() < 58);
	}

	private void setDefaultGeoPoint()
	{
		List<GeoPoint> boundary = null;
		ClientService clientService = new ClientService(this);
		// Fit factor pads the span: 1.5 normally, 1.05 for favorites.
		double fitFactor = 1.50;

		// Favorites fit the points already loaded, so with none loaded yet boundary stays null and
		// the view is left as it is; otherwise the box comes from the selected category.
		if(favorite)
		{
			fitFactor = 1.05;

			if(clientPoints != null)
				boundary = clientService.calculateCenterPoint(this, null, clientPoints, favorite);
		}
		else
			boundary = clientService.calculateCenterPoint(this, selectedCategoryDTO, null, favorite);

		if(boundary != null)
		{
			// Index 0 is read as one corner and index 1 as the other; Math.abs below keeps the
			// span positive whichever is larger.
			int minLat = boundary.get(0).getLatitudeE6();
			int maxLat = boundary.get(1).getLatitudeE6();
			int minLon = boundary.get(0).getLongitudeE6();
			int maxLon = boundary.get(1).getLongitudeE6();

			// Example: latitudes -20300000 and -20100000 give 200000 microdegrees, padded by 1.5
			// to a span of 300000.
			mapController.zoomToSpan((int)(Math.abs(maxLat - minLat) * fitFactor), ((int)(Math.abs(maxLon - minLon) * fitFactor)));

			// Centre is the integer midpoint; in the example above it is -20200000.
			GeoPoint centerPoint = new GeoPoint((minLat + maxLat)/2, (minLon + maxLon)/2);
			mapController.animateTo(centerPoint);
		}
	}

	private void displayClientPoints()
	{	            	
		getClientPoints();

		// The favorite refit reads clientPoints, so it must follow getClientPoints; an empty
		// favorite list keeps the current view.
		if(favorite && clientPoints.size() > 0)
			setDefaultGeoPoint();

		populateMap();			    	  
	}

	private void getClientPoints()
	{
		ClientService clientService = new ClientService(this);
		clientPoints = clientService.getClientPoints(this, searchText, selectedCategoryDTO, favorite);
		// An empty result still goes on to populateMap, which clears the old markers.
		if (clientPoints.size() <= 0)
		{
			Utilities.showToast(getString(R.string.noresult), Toast.LENGTH_SHORT, this, this);
		}      		
	}

	private void populateMap()
	{
		// Two location overlays are added, and only the second has location updates enabled.
		MyLocationOverlay locationOverlay = new MyLocationOverlay(this, map);
		MyLocationOverlay myLocationOverlay = new MyLocationOverlay(this, map);
		myLocationOverlay.enableMyLocation();

		// Old overlays are removed before adding new ones, so repeated refreshes don't stack
		// duplicate marker layers; the old location overlay stops its updates first.
		for (Overlay overlay : map.getOverlays())
			if (overlay instanceof MyLocationOverlay)
				((MyLocationOverlay) overlay).disableMyLocation();
		map.getOverlays().clear();

		// Tap and hide events from the marker overlay come back here, tying the markers to the
		// popup and to focussedItem.
		SitesOverlay.SitesOverlaysEventsListener eventListener = new SitesOverlay.SitesOverlaysEventsListener()
		{

			@Override
			public boolean onTapped(CustomItem item) 
			{
				return getOnTap(item);
			}

			@Override
			public void onHide(CustomItem item) {

				if(popupPanel != null)
					popupPanel.hide();

				// Redraws the marker in its unfocused form.
				item.setMarker(ImageUtilities.getMarker(categoryDetailList, item.clientPoint, false));
				focussedItem = null;
			}

		};

		map.getOverlays().add(new SitesOverlay(clientPoints, categoryDetailList, eventListener));
		map.getOverlays().add(locationOverlay);
		map.getOverlays().add(myLocationOverlay);

		// if we are in a search scenario and if there are more than 1 result, we set the bounds
		if(search == true)
		{
			if(clientPoints.size() > 1)
			{
				setDefaultGeoPoint();				 
			}

			// A single result pans to its point without changing the zoom; zero results leave the
			// view unchanged.
			if(clientPoints.size() == 1)
			{
				mapController.animateTo(clientPoints.get(0).getPoint());
			}
		}

		map.invalidate();	    		
	}

	/**
	 * Returns true for any handled tap, including one where no nearby client is found, and false
	 * only when an exception is thrown; the overlay receives that value.
	 */
	public boolean getOnTap(CustomItem item) 
	{
		focussedItem = item; 

		try {

			ClientService clientService = new ClientService(this);
			// Converts microdegrees back to degrees; for example 57500000 becomes 57.5.
			CoordinatesDTO currentLocation = new CoordinatesDTO(item.getPoint().getLatitudeE6() / 1E6, item.getPoint().getLongitudeE6() / 1E6);		  			
			// Looks for clients within 0.1 of the tapped point under the same search, category and
			// favorite filters as the markers.
			List<ClientPointDTO> nearbyPoints = clientService.getClientPoints
					(this, 0.1, currentLocation, searchText, selectedCategoryDTO, favorite);

			// Several clients at or near one spot can't share a popup, so they are listed on a
			// separate screen chosen by orientation.
			if(nearbyPoints.size() > 1)
			{
				Intent myIntent;

				if(SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT)
					myIntent = new Intent(OnlineMapActivity.this, PerimeterGeoPoints.class);
				else
					myIntent = new Intent(OnlineMapActivity.this, PerimeterGeoPointsTab.class);

				// PerimeterGeoPoints reads this with getIntExtra and a default of -1.
				myIntent.putExtra("categoryId", selectedCategoryDTO == null? null : selectedCategoryDTO.getId());	            		         
				myIntent.putExtra("latitude", currentLocation.getLatitude());
				myIntent.putExtra("longitude", currentLocation.getLongitude());                    		          	              		
				startActivity(myIntent);	    	               

			} 
			else if(nearbyPoints.size() == 1)
			{
				PopupPanel.PopupPanelEventListener listener = new PopupPanel.PopupPanelEventListener(){

					@Override
					public void onGoTo(final ClientPointDTO clientPoint) {						

						// Directions open only after the user confirms and both Utilities checks
						// pass; each failing check shows its own toast.
						GoToConfirmationDialog goToConfirmationDialog = new GoToConfirmationDialog(OnlineMapActivity.this,
								new GoToConfirmationDialog.GoToDialogEventListener() {									
									@Override
									public void onComplete() {					               
										
										if(Utilities.hasWifi(getApplicationContext()))
										{
											if(Utilities.hasGps(getApplicationContext()))
											{
												Double clientLat = clientPoint.getPoint().getLatitudeE6() / 1E6;
												Double clientLon = clientPoint.getPoint().getLongitudeE6() / 1E6;

												// The directions URL takes start and destination as
												// "lat,lon" pairs in degrees. With no fix known the start
												// is left out, and the maps app starts where the device is.
												Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
														Uri.parse("http://maps.google.com/maps?" + (userCoordinates == null ? "" : "saddr=" + userCoordinates.getLatitude() 
																+ "," + userCoordinates.getLongitude() + "&") + "daddr=" + clientLat + "," + clientLon));

												startActivity(intent);
											}

											else
											{
												Utilities.showToast(getString(R.string.gps_network_connection_msg), Toast.LENGTH_LONG, OnlineMapActivity.this, OnlineMapActivity.this);
											}
										}
										else
										{
											Utilities.showToast(OnlineMapActivity.this);
										}
									}
								});

						goToConfirmationDialog.show();					               	
					}

					@Override
					public void onMoreDetails(Integer clientId) {
						// Request code 0 ties the result back to onActivityResult, which updates
						// the focused marker's favorite state.
						popupPanel.hide();

						Intent intent;

						if(SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT)
							intent = new Intent(OnlineMapActivity.this, ClientProducts.class);
						else
							intent = new Intent(OnlineMapActivity.this, ClientProductsTab.class);

						intent.putExtra("clientId", clientId);
						intent.putExtra("backToActivity", 1);
						intent.putExtra(IntentKeys.categoryId, selectedCategoryDTO == null? -1 : selectedCategoryDTO.getId());
						startActivityForResult(intent, 0);
					}

					@Override
					public void onFavoriteChanged(Boolean isFavorite) {
						// Passes focus true so the marker stays focused while the popup is still
						// open.
						setFocussedItemFavorite(isFavorite, true);
					}

				};	            				            	

				// A new panel is built for each single-client tap, with the map view as its
				// parent.
				popupPanel = new PopupPanel(this, nearbyPoints.get(0), map, listener, true);
				popupPanel.show();	   
				mapController.animateTo(item.getPoint());
				// Marks the tapped marker as focused; onHide and the back key restore the normal
				// icon.
				item.setMarker(ImageUtilities.getMarker(categoryDetailList, nearbyPoints.get(0), true));
			}	            	

			return true;
		}	            		
		catch (Exception e) 
		{	            		
			e.printStackTrace();
			return false;
		}	  
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = true;

		// Back first closes an open popup and unfocuses its marker instead of leaving the
		// activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && popupPanel != null && popupPanel.isVisible == true)
		{
			popupPanel.hide();
			focussedItem.setMarker(ImageUtilities.getMarker(categoryDetailList, focussedItem.clientPoint, false));
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}	

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == 0)
		{
			// A cancelled result marks the focused client as favorite and any other result clears
			// it; the marker is redrawn unfocused because the popup was closed when the details
			// screen opened.
			setFocussedItemFavorite(resultCode == RESULT_CANCELED, false);
		}
	}

	private void setFocussedItemFavorite(Boolean favorite, Boolean focus)
	{
		// Does nothing when no marker is focused, for example after onHide has cleared it.
		if(focussedItem != null)
		{
			focussedItem.clientPoint.setFavorite(favorite);
			focussedItem.setMarker(ImageUtilities.getMarker(categoryDetailList, focussedItem.clientPoint, focus));
		}			
	}
}
