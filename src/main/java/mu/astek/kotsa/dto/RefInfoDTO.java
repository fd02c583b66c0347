/*
 * Holds one entry's id, title and description, an optional decoded picture and a visibility flag.
 */
package mu.astek.kotsa.dto;

import android.graphics.Bitmap;

/**
 * An information or recommendation entry, with its picture on tablets.
 */
public class RefInfoDTO {
	/**
	 * Boxed, so it is null until setInfoId, which takes a plain int.
	 */
	private Integer infoId;
	private String title;
	private String description;
	/**
	 * A decoded Bitmap held in memory; null when no picture was set.
	 */
	private Bitmap pictureBitmap;
	private boolean visible;

	public Integer getInfoId() {
		return infoId;
	}

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Bitmap getPictureBitmap() {
		return pictureBitmap;
	}

	public void setPictureBitmap(Bitmap pictureBitmap) {
		this.pictureBitmap = pictureBitmap;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Spinners and lists show the title.
	 */
	@Override
	public String toString() {
		// Null when no title was set.
		return title;
	}

}
