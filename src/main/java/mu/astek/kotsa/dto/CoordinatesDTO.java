/*
 * A pair of boxed degree values, each null until set.
 */
package mu.astek.kotsa.dto;

/**
 * A latitude and longitude in degrees.
 */
public class CoordinatesDTO {
	private Double latitude;
	private Double longitude;

	/**
	 * Leaves both values null; unboxing either getter into a double then throws
	 * NullPointerException.
	 */
	public CoordinatesDTO() {
	}

	public CoordinatesDTO(Double latitude, Double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
}
