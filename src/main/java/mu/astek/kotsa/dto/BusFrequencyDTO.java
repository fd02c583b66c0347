package mu.astek.kotsa.dto;

import java.io.Serializable;
import mu.astek.kotsa.enums.BusDayType;

/**
 * Serializable because BusScheduleDetailsDTO keeps a list of these. The first and last
 * bus times are kept as read, as "HH:mm" text.
 */
public class BusFrequencyDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private BusDayType dayType;
	private String firstBus;
	private String lastBus;

	public BusDayType getDayType() {
		return dayType;
	}

	public void setDayType(BusDayType dayType) {
		this.dayType = dayType;
	}

	public String getFirstBus() {
		return firstBus;
	}

	public void setFirstBus(String firstBus) {
		this.firstBus = firstBus;
	}

	public String getLastBus() {
		return lastBus;
	}

	public void setLastBus(String lastBus) {
		this.lastBus = lastBus;
	}
}
