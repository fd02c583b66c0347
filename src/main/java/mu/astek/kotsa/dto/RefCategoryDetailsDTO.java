/*
 * Bundles a RefCategoryDTO with the drawables used to show it: a menu image, and on and off
 * markers for four states (plain, favorite, paid and paid-favorite). Every field starts null and
 * has its own setter; nothing checks that a full set is present.
 */
package mu.astek.kotsa.dto;

import android.graphics.drawable.Drawable;

public class RefCategoryDetailsDTO {
	private RefCategoryDTO categoryDTO;
	/**
	 * Each getter returns the stored instance itself, so a change made to a returned Drawable,
	 * such as its bounds or alpha, is seen by every other holder of it.
	 */
	private Drawable markerOn;
	private Drawable markerOff;
	private Drawable markerFavoriteOn;
	private Drawable markerFavoriteOff;
	private Drawable menu;
	/**
	 * The paid markers are separate fields from the plain ones. Choosing among the eight marker
	 * fields is left to the caller, since this class holds no selection logic.
	 */
	private Drawable markerPaidOn;
	private Drawable markerPaidOff;
	private Drawable markerPaidFavOn;
	private Drawable markerPaidFavOff;

	public RefCategoryDTO getCategoryDTO() {
		return categoryDTO;
	}

	public void setCategoryDTO(RefCategoryDTO categoryDTO) {
		this.categoryDTO = categoryDTO;
	}

	public Drawable getMarkerOn() {
		return markerOn;
	}

	public void setMarkerOn(Drawable markerOn) {
		this.markerOn = markerOn;
	}

	public Drawable getMarkerOff() {
		return markerOff;
	}

	public void setMarkerOff(Drawable markerOff) {
		this.markerOff = markerOff;
	}

	public Drawable getMarkerFavoriteOn() {
		return markerFavoriteOn;
	}

	public void setMarkerFavoriteOn(Drawable markerFavoriteOn) {
		this.markerFavoriteOn = markerFavoriteOn;
	}

	public Drawable getMarkerFavoriteOff() {
		return markerFavoriteOff;
	}

	public void setMarkerFavoriteOff(Drawable markerFavoriteOff) {
		this.markerFavoriteOff = markerFavoriteOff;
	}

	public Drawable getMenu() {
		return menu;
	}

	public void setMenu(Drawable menu) {
		this.menu = menu;
	}

	public Drawable getMarkerPaidOn() {
		return markerPaidOn;
	}

	public void setMarkerPaidOn(Drawable markerPaidOn) {
		this.markerPaidOn = markerPaidOn;
	}

	public Drawable getMarkerPaidOff() {
		return markerPaidOff;
	}

	public void setMarkerPaidOff(Drawable markerPaidOff) {
		this.markerPaidOff = markerPaidOff;
	}

	public Drawable getMarkerPaidFavOn() {
		return markerPaidFavOn;
	}

	public void setMarkerPaidFavOn(Drawable markerPaidFavOn) {
		this.markerPaidFavOn = markerPaidFavOn;
	}

	public Drawable getMarkerPaidFavOff() {
		return markerPaidFavOff;
	}

	public void setMarkerPaidFavOff(Drawable markerPaidFavOff) {
		this.markerPaidFavOff = markerPaidFavOff;
	}

}
