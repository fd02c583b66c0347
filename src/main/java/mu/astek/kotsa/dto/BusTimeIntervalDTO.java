/*
 * Serializable pair of strings, a time interval and a time slot, kept exactly as given with no
 * parsing or validation.
 */
package mu.astek.kotsa.dto;

import java.io.Serializable;

public class BusTimeIntervalDTO implements Serializable {
	/**
	 * Fixed at 1, so stored forms keep matching across field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String timeInterval;
	private String timeSlot;

	public String getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(final String timeInterval) {
		this.timeInterval = timeInterval;
	}

	public String getTimeSlot() {
		return timeSlot;
	}

	public void setTimeSlot(final String timeSlot) {
		this.timeSlot = timeSlot;
	}

}
