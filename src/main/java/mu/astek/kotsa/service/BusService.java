/*
 * Reads bus data from BusDao cursors and turns it into place-name lists, schedule detail DTOs and
 * lists of BusRoute legs. getBusRoutes is the main search: it tries direct routes first, then a
 * path through one station city, then a path through two station cities, and returns one compiled
 * BusRoute per leg. Every leg comes from getRoutes, which maps each cursor row to a BusRoute and
 * closes the cursor. compileRoute then folds a leg's alternatives under its first route. Route
 * labels pass through cleanRoute, so a stored "Route 5" displays as "5".
 */
package mu.astek.kotsa.service;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.bus.BusRoute;
import mu.astek.kotsa.dao.BusDao;
import mu.astek.kotsa.dto.BusFrequencyDTO;
import mu.astek.kotsa.dto.BusScheduleDetailsDTO;
import mu.astek.kotsa.dto.BusTimeIntervalDTO;
import mu.astek.kotsa.enums.BusDayType;

public class BusService {
	private BusDao busDao;

	public BusService(Context context) {
		busDao = new BusDao(context);
	}

	/**
	 * Returns the name column of every row; a null cursor gives an empty list.
	 */
	public List<String> getPlaceNames() {
		List<String> placeNames = new ArrayList<String>();
		Cursor cursor = busDao.getPlaceNames();
		if (cursor != null) {
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so this loop,
			// like the others in this class, never runs its body.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				placeNames.add(cursor.getString(cursor.getColumnIndex("name")));
				cursor.moveToNext();
			}
			cursor.close();
		}

