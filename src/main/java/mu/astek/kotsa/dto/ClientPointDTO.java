/*
 * Holds one client's identity, address, category, type, favourite flag and map position, set and
 * read through plain accessors with no checks.
 */
package mu.astek.kotsa.dto;

import com.google.android.maps.GeoPoint;
import mu.astek.kotsa.enums.ClientType;

/**
 * A client as a place on the map or a row of the list.
 */
public class ClientPointDTO {
	private Integer clientId;
	private String clientName;
	private String address;
	private Integer categoryId;
	private String category;
	private String subCategory;
	private ClientType type;
	/**
	 * Starts false, so getFavorite returns false rather than null when the flag was never set;
	 * setFavorite(null) still stores null.
	 */
	private Boolean favorite = false;
	/**
	 * A Google Maps GeoPoint, whose coordinates are whole microdegrees (degrees times 1E6).
	 */
	private GeoPoint point;

	public Integer getClientId() {
		return clientId;
	}

	public void setClientId(Integer clientId) {
		this.clientId = clientId;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public ClientType getType() {
		return type;
	}

	public void setType(ClientType type) {
		this.type = type;
	}

	public Boolean getFavorite() {
		return favorite;
	}

	public void setFavorite(Boolean favorite) {
		this.favorite = favorite;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public void setPoint(GeoPoint point) {
		this.point = point;
	}
}
