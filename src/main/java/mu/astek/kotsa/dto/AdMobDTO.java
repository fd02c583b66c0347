/*
 * Mutable holder for one ad entry: an id, a picture string, an ad type, a parameter string and an
 * optional Bitmap. Plain getters and setters read and write them with no checks.
 */
package mu.astek.kotsa.dto;

import android.graphics.Bitmap;

import mu.astek.kotsa.enums.AdMobType;

public class AdMobDTO {

	private int admobId;
	private String picture;
	private String adParameter;
	private AdMobType adType;
	/**
	 * Kept apart from picture, so setting one never updates the other; the Bitmap stays null until
	 * set.
	 */
	private Bitmap pictureBitmap;

	public int getAdmobId() {
		return admobId;
	}

	public void setAdmobId(int admobId) {
		this.admobId = admobId;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public AdMobType getAdType() {
		return adType;
	}

	public void setAdType(AdMobType adType) {
		this.adType = adType;
	}

	public Bitmap getPictureBitmap() {
		return pictureBitmap;
	}

	public void setPictureBitmap(Bitmap pictureBitmap) {
		this.pictureBitmap = pictureBitmap;
	}

	public String getAdParameter() {
		return adParameter;
	}

	public void setAdParameter(String adParameter) {
		this.adParameter = adParameter;
	}

}
