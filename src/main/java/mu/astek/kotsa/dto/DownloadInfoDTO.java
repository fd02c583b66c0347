/*
 * Mutable record of one download: an id, the download date as a raw string, an images flag and a
 * status value.
 */
package mu.astek.kotsa.dto;

import mu.astek.kotsa.enums.StatusType;

public class DownloadInfoDTO {
	private Integer downloadInfoId;
	/**
	 * Stored as plain text; no date parsing or format check happens here.
	 */
	private String dateDownloaded;
	/**
	 * A primitive, so it is false until set, while the other fields start null.
	 */
	private boolean images;
	private StatusType status;

	public Integer getDownloadInfoId() {
		return downloadInfoId;
	}

	public void setDownloadInfoId(Integer downloadInfoId) {
		this.downloadInfoId = downloadInfoId;
	}

	public String getDateDownloaded() {
		return dateDownloaded;
	}

	public void setDateDownloaded(String dateDownloaded) {
		this.dateDownloaded = dateDownloaded;
	}

	public boolean isImages() {
		return images;
	}

	public void setImages(boolean images) {
		this.images = images;
	}

	public StatusType getStatus() {
		return status;
	}

	public void setStatus(StatusType status) {
		this.status = status;
	}

}
