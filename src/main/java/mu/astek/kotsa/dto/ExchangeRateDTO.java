/*
 * Holds one currency's code, country, buying and selling rates and its update text, all filled
 * through setters.
 */
package mu.astek.kotsa.dto;

/**
 * The rate of one currency against the rupee.
 */
public class ExchangeRateDTO {
	private int exchangeRateId;
	private String code;
	private String country;
	/**
	 * Primitive doubles, so a rate that was never set reads as 0.0 rather than null.
	 */
	private double buying;
	private double selling;
	/**
	 * Kept as the text it was set to; nothing here parses it.
	 */
	private String updated;

	public void setExchangeRateId(int exchangeRateId) {
		this.exchangeRateId = exchangeRateId;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public double getBuying() {
		return buying;
	}

	public void setBuying(double buying) {
		this.buying = buying;
	}

	public void setSelling(double selling) {
		this.selling = selling;
	}

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

}
