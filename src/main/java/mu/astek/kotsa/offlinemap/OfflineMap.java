/*
 * An osmdroid map view that draws tiles from a local folder, shows the user's location, and places
 * client points as tappable markers. setOverlays swaps in a new set of markers and stores the
 * filters (favourite, category, search text) that a later tap reuses to query nearby clients. If
 * several clients lie near the tapped point, a tap opens a list screen. If there is exactly one,
 * it opens a popup with favourite, details and directions actions. Centering falls back to one
 * fixed default point whenever the user's position or the client bounds can't be used.
 */
package mu.astek.kotsa.offlinemap;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import mu.astek.kotsa.GoToConfirmationDialog;
import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.clientproducts.ClientProducts;
import mu.astek.kotsa.clientproducts.ClientProductsTab;
import mu.astek.kotsa.dto.ClientPointDTO;
import mu.astek.kotsa.dto.CoordinatesDTO;
import mu.astek.kotsa.dto.RefCategoryDTO;
import mu.astek.kotsa.dto.RefCategoryDetailsDTO;
import mu.astek.kotsa.enums.GMapType;
import mu.astek.kotsa.map.PerimeterGeoPoints;
import mu.astek.kotsa.map.PerimeterGeoPointsTab;
import mu.astek.kotsa.map.PopupPanel;
import mu.astek.kotsa.service.ClientService;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.ImageUtilities;
import mu.astek.kotsa.utils.Utilities;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MyLocationOverlay;

public class OfflineMap extends MapView {
	/**
	 * Always this view, set in init so the other methods reach the map through it.
	 */
	private OfflineMap map;
	Activity myActivity;
	private ResourceProxy mResourceProxy;
	private MyLocationOverlay mLocationOverlay;
	private CoordinatesDTO userCoordinates;
	public PopupPanel popupPanel;
	RelativeLayout rl;
	private MapController mapController;

	private Boolean favorite = false;
	private RefCategoryDTO selectedCategoryDTO;
	private List<RefCategoryDetailsDTO> categoryDetailList;
	private String searchText;

	/**
	 * Last tapped item: set by getOnTap, cleared by the hide listener, and read by
	 * setFocussedItemFavorite, which needs it to be non-null.
	 */
	public ClientItem focussedItem = null;

	public OfflineMap(Activity context, int tileSizePixels) {
		super(context, tileSizePixels);
		init(context, null);
	}

	/**
	 * Only this constructor wires in the local tile archive; the other two keep the base class's
	 * tile provider.
	 */
	public OfflineMap(Activity context, int tileSizePixels, ResourceProxy resourceProxy) {
		// Tiles come from the folder the map download was unzipped to, not from osmdroid's cache.
		super(context, tileSizePixels, resourceProxy, new MapTileProviderArray(null, null, new MapTileModuleProviderBase[] {
				new MapTileFileArchiveProvider(new SimpleRegisterReceiver(context), null, new IArchiveFile[] {
						new TileFolderArchive(new File(SplashScreen.externalCacheDir + "/Kotsa/Gmap/tiles")) }) }));
		init(context, resourceProxy);
	}

