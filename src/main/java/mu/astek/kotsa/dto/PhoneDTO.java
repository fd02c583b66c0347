/*
 * Pairs one number, held as text, with its PhoneType; all three fields start null until their
 * setters run.
 */
package mu.astek.kotsa.dto;

import mu.astek.kotsa.enums.PhoneType;

/**
 * A phone number of a client, with its type.
 */
public class PhoneDTO {
	private Integer phoneId;
	private String phone;
	private PhoneType phoneType;

	public void setPhoneId(Integer phoneId) {
		this.phoneId = phoneId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public PhoneType getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(PhoneType phoneType) {
		this.phoneType = phoneType;
	}
}
