/*
 * Groups a client's map point with its phone, email and product lists. Each field is null until
 * its setter runs, and each setter keeps the reference it is given rather than a copy.
 */
package mu.astek.kotsa.dto;

import java.util.List;

/**
 * A client with its phones, emails and products, as the client screen shows it.
 */
public class ClientDetailsDTO {
	private ClientPointDTO clientPointDTO;
	private List<PhoneDTO> phones;
	private List<EmailDTO> emails;
	private List<ClientProductDTO> products;

	public ClientPointDTO getClientPointDTO() {
		return clientPointDTO;
	}

	public void setClientPointDTO(ClientPointDTO clientPointDTO) {
		this.clientPointDTO = clientPointDTO;
	}

	public List<PhoneDTO> getPhones() {
		return phones;
	}

	public void setPhones(List<PhoneDTO> phones) {
		this.phones = phones;
	}

	public List<EmailDTO> getEmails() {
		return emails;
	}

	public void setEmails(List<EmailDTO> emails) {
		this.emails = emails;
	}

	public List<ClientProductDTO> getProducts() {
		return products;
	}

	public void setProducts(List<ClientProductDTO> products) {
		this.products = products;
	}
}