		return placeNames;
	}

	public BusScheduleDetailsDTO getBusScheduleDetails(Integer busScheduleId,
			Boolean fwdDirection) {

		BusScheduleDetailsDTO busScheduleDetailsDTO = new BusScheduleDetailsDTO();

		// set journey details on top
		Cursor cursor = busDao.getScheduleDetails(busScheduleId, fwdDirection);
		if (cursor != null) {
			cursor.moveToFirst();
			// Each row overwrites the same fields, so when there are several rows the last one
			// wins.
			while (!cursor.isAfterLast()) {

				busScheduleDetailsDTO.setBusScheduleId(cursor.getInt(cursor
						.getColumnIndex("busScheduleId")));
				busScheduleDetailsDTO.setRoute(cleanRoute(cursor.getString(cursor
						.getColumnIndex("route"))));
				busScheduleDetailsDTO.setOperator(cursor.getString(cursor
						.getColumnIndex("operator")));
				// Station text joins name and city; for example, name Central and city Northtown
				// give "Central (Northtown)".
				busScheduleDetailsDTO
						.setFromStation(cursor.getString(cursor
								.getColumnIndex("fromName"))
								+ " ("
								+ cursor.getString(cursor
										.getColumnIndex("fromCity")) + ")");
				busScheduleDetailsDTO.setToStation(cursor.getString(cursor
						.getColumnIndex("toName"))
						+ " ("
						+ cursor.getString(cursor.getColumnIndex("toCity"))
						+ ")");

				cursor.moveToNext();
			}
			cursor.close();
		}

		// set time intervals
		cursor = busDao.getBusInterval(busScheduleId, fwdDirection);
		// The list is set only when the DAO returns a cursor; otherwise the DTO keeps its own
		// default for this field.
		if (cursor != null) {
			List<BusTimeIntervalDTO> busTimeIntervals = new ArrayList<BusTimeIntervalDTO>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BusTimeIntervalDTO busTimeIntervalDTO = new BusTimeIntervalDTO();
				busTimeIntervalDTO.setTimeInterval(cursor.getString(cursor
						.getColumnIndex("timeInterval")));
				busTimeIntervalDTO.setTimeSlot(cursor.getString(cursor
						.getColumnIndex("timeSlot")));
				busTimeIntervals.add(busTimeIntervalDTO);
				cursor.moveToNext();
			}
			cursor.close();
			busScheduleDetailsDTO.setTimeIntervals(busTimeIntervals);
		}

		// set bus frequencies
		cursor = busDao.getBusFrequency(busScheduleId, fwdDirection);
		if (cursor != null) {
			List<BusFrequencyDTO> busFrequencies = new ArrayList<BusFrequencyDTO>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BusFrequencyDTO busFrequency = new BusFrequencyDTO();
				// get day type
				String dayType = cursor.getString(cursor
						.getColumnIndex("dayType"));
				// valueOf needs the stored text to match an enum constant name exactly and throws
				// IllegalArgumentException otherwise.
				busFrequency.setDayType(BusDayType.valueOf(dayType));
				busFrequency.setFirstBus(cursor.getString(cursor
						.getColumnIndex("firstBus")));
				busFrequency.setLastBus(cursor.getString(cursor
						.getColumnIndex("lastBus")));
				busFrequencies.add(busFrequency);
				cursor.moveToNext();
			}
			cursor.close();
			busScheduleDetailsDTO.setFrequencies(busFrequencies);
		}

		return busScheduleDetailsDTO;
	}

	public List<BusRoute> getDirectRoutes(String fromLocalityName,
			String toLocalityName) {

		return getRoutes(busDao.getDirectRoutes(fromLocalityName, toLocalityName));
	}

	public List<BusRoute> getSourceToStationRoutes(String fromLocalityName,
			String toStationCity) {

		return getRoutes(busDao.getSourceToStationRoutes(fromLocalityName,
				toStationCity));
	}

	/**
	 * Uses the first route as the main one and attaches the rest as alternatives: routes A, B, C
	 * give A with others B and C. A single route gets no alternatives list, and an empty list
	 * returns null.
	 */
	private BusRoute compileRoute(List<BusRoute> busRoutes) {
		BusRoute mainRoute = null;
		if (busRoutes.size() > 0) {
			mainRoute = busRoutes.get(0);
			if (busRoutes.size() > 1) {
				List<BusRoute> otherRoutes = new ArrayList<BusRoute>();
				for (int i = 1; i < busRoutes.size(); i++) {
					otherRoutes.add(busRoutes.get(i));
				}
				mainRoute.setOtherRoutes(otherRoutes);
			}
		}
		return mainRoute;
	}

	/**
	 * The result has one entry per leg: one for a direct trip, two through one station city, three
	 * through two, and none when no path is found. A leg entry is null when compileRoute receives
	 * no routes for it.
	 */
	public List<BusRoute> getBusRoutes(String fromLocalityName,
			String toLocalityName) {
		List<BusRoute> busRoutes = new ArrayList<BusRoute>();

		List<BusRoute> routes = getDirectRoutes(fromLocalityName,
				toLocalityName);
		if (routes.size() > 0) {
			busRoutes.add(compileRoute(routes));
		} else {
			Cursor cursor = busDao.getPathSourceStationDestination(
					fromLocalityName, toLocalityName);

			// Only the first path row is read; its station city is where the source leg ends and
			// also where the destination leg starts.
			if (cursor.getCount() > 0) {
				String originLocalityName = cursor.getString(cursor
						.getColumnIndex("fromLocality"));
				String firstStationCityName = cursor.getString(cursor
						.getColumnIndex("city"));
				String destinationLocalityName = cursor.getString(cursor
						.getColumnIndex("toLocality"));
				List<BusRoute> sourceRoutes = getSourceToStationRoutes(
						originLocalityName, firstStationCityName);
				busRoutes.add(compileRoute(sourceRoutes));

				List<BusRoute> destinationRoutes = getStationToDestinationRoutes(
						destinationLocalityName, firstStationCityName);
				busRoutes.add(compileRoute(destinationRoutes));

			} else {
				// Closed before the variable is reused, because the final close below only reaches
				// the second cursor.
				cursor.close();
				cursor = busDao.getPathSourceStationStationDestination(
						fromLocalityName, toLocalityName);
				if (cursor.getCount() > 0) {

					String originLocalityName = cursor.getString(cursor
							.getColumnIndex("fromLocality"));
					String firstStationCityName = cursor.getString(cursor
							.getColumnIndex("city1"));
					String lastStationCityName = cursor.getString(cursor
							.getColumnIndex("city2"));
					String destinationLocalityName = cursor.getString(cursor
							.getColumnIndex("toLocality"));
					List<BusRoute> sourceRoutes = getSourceToStationRoutes(
							originLocalityName, firstStationCityName);
					busRoutes.add(compileRoute(sourceRoutes));

					// get routes for the intermediate cities
					List<BusRoute> intermediateRoutes = getRoutesFromStationToStation(
							firstStationCityName, lastStationCityName);
					busRoutes.add(compileRoute(intermediateRoutes));

					// Here the destination leg starts from the second station city, not the first.
					List<BusRoute> destinationRoutes = getStationToDestinationRoutes(
							destinationLocalityName, lastStationCityName);
					busRoutes.add(compileRoute(destinationRoutes));
				}
			}
			// Closes whichever path cursor is current at this point.
			cursor.close();
		}
		return busRoutes;
	}

	private List<BusRoute> getStationToDestinationRoutes(
			String destinationLocalityName, String lastStationCityName) {

		return getRoutes(busDao.getStationToDestinationRoutes(
				destinationLocalityName, lastStationCityName));
	}

	private List<BusRoute> getRoutesFromStationToStation(
			String firstStationCityName, String lastStationCityName) {

		return getRoutes(busDao.getRoutesFromStationToStation(
				firstStationCityName, lastStationCityName));
	}

	/**
	 * Maps each row to one BusRoute, with the path shown as "from - to", then closes the cursor; a
	 * null cursor gives an empty list.
	 */
	private List<BusRoute> getRoutes(Cursor cursor) {
		List<BusRoute> routes = new ArrayList<BusRoute>();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BusRoute busRoute = new BusRoute();
				busRoute.setScheduleId(cursor.getInt(cursor
						.getColumnIndex("busScheduleId")));
				busRoute.setPath(cursor.getString(cursor
						.getColumnIndex("fromLocality"))
						+ " - "
						+ cursor.getString(cursor.getColumnIndex("toLocality")));
				busRoute.setRoute(cleanRoute(cursor.getString(cursor
						.getColumnIndex("route"))));
				busRoute.setOperator(cursor.getString(cursor
						.getColumnIndex("operator")));
				busRoute.setPrice(cursor.getString(cursor
						.getColumnIndex("busFare")));
				busRoute.setTime(cursor.getString(cursor
						.getColumnIndex("timeTaken")));
				// parseBoolean gives true only for "true" in any letter case; any other text, or
				// null, gives false.
				busRoute
						.setFwdDirection(Boolean.parseBoolean(cursor
								.getString(cursor
										.getColumnIndex("fwdDirection"))));
				routes.add(busRoute);
				cursor.moveToNext();
			}
			cursor.close();
		}

		return routes;
	}

	/**
	 * Order matters: "Routes" is removed before "Route" so no stray "s" is left, and "Rte No."
	 * goes before "Rte No", which goes before "Rte". For example, "Rte No. 12" becomes " 12" and
	 * is trimmed to "12". A null route throws NullPointerException.
	 */
	private String cleanRoute(String route) {
		return route.replace("Routes", "").replace("Route", "")
				.replace("Rte No.", "").replace("Rte No", "")
				.replace("Rte", "").trim();
	}
}
