/*
 * A map overlay item that wraps one client point, using its position, client name and address as
 * the item's point, title and snippet. It also carries a marker drawable that callers can replace
 * with setMarker.
 */
package mu.astek.kotsa.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.OverlayItem;

import mu.astek.kotsa.dto.ClientPointDTO;
import mu.astek.kotsa.enums.ClientType;

public class CustomItem extends OverlayItem {

    Drawable marker = null;

    Boolean onTap = false;
    public ClientPointDTO clientPoint;

    public CustomItem(ClientPointDTO clientPoint, Drawable marker) {
        super(clientPoint.getPoint(), clientPoint.getClientName(), clientPoint.getAddress());
        this.marker = marker;
        this.clientPoint = clientPoint;
    }

    public ClientPointDTO getClientPointDTO() {
        return clientPoint;
    }

    public String getName() {
        return clientPoint.getClientName();
    }

    /**
     * The client id is narrowed through intValue and then widened back to long.
     */
    public long getClientId() {
        return clientPoint.getClientId().intValue();
    }

    public ClientType getType() {
        return clientPoint.getType();
    }

    /**
     * Returns the same marker whatever the state; a state of exactly 2 also sets the onTap flag.
     */
    public Drawable getMarker(int stateBitset) {
        Drawable result = marker;

        if (stateBitset == 2)
            onTap = true;

        return result;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
