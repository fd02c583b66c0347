package mu.astek.kotsa.dto;

/**
 * The three address lines of a client, shown one after the other.
 */
public class AddressDTO {
	private String address1;
	private String address2;
	private String address3;

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAddress3() {
		return address3;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}
}
