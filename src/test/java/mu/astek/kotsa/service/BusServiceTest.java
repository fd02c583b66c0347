/*
 * Tests BusService.getBusRoutes against a small bus database seeded before each test with three
 * stations, one schedule from station 1 to station 2, its three stages and three fare rows. A
 * search from Port Louis to Curepipe finds that one schedule, with its route, operator, price,
 * time and path. A search to Mahebourg finds none, because no schedule runs to station 3.
 */
package mu.astek.kotsa.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import mu.astek.kotsa.bus.BusRoute;
import mu.astek.kotsa.databasehelper.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class BusServiceTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The rows go through DatabaseHelper into the app's database, which BusService reads
		// through the same application context.
		DatabaseHelper db = new DatabaseHelper(context).open();
		db.executeSql("INSERT INTO ref_bus_station VALUES (1, 'Port Louis Victoria', 'Port Louis')");
		db.executeSql("INSERT INTO ref_bus_station VALUES (2, 'Curepipe Jan Palach', 'Curepipe')");
		db.executeSql("INSERT INTO ref_bus_station VALUES (3, 'Mahebourg', 'Mahebourg')");
		db.executeSql("INSERT INTO t_bus_schedule (busScheduleId, fromStationId, toStationId, route, operator)"
				+ " VALUES (10, 1, 2, 'Route 136', 'NTC')");
		// The expected time of 50 agrees with the 0 and 50 values held by the Port Louis and
		// Curepipe stages.
		db.executeSql("INSERT INTO t_bus_stage VALUES (100, 0, 50, 'Port Louis', 10, 1)");
		db.executeSql("INSERT INTO t_bus_stage VALUES (101, 20, 30, 'Rose Hill', 10, 2)");
		db.executeSql("INSERT INTO t_bus_stage VALUES (102, 50, 0, 'Curepipe', 10, 4)");
		// The expected price of 38 appears only in fare row 3.
		db.executeSql("INSERT INTO t_bus_fare VALUES (1, 1, 20, 22, 10, 11, 10, 11)");
		db.executeSql("INSERT INTO t_bus_fare VALUES (2, 2, 28, 30, 14, 15, 14, 15)");
		db.executeSql("INSERT INTO t_bus_fare VALUES (3, 3, 35, 38, 17, 19, 17, 19)");
		db.close();
	}

	@Test
	public void findsTheDirectRouteBetweenTwoPlacesOfOneSchedule() {
		List<BusRoute> routes = new BusService(context).getBusRoutes("Port Louis", "Curepipe");

		assertEquals(1, routes.size());
		BusRoute route = routes.get(0);
		// getRoute returns 136 from the stored 'Route 136'.
		assertEquals("136", route.getRoute());
		assertEquals("NTC", route.getOperator());
		assertEquals("38", route.getPrice());
		assertEquals("50", route.getTime());
		assertEquals("Port Louis - Curepipe", route.getPath());
		// Forward, because the search runs from station 1 to station 2, the same way as the
		// schedule's from and to stations.
		assertTrue(route.getFwdDirection());
	}

	@Test
	public void findsNoRouteBetweenPlacesThatNoScheduleJoins() {
		// Mahebourg is station 3, and no schedule row refers to it.
		assertTrue(new BusService(context).getBusRoutes("Port Louis", "Mahebourg").isEmpty());
	}
}
