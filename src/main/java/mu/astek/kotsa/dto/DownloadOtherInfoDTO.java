/*
 * Carries only the id and date string that DownloadInfoDTO has, without its images flag or status.
 * The two classes share no supertype, so one cannot stand in for the other.
 */
package mu.astek.kotsa.dto;

public class DownloadOtherInfoDTO {
	private Integer downloadInfoId;
	private String dateDownloaded;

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

}
