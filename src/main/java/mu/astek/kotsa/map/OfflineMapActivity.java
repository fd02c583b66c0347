/*
 * Shows client points as overlays on an offline map placed in the inherited content area. onCreate
 * builds the map and then runs displayClientPoints, which queries the client service with the
 * inherited search text, main category and favorite flag. It hands the results and the category
 * details to the map. Category changes, searches and favorite toggles hide any open popup and
 * redisplay, and favorite toggles also recentre on the results. The back key closes an open popup
 * before any other back handling.
 */
package mu.astek.kotsa.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.ClientPointDTO;
import mu.astek.kotsa.offlinemap.OfflineMap;
import mu.astek.kotsa.offlinemap.ResourceProxyImpl;
import mu.astek.kotsa.service.ClientService;
import mu.astek.kotsa.utils.ImageUtilities;
import mu.astek.kotsa.utils.Utilities;

public class OfflineMapActivity extends KotsaMain {

    OfflineMap map;
    /**
     * Filled by getClientPoints and read by displayClientPoints and doFavorite; an empty result
     * shows a short toast.
     */
    List<ClientPointDTO> clientPoints = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it holds while the base class's onCreate runs.
        mapView = true;
        super.onCreate(savedInstanceState);
        initialiseMap();
        displayClientPoints();
    }

    private void getClientPoints() {
        ClientService clientService = new ClientService(this);
        clientPoints = clientService.getClientPoints(this, searchText, selectedCategoryDTO, favorite);
        if(clientPoints.size() <= 0)
            Utilities.showToast(this.getString(R.string.noresult), Toast.LENGTH_SHORT, this, this);
    }

    private void initialiseMap() {
        map = new OfflineMap(this, 256, new ResourceProxyImpl(this));
        LinearLayout contentView = (LinearLayout) findViewById(R.id.contentView);
        RelativeLayout rl = new RelativeLayout(this);
        // The map fills a RelativeLayout, which is handed to the map below through setLayout.
        rl.addView(map, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        contentView.addView(rl);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The location variables are set up before the user location is placed on the map.
        map.initialiseLocationVariables(locationManager);
        map.setUserLocationOnMap(selectedCategoryDTO);
        map.setLayout(rl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from request 0, whether the result was cancelled is passed as the first
        // argument of the focused item's favorite update.
        if(requestCode == 0)
            map.setFocussedItemFavorite(resultCode == Activity.RESULT_CANCELED, false);
    }

    private void displayClientPoints() {
        getClientPoints();
        map.setOverlays(clientPoints, categoryDetailList, favorite, search, searchText, selectedCategoryDTO);
    }

    @Override
    protected void setUserLocationOnMap() {
        map.setUserLocationOnMap(selectedCategoryDTO);
        onUserLocationSet();
    }

    @Override
    protected void onCategoryChanged() {
        getAdMob();
        map.hidePopupPanel();
        displayClientPoints();
    }

    @Override
    protected void doSearch() {
        getAdMob();
        map.hidePopupPanel();
        displayClientPoints();
    }

    @Override
    protected void doFavorite() {
        getAdMob();
        map.hidePopupPanel();
        displayClientPoints();
        // Uses the points that displayClientPoints just loaded, so this call must follow it; with
        // favorites off, the view then moves back to the user location.
        map.setDefaultGeoPoint(clientPoints);
        if(!favorite)
            setUserLocationOnMap();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // An open popup consumes the back key: the popup is hidden, the focused item's marker is
        // reset through ImageUtilities with false, and the activity stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && map.popupPanel != null && map.popupPanel.isVisible) {
            map.popupPanel.hide();
            map.focussedItem.setMarker(ImageUtilities.getMarker(categoryDetailList, map.focussedItem.clientPoint, false));
            handled = true;
        }
        else
            handled = super.onKeyDown(keyCode, event);

        return handled;
    }
}
