/*
 * Pairs a client id with an update marker kept as a raw string.
 */
package mu.astek.kotsa.dto;

public class FavoritesDTO {
	/**
	 * A primitive int, so it reads 0 until set.
	 */
	private int clientId;
	private String updated;

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

}
