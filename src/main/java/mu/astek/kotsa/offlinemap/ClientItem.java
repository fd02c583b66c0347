/*
 * Map item for one client point on the osmdroid map, holding the point together with a marker
 * drawable that can be swapped when the item gains or loses focus.
 */
package mu.astek.kotsa.offlinemap;

import android.graphics.drawable.Drawable;

import mu.astek.kotsa.dto.ClientPointDTO;
import mu.astek.kotsa.enums.ClientType;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

public class ClientItem extends OverlayItem {

	public ClientPointDTO clientPoint;

	Drawable marker = null;

	Boolean onTap = false;

	public ClientItem(ClientPointDTO clientPoint, Drawable marker) {
		super(clientPoint.getClientName(), clientPoint.getAddress(), convertOsm(clientPoint));
		this.marker = marker;
		this.clientPoint = clientPoint;
	}

	public static GeoPoint convertOsm(ClientPointDTO clientPoint) {
		// Both coordinates stay in microdegrees, the integer form taken by GeoPoint's int
		// constructor.
		return new GeoPoint(clientPoint.getPoint().getLatitudeE6(), clientPoint.getPoint().getLongitudeE6());
	}

	public ClientPointDTO getClientPointDTO() {
		return clientPoint;
	}

	public String getName() {
		return this.clientPoint.getClientName();
	}

	public long getClientId() {
		// The id goes through intValue, so the returned long always lies within int range.
		return this.clientPoint.getClientId().intValue();
	}

	public ClientType getType() {
		return this.clientPoint.getType();
	}

	@Override
	public Drawable getMarker(int stateBitset) {
		Drawable result = marker;

		// onTap becomes true only when the state equals exactly the selected mask, and nothing in
		// this class resets it.
		if (stateBitset == ITEM_STATE_SELECTED_MASK) {
			onTap = true;
		}

		return result;
	}

	@Override
	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
