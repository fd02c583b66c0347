/*
 * Carries one route's fields through plain setters and getters with no checks, so each reference
 * field stays null, scheduleId 0 and fwdDirection false until set. When the route is serialized
 * into an Intent, every object it references is serialized along with it.
 */
package mu.astek.kotsa.bus;

import java.io.Serializable;
import java.util.List;
import mu.astek.kotsa.dto.BusScheduleDetailsDTO;

/**
 * One bus route between two places. Serializable because it is handed to BusMoreRoutes in
 * an Intent, with its other routes and, once looked up, its details.
 */
public class BusRoute implements Serializable {
	/**
	 * Fixed at 1, so a serialized route reads back only while the class stays compatible with the
	 * one that wrote it.
	 */
	private static final long serialVersionUID = 1L;
	private int scheduleId;
	private String path;
	private String route;
	private String operator;
	private String price;
	private String time;
	private boolean fwdDirection;
	/**
	 * Each listed route is serialized along with this one, so the list object must be of a
	 * serializable type when the route is put into an Intent.
	 */
	private List<BusRoute> otherRoutes;
	/**
	 * Serialized with the route, so it must be null or of a serializable type when the route is
	 * put into an Intent.
	 */
	private BusScheduleDetailsDTO details;

	public int getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(int scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean getFwdDirection() {
		return fwdDirection;
	}

	public void setFwdDirection(boolean fwdDirection) {
		this.fwdDirection = fwdDirection;
	}

	public List<BusRoute> getOtherRoutes() {
		return otherRoutes;
	}

	public void setOtherRoutes(List<BusRoute> otherRoutes) {
		this.otherRoutes = otherRoutes;
	}

	public BusScheduleDetailsDTO getDetails() {
		return details;
	}

	public void setDetails(BusScheduleDetailsDTO details) {
		this.details = details;
	}
}
