/*
 * Serializable holder for one bus schedule: start and end station, route, operator, an id, and two
 * lists of time intervals and frequencies, all behind plain accessors.
 */
package mu.astek.kotsa.dto;

import java.io.Serializable;
import java.util.List;

public class BusScheduleDetailsDTO implements Serializable {

	/**
	 * Fixed at 1, so stored forms still match after fields change; a field missing from the stream
	 * comes back null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Setters keep the list reference they are given without copying it, so later changes to the
	 * caller's list show through the getter. Serializing needs the list and its elements to be
	 * serializable too.
	 */
	private List<BusTimeIntervalDTO> timeIntervals;
	private List<BusFrequencyDTO> frequencies;
	private String fromStation;
	private String toStation;
	private String route;
	private String operator;
	private Integer busScheduleId;

	public Integer getBusScheduleId() {
		return busScheduleId;
	}

	public void setBusScheduleId(Integer busScheduleId) {
		this.busScheduleId = busScheduleId;
	}

	public String getFromStation() {
		return fromStation;
	}

	public void setFromStation(String fromStation) {
		this.fromStation = fromStation;
	}

	public String getToStation() {
		return toStation;
	}

	public void setToStation(String toStation) {
		this.toStation = toStation;
	}

	public List<BusTimeIntervalDTO> getTimeIntervals() {
		return timeIntervals;
	}

	public void setTimeIntervals(List<BusTimeIntervalDTO> timeIntervals) {
		this.timeIntervals = timeIntervals;
	}

	public List<BusFrequencyDTO> getFrequencies() {
		return frequencies;
	}

	public void setFrequencies(List<BusFrequencyDTO> frequencies) {
		this.frequencies = frequencies;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

}
