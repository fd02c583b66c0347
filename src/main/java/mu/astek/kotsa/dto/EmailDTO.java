/*
 * Pairs one address string with its EmailType; all three fields start null and are filled one by
 * one through setters.
 */
package mu.astek.kotsa.dto;

import mu.astek.kotsa.enums.EmailType;

/**
 * An email, website or video address of a client.
 */
public class EmailDTO {
	private Integer emailId;
	private String email;
	private EmailType emailType;

	public void setEmailId(Integer emailId) {
		this.emailId = emailId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public EmailType getEmailType() {
		return emailType;
	}

	public void setEmailType(EmailType emailType) {
		this.emailType = emailType;
	}
}
