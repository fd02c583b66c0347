package mu.astek.kotsa.dto;

/**
 * A product of a client. The description is kept hex-encoded until it is shown.
 */
public class ClientProductDTO {
	private String name;
	private String description;
	private ClientDTO client;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setClient(ClientDTO client) {
		this.client = client;
	}
}