	public OfflineMap(Activity context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context, null);
	}

	public void init(Activity context, ResourceProxy resourceProxy) {

		mResourceProxy = resourceProxy;
		myActivity = context;

		map = this;

		mapController = map.getController();

		mLocationOverlay = new MyLocationOverlay(myActivity, map, mResourceProxy);
		mLocationOverlay.enableMyLocation();
		// Follow mode keeps moving the map onto the user as new location fixes arrive.
		mLocationOverlay.enableFollowLocation();

		// Zoom runs from 9 to 15, or up to 16 for the full map version, and no tiles are requested
		// outside that range.
		int maxZoom = 15;

		if (Utilities.getGmapVersion().equals(GMapType.Full)) {
			maxZoom = 16;
		}

		// The URL builder appends x, y and z to the base URL; for example, tile (3,5) at zoom 10
		// gives the base followed by &x=3&y=5&z=10.
		map.setTileSource(new OnlineTileSourceBase("Google Maps", ResourceProxy.string.unknown, 9, maxZoom, 256, ".png",
				"http://mt3.google.com/vt/v=w2.97") {
			@Override
			public String getTileURLString(MapTile aTile) {
				StringBuilder sb = new StringBuilder();
				sb.append(getBaseUrl());
				sb.append("&x=").append(aTile.getX()).append("&y=").append(aTile.getY()).append("&z=").append(aTile.getZoomLevel());
				return sb.toString();
			}
		});

		map.setBuiltInZoomControls(true);
		map.setMultiTouchControls(true);
		map.getOverlays().add(mLocationOverlay);

		// Turns off network tile downloads, so only tiles already on disk are shown.
		map.setUseDataConnection(false);

		// Start at zoom 11 on the default point, the same fallback view used throughout this
		// class.
		mapController.setZoom(11);
		mapController.animateTo(new GeoPoint(Double.valueOf(-20.27), Double.valueOf(57.6)));
		mapController.setCenter(new GeoPoint(Double.valueOf(-20.27), Double.valueOf(57.6)));

	}

	/**
	 * Replaces all overlays with the location overlay plus a fresh marker overlay built from
	 * clientPoints, and keeps the filter arguments for getOnTap. The location overlay goes in
	 * first, so the markers are drawn above it.
	 */
	public void setOverlays(List<ClientPointDTO> clientPoints, final List<RefCategoryDetailsDTO> categoryDetailList, Boolean favorite,
			Boolean search, String searchText, RefCategoryDTO selectedCategoryDTO) {

		this.favorite = favorite;
		this.categoryDetailList = categoryDetailList;
		this.searchText = searchText;
		this.selectedCategoryDTO = selectedCategoryDTO;
		map.getOverlays().clear();

		map.getOverlays().add(mLocationOverlay);
		SitesOverlay.SitesOverlaysEventsListener eventListener = new SitesOverlay.SitesOverlaysEventsListener() {

			@Override
			public boolean onTapped(ClientItem item) {
				return getOnTap(item);
			}

			@Override
			public void onHide(ClientItem item) {
				if (popupPanel != null) {
					popupPanel.hide();
				}
				// Puts back the unfocused marker on the item that was tapped.
				item.setMarker(ImageUtilities.getMarker(categoryDetailList, item.clientPoint, false));
				focussedItem = null;
			}

		};

		SitesOverlay sitesOverlay = new SitesOverlay(clientPoints, categoryDetailList, eventListener, myActivity, mResourceProxy);

		map.getOverlays().add(sitesOverlay);

		// For a search, zoom is 11 when several points match and 14 for one or none; the map then
		// moves to the first match if there is one.
		if (search) {
			mapController.setZoom(clientPoints.size() > 1 ? 11 : 14);
			if (clientPoints.size() > 0) {
				mapController.animateTo(convertOsm(clientPoints.get(0).getPoint()));
			}
		}

		map.invalidate();

	}

	/**
	 * Seeds userCoordinates from the last fix of the best enabled provider, and leaves them
	 * unchanged when there is no provider or no fix.
	 */
	public void initialiseLocationVariables(LocationManager locationManager) {

		Criteria criteria = new Criteria();
		String providerName = locationManager.getBestProvider(criteria, true);
		if (providerName != null) {
			Location userLocation = locationManager.getLastKnownLocation(providerName);
			if (userLocation != null) {
				userCoordinates = new CoordinatesDTO(userLocation.getLatitude(), userLocation.getLongitude());
			}
		}
	}

	/**
	 * A live fix from the location overlay wins over the stored coordinates and is converted from
	 * microdegrees to degrees; for example, -20250000 becomes -20.25.
	 */
	public void setUserLocationOnMap(RefCategoryDTO selectedCategoryDTO) {

		this.selectedCategoryDTO = selectedCategoryDTO;
		if (mLocationOverlay.getMyLocation() != null) {
			if (userCoordinates == null) {
				userCoordinates = new CoordinatesDTO(0.0, 0.0);
			}
			userCoordinates.setLatitude((mLocationOverlay.getMyLocation()).getLatitudeE6() / 1E6);
			userCoordinates.setLongitude((mLocationOverlay.getMyLocation()).getLongitudeE6() / 1E6);
		}

		if (userCoordinates != null) {
			mapController.setZoom(13);

			// only centre on the user when inside the expected area
			if ((userCoordinates.getLatitude() > -20.7) && (userCoordinates.getLatitude() < -19.7) && (userCoordinates.getLongitude() > 57.0)
					&& (userCoordinates.getLongitude() < 58.0)) {
				GeoPoint myGeoPoint = new GeoPoint((int) (userCoordinates.getLatitude() * 1E6), (int) (userCoordinates.getLongitude() * 1E6));
				mapController.animateTo(myGeoPoint);
				mapController.setCenter(myGeoPoint);
			} else {
				// Outside the box, the view is fitted to the bounds of the selected clients
				// instead of the user.
				setDefaultGeoPoint(null);
			}
		} else {
			mapController.setZoom(11);
			mapController.animateTo(new GeoPoint(Double.valueOf(-20.27), Double.valueOf(57.6)));
			mapController.setCenter(new GeoPoint(Double.valueOf(-20.27), Double.valueOf(57.6)));
		}

	}

	/**
	 * Fits the view to a bounding box from calculateCenterPoint, reading its first point as the
	 * minimum corner and its second as the maximum corner. Favourites use clientPoints with a 1.05
	 * margin; otherwise the selected category is used with a 1.5 margin.
	 */
	public void setDefaultGeoPoint(List<ClientPointDTO> clientPoints) {

		List<com.google.android.maps.GeoPoint> listCenter = null;
		ClientService clientService = new ClientService(myActivity);

		double scalingFactor = 1.5;

		if (favorite) {
			scalingFactor = 1.05;
			listCenter = clientService.calculateCenterPoint(myActivity, null, clientPoints, favorite);
		} else {
			listCenter = clientService.calculateCenterPoint(myActivity, selectedCategoryDTO, null, favorite);
		}

		if (listCenter != null) {

			int minimumLateitude = listCenter.get(0).getLatitudeE6();
			int maximumLatitude = listCenter.get(1).getLatitudeE6();
			int minimumLongitude = listCenter.get(0).getLongitudeE6();
			int maximumLongitude = listCenter.get(1).getLongitudeE6();

			// Equal corners mean a single location, so the map centres on it at zoom 14.
			if ((minimumLateitude == maximumLatitude) && (minimumLongitude == maximumLongitude)) {
				GeoPoint singleLocation = new GeoPoint(minimumLateitude, minimumLongitude);
				mapController.setCenter(singleLocation);
				mapController.setZoom(14);
			} else {

				// Any zero coordinate is treated as having no bounds, and the default view is
				// used.
				if ((minimumLateitude != 0) && (maximumLatitude != 0) && (minimumLongitude != 0) && (maximumLongitude != 0)) {

					// The span is the box size times the margin; for example, latitudes -20300000
					// and -20100000 give 200000 * 1.5 = 300000 microdegrees.
					mapController.zoomToSpan((int) (Math.abs(maximumLatitude - minimumLateitude) * scalingFactor),
							(int) (Math.abs(maximumLongitude - minimumLongitude) * scalingFactor));

					// Integer midpoint of the two corners; for example, -20300000 and -20100000
					// give -20200000.
					int centerLatitude = (minimumLateitude + maximumLatitude) / 2;
					int centerLongitude = (minimumLongitude + maximumLongitude) / 2;
					GeoPoint centerPoint = new GeoPoint(centerLatitude, centerLongitude);
					mapController.animateTo(centerPoint);
				} else {
					mapController.setZoom(11);
					mapController.animateTo(new GeoPoint(Double.valueOf(-20.27), Double.valueOf(57.6)));
					mapController.setCenter(new GeoPoint(Double.valueOf(-20.27), Double.valueOf(57.6)));
				}
			}
		} else {
			mapController.setZoom(11);
			mapController.animateTo(new GeoPoint(Double.valueOf(-20.27), Double.valueOf(57.6)));
			mapController.setCenter(new GeoPoint(Double.valueOf(-20.27), Double.valueOf(57.6)));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The map leaves its window when its activity ends; the location updates end with it.
		mLocationOverlay.disableMyLocation();
		super.onDetachedFromWindow();
	}

	public CoordinatesDTO getUserCoordinates() {
		return userCoordinates;
	}

	/**
	 * Handles a marker tap by querying clients within 0.1 of the tapped point using the stored
	 * filters. It opens a list screen for several results, a popup for exactly one, and does
	 * nothing for none. It returns true whenever the query completes and false only if something
	 * throws.
	 */
	public boolean getOnTap(final ClientItem item) {
		focussedItem = item;
		try {
			ClientService clientService = new ClientService(myActivity);

			final CoordinatesDTO currentLocation = new CoordinatesDTO(Double.valueOf(item.getPoint().getLatitudeE6() / 1E6), Double.valueOf(item
					.getPoint().getLongitudeE6() / 1E6));

			List<ClientPointDTO> clientPoints = clientService.getClientPoints(myActivity, 0.1, currentLocation, searchText,
					selectedCategoryDTO, favorite);

			if (clientPoints.size() > 1) {

				Intent myIntent;

				// The screen class depends on the orientation recorded at startup.
				if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
					myIntent = new Intent(myActivity, PerimeterGeoPoints.class);
				} else {
					myIntent = new Intent(myActivity, PerimeterGeoPointsTab.class);
				}
				// When no category is selected this extra is null, whereas the details screen
				// below is given -1.
				myIntent.putExtra("categoryId", selectedCategoryDTO == null ? null : selectedCategoryDTO.getId());
				myIntent.putExtra("latitude", currentLocation.getLatitude());
				myIntent.putExtra("longitude", currentLocation.getLongitude());

				myActivity.startActivity(myIntent);
			}

			else if (clientPoints.size() == 1) {

				PopupPanel.PopupPanelEventListener listener = new PopupPanel.PopupPanelEventListener() {

					@Override
					public void onFavoriteChanged(Boolean isFavorite) {
						setFocussedItemFavorite(isFavorite, true);
					}

					@Override
					public void onMoreDetails(Integer id) {
						Intent intent;
						if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
							intent = new Intent(myActivity, ClientProducts.class);
						} else {
							intent = new Intent(myActivity, ClientProductsTab.class);
						}
						intent.putExtra("clientId", id);
						intent.putExtra("backToActivity", 1);
						intent.putExtra(KotsaMain.IntentKeys.categoryId, selectedCategoryDTO == null ? -1 : selectedCategoryDTO.getId().intValue());
						myActivity.startActivityForResult(intent, 0);
					}

					@Override
					public void onGoTo(final ClientPointDTO clientPoint) {
						GoToConfirmationDialog goToConfirmationDialog = new GoToConfirmationDialog(myActivity,
								new GoToConfirmationDialog.GoToDialogEventListener() {

									@Override
									public void onComplete() {

										if (Utilities.hasWifi(myActivity.getApplicationContext())) {

											if (Utilities.hasGps(myActivity.getApplicationContext())) {

												Double clientLat = (clientPoint.getPoint().getLatitudeE6() / 1E6);
												Double clientLon = (clientPoint.getPoint().getLongitudeE6() / 1E6);

												// With no fix known the start is left out, and the
												// maps app starts where the device is.
												final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
														.parse("http://maps.google.com/maps?" + (userCoordinates == null ? "" : "saddr=" + userCoordinates.getLatitude() + ","
																+ userCoordinates.getLongitude() + "&") + "daddr=" + clientLat + "," + clientLon));
												myActivity.startActivity(intent);

											} else {
												Utilities.showToast(myActivity.getString(R.string.gps_network_connection_msg),
														Toast.LENGTH_LONG, myActivity, myActivity);
											}
										} else {
											Utilities.showToast(myActivity);
										}
									}
								});

						goToConfirmationDialog.show();
					}
				};

				popupPanel = new PopupPanel(myActivity, clientPoints.get(0), rl, listener, false);
				popupPanel.show();

				mapController.animateTo(item.getPoint());

				// Switches the tapped item to its focused marker; onHide later restores the normal
				// one.
				item.setMarker(ImageUtilities.getMarker(categoryDetailList, clientPoints.get(0), true));

			}

			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void hidePopupPanel() {

		if (popupPanel != null && popupPanel.isVisible) {
			popupPanel.hide();
		}
	}

	public void setLayout(RelativeLayout rl) {
		this.rl = rl;
	}

	/**
	 * Stores the new favourite flag on the tapped client and rebuilds its marker, with focus
	 * choosing the focused or plain style. A tap must have set focussedItem first.
	 */
	public void setFocussedItemFavorite(Boolean favorite, Boolean focus) {
		focussedItem.clientPoint.setFavorite(favorite);
		focussedItem.setMarker(ImageUtilities.getMarker(categoryDetailList, focussedItem.clientPoint, focus));
	}

	/**
	 * Both converters copy the microdegree values unchanged between the Google Maps and osmdroid
	 * point types.
	 */
	public static com.google.android.maps.GeoPoint convertGmap(GeoPoint p) {
		return new com.google.android.maps.GeoPoint(p.getLatitudeE6(), p.getLongitudeE6());
	}

	public static GeoPoint convertOsm(com.google.android.maps.GeoPoint p) {
		return new GeoPoint(p.getLatitudeE6(), p.getLongitudeE6());
	}

}
