/*
 * Builds SQLite queries over the bus schedule, stage, station, fare, interval and frequency tables
 * and returns each result as a Cursor already moved to its first row. Every method follows one
 * pattern: build the SQL as text with the caller's values concatenated in, open the shared
 * DatabaseHelper, run the single query, close the helper, then call moveToFirst. Route searches
 * match user text against stage localities and station cities with LIKE substrings. They take the
 * travel direction and fare band from the difference between two stages' busFareId values and sort
 * by a computed journey time. The schedule detail, interval and frequency lookups take a schedule
 * id plus a direction flag.
 */
package mu.astek.kotsa.dao;

import android.content.Context;
import android.database.Cursor;

import mu.astek.kotsa.databasehelper.DatabaseHelper;

public class BusDao {

	/**
	 * Shared by every method; each one calls open before its single query and close right after
	 * it.
	 */
	DatabaseHelper dbHelper;

	public BusDao(Context context) {
		dbHelper = new DatabaseHelper(context);
	}
	
	/**
	 * UNION already drops exact duplicates across the three sources, but names that differ only in
	 * case, such as 'Centre' and 'CENTRE', become equal only after lower() in the outer query,
	 * which is why the outer query also applies DISTINCT and GROUP BY.
	 */
	public Cursor getPlaceNames() {

		StringBuilder sb = new StringBuilder();

		sb.append(" SELECT distinct lower(tempName.name) as name FROM   ");
		sb.append(" (  ");
		sb.append("   SELECT DISTINCT locality as name FROM t_bus_stage  ");
		sb.append("   UNION SELECT DISTINCT name as name FROM ref_bus_station  ");
		sb.append("   UNION SELECT DISTINCT city as name FROM ref_bus_station  ");
		sb.append(" ) as tempName  ");
		// Removes empty names; a NULL name is dropped too, because comparing NULL with != yields
		// NULL, not true.
		sb.append(" WHERE name != ''  ");
		sb.append(" GROUP By name ");
		sb.append(" ORDER BY name  ");

		dbHelper.open();
		Cursor mCursor = dbHelper.executeQuery(sb.toString(), null);
		dbHelper.close();

		// moveToFirst positions the cursor on its first row so callers can read columns directly;
		// on an empty result it returns false and the cursor has no current row, so callers should
		// check getCount before reading.
		if (mCursor != null) { 
			mCursor.moveToFirst(); 
		}
		return mCursor;
	}
	
	public Cursor getScheduleDetails(Integer busScheduleId, Boolean forwardDirection) {

		StringBuilder sb = new StringBuilder();

		sb.append(" SELECT ");
		sb.append("   sched.busScheduleId, ");
		sb.append("   sched.route as route, ");
		sb.append("   sched.operator as operator, ");
		sb.append("   fromStation.name as fromName, ");
		sb.append("   fromStation.city as fromCity, ");
		sb.append("   toStation.name as toName, ");
		sb.append("   toStation.city as toCity ");
		sb.append(" FROM t_bus_schedule sched ");
		// forwardDirection chooses which terminal is reported as the origin: true maps
		// sched.fromStationId to fromName and fromCity, while false swaps both joins so the
		// schedule's toStationId appears as fromName. A null Boolean throws NullPointerException
		// when the ternary unboxes it.
		sb.append(" JOIN ref_bus_station fromStation ON fromStation.busStationId = " + (forwardDirection ? " sched.fromStationId " : " sched.toStationId ") );
		sb.append(" JOIN ref_bus_station toStation ON toStation.busStationId = " + (forwardDirection ? " sched.toStationId " : " sched.fromStationId "));
		// The id is concatenated as text, so a null id becomes '= null', which is never true in
		// SQL and gives an empty cursor rather than an error.
		sb.append(" WHERE sched.busScheduleId = " + busScheduleId);
		
		dbHelper.open();
		Cursor mCursor = dbHelper.executeQuery(sb.toString(), null);
		dbHelper.close();
		if (mCursor != null) { 
			mCursor.moveToFirst(); 
		}
		return mCursor;
	}

	public Cursor getBusInterval(Integer busScheduleId, Boolean forwardDirection) {

		StringBuilder sb = new StringBuilder();

		sb.append(" SELECT  ");
		sb.append("   intv.timeInterval, ");
		// Only the slot column for the requested direction is selected, aliased as timeSlot, so
		// callers read one column name whatever the direction.
		sb.append( (forwardDirection ? " intv.fwdDirectionTimeSlot  " : " intv.rvsDirectionTimeSlot " ) + " AS timeSlot  ");
		sb.append(" FROM t_bus_interval intv ");
		sb.append(" WHERE intv.busScheduleId = " + busScheduleId);
		
		dbHelper.open();
		Cursor mCursor = dbHelper.executeQuery(sb.toString(), null);
		dbHelper.close();
		if (mCursor != null) { 
			mCursor.moveToFirst(); 
		}
		return mCursor;
	}
	
	public Cursor getBusFrequency(Integer busScheduleId, Boolean forwardDirection) {

		StringBuilder sb = new StringBuilder();

		sb.append(" SELECT  ");
		sb.append("   freq.dayType,  ");
		sb.append("   freq.firstBusTime as firstBus,  ");
		sb.append("   freq.secondBusTime as lastBus  ");
		sb.append(" FROM t_bus_frequency freq  ");
		sb.append(" WHERE freq.busScheduleId = " + busScheduleId);
		// Direction is stored as the text 'FORWARD' or 'REVERSE', so this returns the dayType rows
		// for one direction only, with secondBusTime exposed as lastBus.
		sb.append(" AND freq.direction = " + (forwardDirection ? "'FORWARD' " : "'REVERSE' "));

		dbHelper.open();
		Cursor mCursor = dbHelper.executeQuery(sb.toString(), null);
		dbHelper.close();
		if (mCursor != null) { 
			mCursor.moveToFirst(); 
		}
		return mCursor;
	}

	public Cursor getDirectRoutes(String source, String destination) {
		
		// single quotes are doubled to escape them inside the SQL literals
		String quote = "'";
		String escapedQuote = "''";
		
		// Both names are matched anywhere inside a stage locality through LIKE '%...%'. Only
		// quotes are escaped, so a % or _ in the input still acts as a wildcard, and a null source
		// or destination throws NullPointerException at replace. One name can match several
		// localities of the same schedule, which produces several stage pairs per schedule.
		String fromStageJoin = "    ON fromStage.busScheduleId = sched.busScheduleId  AND fromStage.locality like '%" + source.replace(quote, escapedQuote) + "%' ";
		String toStageJoin = "    ON toStage.busScheduleId = sched.busScheduleId AND toStage.locality like '%" + destination.replace(quote, escapedQuote) + "%'";
		
		// Pairs two stages of one schedule, one matching the source and one the destination, and
		// compares their busFareId values to fix the direction. A larger source id means reverse
		// travel with the Rvs times, otherwise the Fwd times apply, and fwdDirection reports this
		// as the text 'true' or 'false'. Example: source busFareId 7 and destination 3 give
		// reverse, timeTaken = toStage.avgJourneyTimeRvs - fromStage.avgJourneyTimeRvs, and the
		// fare row with busStageId 4, the absolute difference.
		String selectQuery = 
		 "SELECT distinct " +
		 "  sched.busScheduleId, " +
		 "  fromStage.locality as fromLocality, " +
		 "  toStage.locality as toLocality, " +
		 "  sched.route, " +
		 "  sched.operator as operator, " +
		 "  fare.adultNewFare as busFare, " +
		 "  CASE WHEN fromStage.busFareId > toStage.busFareId THEN (toStage.avgJourneyTimeRvs - fromStage.avgJourneyTimeRvs) " +
		 "  ELSE (toStage.avgJourneyTimeFwd - fromStage.avgJourneyTimeFwd) END as timeTaken, " +
		 "  CASE WHEN (fromStage.busFareId > toStage.busFareId) THEN 'false' else 'true' END as fwdDirection " +
		 "FROM t_bus_schedule sched JOIN t_bus_stage fromStage " + fromStageJoin +
		 "JOIN t_bus_stage toStage " + toStageJoin +
		 "JOIN t_bus_fare fare on fare.busStageId = ( CASE WHEN  fromStage.busFareId > toStage.busFareId " +
         "                                    THEN (fromStage.busFareId - toStage.busFareId) " +
         "                                    ELSE (toStage.busFareId - fromStage.busFareId ) END ) " + 
		 " LEFT JOIN t_bus_interval intv ON intv.busScheduleId = sched.busScheduleId " +
         "     where fare.busStageId > 0 " + 
         " GROUP BY  sched.busScheduleId " +
		 " ORDER BY   timeTaken, intv.fwdDirectionTimeSlot ";

		// In the query above, stages sharing one busFareId give a difference of 0 and are dropped
		// by fare.busStageId > 0. GROUP BY busScheduleId returns one row per schedule, and SQLite
		// takes the ungrouped columns from one of the matching pairs. The left-joined interval
		// rows serve only as the second sort key after timeTaken.
		dbHelper.open();
		
		Cursor mCursor = dbHelper.executeQuery(selectQuery, null);
		dbHelper.close();
		if (mCursor != null) { 
			mCursor.moveToFirst(); 
		}
		return mCursor;
		}

	public Cursor getSourceToStationRoutes(String source, String station) {

		String fromStageJoin = " JOIN t_bus_stage fromStage  ON fromStage.busScheduleId = sched.busScheduleId AND fromStage.locality  like  '%"
							+ source.toLowerCase().replace("'", "''") + "%' ";
		
		// The station text is matched against the city of either terminal of the schedule, so a
		// schedule can match at both ends before grouping collapses it to one row.
		String stationFilter = "                            AND lower(station.city) like  '%" + station.toLowerCase().replace("'", "''") + "%' ";

		// toStage is not found by name. It is the schedule's stage at the matched station's end:
		// the lowest busStageId when that station is the schedule's fromStation, otherwise the
		// highest. Example: stages 20 to 29 with the station as toStation give toStage 29. Fare,
		// timeTaken and fwdDirection then follow from the busFareId difference as in
		// getDirectRoutes.
		String selectQuery =
			" SELECT    " + 
			 "  sched.busScheduleId,    " + 
			 "  fromStage.locality as fromLocality,    " + 
			 "  toStage.locality as toLocality,    " + 
			 "  sched.route as route,  " + 
			 " sched.operator as operator,  " + 
			 "  fare.adultNewFare as busFare,    " + 
			 "  CASE WHEN fromStage.busFareId > toStage.busFareId THEN (toStage.avgJourneyTimeRvs - fromStage.avgJourneyTimeRvs)    " + 
			 "  ELSE (toStage.avgJourneyTimeFwd - fromStage.avgJourneyTimeFwd) END as timeTaken  , " +
			 "  CASE WHEN (fromStage.busFareId > toStage.busFareId) THEN 'false' else 'true' END as fwdDirection   " + 
			 " FROM    " + 
			 "   t_bus_schedule sched  " + 
			 fromStageJoin + 
			 " JOIN ref_bus_station station ON station.busStationId IN (sched.fromStationId, sched.toStationId)   " + 
			 stationFilter + 
			" LEFT JOIN t_bus_interval intv ON intv.busScheduleId = sched.busScheduleId    " +
			 "   JOIN t_bus_stage toStage ON toStage.busScheduleId = sched.busScheduleId " + 
			 " AND ( toStage.busStageId =  " + 
			 "           (SELECT   " + 
			 "            CASE WHEN sched.fromStationId = station.busStationId  " + 
			 "             THEN min(tmpStage.busStageId)   " + 
			 "            ELSE max(tmpStage.busStageId)  " + 
			 "            END  " + 
			 "          FROM t_bus_stage tmpStage  " + 
			 "            WHERE tmpStage.busScheduleId = sched.busScheduleId )  " + 
			 "            )  " + 
			 " JOIN t_bus_fare fare on fare.busStageId =  " + 
			 "          ( CASE WHEN  fromStage.busFareId > toStage.busFareId  " + 
			 "            THEN  (fromStage.busFareId - toStage.busFareId)  " +  
	         "				ELSE (toStage.busFareId - fromStage.busFareId ) END )  " + 
			 "   where fare.busStageId > 0 " + 
			 "   GROUP BY  sched.busScheduleId " + 
			 "   ORDER BY timeTaken, intv.fwdDirectionTimeSlot ";

		dbHelper.open();
		Cursor mCursor = dbHelper.executeQuery(selectQuery, null);
		dbHelper.close();
		
		if (mCursor != null) { 
			mCursor.moveToFirst(); 
		}
		return mCursor;
		}
	
	public Cursor getStationToDestinationRoutes(String destination, String station) {
		String toStageJoin = "   JOIN t_bus_stage toStage ON sched.busScheduleId = toStage.busScheduleId AND lower(toStage.locality) like  '%" + destination.toLowerCase().replace("'", "''") + "%' ";
		String stationJoin = "   JOIN ref_bus_station station ON station.busStationId IN (sched.fromStationId, sched.toStationId)  AND (lower(station.city) like  '%" + station.toLowerCase().replace("'", "''") + "%' )";

		// This mirrors getSourceToStationRoutes. The destination is matched by name, and the
		// station end supplies fromStage, using the same rule of lowest busStageId when the
		// matched station is the schedule's fromStation and highest otherwise.
		String selectQuery = 
				" SELECT    " + 
				 "  sched.busScheduleId,    " + 
				 "  fromStage.locality as fromLocality,    " + 
				 "  toStage.locality as toLocality,    " + 
				 "  sched.route as route,   " + 
				 " sched.operator as operator,   " + 
				 "  fare.adultNewFare as busFare,    " + 
				 "  CASE WHEN fromStage.busFareId > toStage.busFareId THEN (toStage.avgJourneyTimeRvs - fromStage.avgJourneyTimeRvs)    " + 
				 "  ELSE (toStage.avgJourneyTimeFwd - fromStage.avgJourneyTimeFwd) END as timeTaken ," + 
				 "  CASE WHEN (fromStage.busFareId > toStage.busFareId) THEN 'false' else 'true' END as fwdDirection  " + 
				 " FROM     t_bus_schedule sched  " + 
				 toStageJoin + stationJoin +
				 "  LEFT JOIN t_bus_interval intv ON intv.busScheduleId = sched.busScheduleId    " + 
				" JOIN t_bus_stage fromStage ON fromStage.busScheduleId = sched.busScheduleId " + 
       	 		"  AND ( fromStage.busStageId =            " + 
    			"				(SELECT             " + 
    			"				CASE WHEN sched.fromStationId = station.busStationId              " + 
    			"				THEN min(tmpStage.busStageId)            " + 
    			"				ELSE max(tmpStage.busStageId)            " + 
    			"				END          " + 
    			"			FROM t_bus_stage tmpStage           " + 
    			"			WHERE tmpStage.busScheduleId = sched.busScheduleId )        " + 
    			" 		)         " +
    			" JOIN t_bus_fare fare on fare.busStageId = ( CASE WHEN  fromStage.busFareId > toStage.busFareId " + 
				"						THEN  (fromStage.busFareId - toStage.busFareId)  " + 
				"								 ELSE (toStage.busFareId - fromStage.busFareId ) END ) " + 
				"   where fare.busStageId > 0    " + 
				"   GROUP BY  sched.busScheduleId    " + 
				"   ORDER BY timeTaken, intv.fwdDirectionTimeSlot ";

		dbHelper.open();
		Cursor mCursor = dbHelper.executeQuery(selectQuery, null);
		dbHelper.close();
		
		if (mCursor != null) { 
			mCursor.moveToFirst(); 
		}
	
		return mCursor;
		}
	
	public Cursor getRoutesFromStationToStation(String fromStation, String toStation) {
		// Each city becomes a complete LIKE pattern with quotes doubled. The same two patterns are
		// reused in the station joins, the CASE tests and the WHERE filters.
		String fromCity = "'%" + fromStation.toLowerCase().replace("'", "''") + "%'" ;
		String toCity = "'%" + toStation.toLowerCase().replace("'", "''") + "%'"; 
		
		// Each terminal of the schedule must match one of the two cities. Together with the NOT
		// filters, when no city matches both patterns, only schedules running between the two
		// cities in either order remain.
		String fromStationJoin = "	JOIN ref_bus_station fromSt ON fromSt.busStationId = sched.fromStationId AND (fromSt.city like " + fromCity + "  OR fromSt.city like " + toCity + " )";
		String toStationJoin =  " 	JOIN ref_bus_station toSt  ON toSt.busStationId = sched.toStationId AND (toSt.city like " + fromCity + "  OR toSt.city like " + toCity + " )" ;
		// Both CASE heads test the schedule's origin city against fromCity, with opposite
		// branches. If the schedule starts in fromCity, fromStage is its lowest busStageId and
		// toStage its highest. If it starts in toCity, fromStage is the highest and toStage the
		// lowest. Either way the trip is read from the fromCity end to the toCity end.
		String fromStageCase = "                            CASE WHEN fromSt.city like  " +  fromCity + "  " ;
		String toStageCase = "                            CASE WHEN fromSt.city like  " +  fromCity + " ";
		// excludes schedules that start and end in the same of the two cities
		String whereFrom = " 	WHERE NOT( fromSt.city LIKE " + fromCity + " AND toSt.city LIKE " + fromCity + ")";
		// This second check drops schedules whose two ends both fall in toCity.
		String whereTo = " 	  AND NOT(fromSt.city LIKE " + toCity + " AND toSt.city LIKE " + toCity + ")";

		// Fare, timeTaken and fwdDirection come from the two end stages' busFareId values as in
		// getDirectRoutes. The interval join is a LEFT JOIN, so schedules without interval rows
		// still appear, and it feeds only the second sort key.
		String selectQuery = 
				" 	SELECT     " + 
				 "	     sched.busScheduleId,   " + 
				 "	     fromStage.locality AS fromLocality,   " + 
				 "	     toStage.locality AS toLocality,   " + 
				 " 	    sched.route, " +
				 "	 sched.operator as operator, " +
				 "	     fare.adultNewFare AS busFare,   " + 
				 "	     CASE    " + 
				 "	        WHEN fromStage.busFareId > toStage.busFareId    " + 
				 "	        THEN   " + 
				 " 	          (toStage.avgJourneyTimeRvs - fromStage.avgJourneyTimeRvs)   " +
				 "	        ELSE   " + 
				 "	          (toStage.avgJourneyTimeFwd - fromStage.avgJourneyTimeFwd)   " + 
				 "	      END   " + 
				 "	        AS timeTaken, " +
				 " 	 CASE WHEN (fromStage.busFareId > toStage.busFareId) THEN 'false' else 'true' END as fwdDirection " + 
				 "	FROM t_bus_schedule sched  " + 
				 fromStationJoin + toStationJoin +		 
				 "	    JOIN t_bus_stage fromStage      " + 
				 "	                 ON fromStage.busScheduleId = sched.busScheduleId      " + 
				 "	                AND fromStage.busStageId =          " + 
				 "	                        ( SELECT  " + fromStageCase + " " + 
				 " 	                        THEN min(tmpStage.busStageId)   " +
				 " 	                        ELSE max(tmpStage.busStageId)   " +
				 " 	                        END    " +
				 " 	                      FROM t_bus_stage tmpStage   " +
				 " 	                WHERE tmpStage.busScheduleId = sched.busScheduleId ) " +
				 " 	     JOIN t_bus_stage toStage      " + 
				 " 	               ON toStage.busScheduleId = sched.busScheduleId      " + 
				 " 	               AND toStage.busStageId =         " + 
				 " 	                       ( SELECT  " + toStageCase + " " + 
				 " 	                        THEN max(tmpStage.busStageId)   " +
				 " 	                        ELSE min(tmpStage.busStageId)   " + 
				 " 	                        END    " + 
				 " 	                      FROM t_bus_stage tmpStage   " + 
				 " 	                WHERE tmpStage.busScheduleId = sched.busScheduleId ) " + 
				 " 	     JOIN t_bus_fare fare ON fare.busStageId =  " + 
				 " 	              (CASE    " + 
				 " 	                  WHEN fromStage.busFareId > toStage.busFareId    " + 
				 " 	                  THEN      " + 
				 " 	                     (fromStage.busFareId - toStage.busFareId)    " +  
				 " 	                  ELSE    " + 
				 " 	                     (toStage.busFareId - fromStage.busFareId) " +
				 " 	                END)   " + 
			 	 " 	     LEFT JOIN t_bus_interval intv ON intv.busScheduleId = sched.busScheduleId      " + whereFrom + whereTo +
				 " 	 GROUP BY sched.busScheduleId   " +
				 " 	 ORDER BY timeTaken, intv.fwdDirectionTimeSlot ";

		dbHelper.open();
		Cursor mCursor = dbHelper.executeQuery(selectQuery, null);
		dbHelper.close();
		if (mCursor != null) { 
			mCursor.moveToFirst(); 
		}
		return mCursor;
		}

	/**
	 * Finds a path from the source to the destination that changes buses at two stations.
	 */
	public Cursor getPathSourceStationStationDestination(String source, String destination) {
		// Leg one uses a schedule with a stage matching the source, and station is either of its
		// terminals. toStage is the stage at that terminal, chosen by the same lowest or highest
		// busStageId rule used in the station searches.
		String fromStageJoin = " 	JOIN t_bus_stage fromStage  ON fromStage.busScheduleId = sched.busScheduleId AND fromStage.locality  like '%" + source.toLowerCase().replace("'", "''") + "%' ";
		// Leg two mirrors leg one from the destination: sched2 has a stage matching the
		// destination, and fromStage2 is its stage at whichever terminal station2 is.
		String toStage2Join = "  	JOIN t_bus_stage toStage2  ON sched2.busScheduleId = toStage2.busScheduleId AND lower(toStage2.locality) LIKE '%" + destination.toLowerCase().replace("'", "''") + "%' ";
		// Leg three, sched3, must run between station.city and station2.city in either order,
		// compared by LIKE on lower-cased values, so a city holding % or _ widens the match. Its
		// time is the avgJourneyTimeFwd of its highest-busStageId stage, whatever direction it is
		// ridden. Rows are sorted by the sum of the three leg times with no limit, so every
		// combination is returned, deduplicated only on the four names selected.
		String selectQuery = 
			" SELECT distinct  " + 
			 "	fromStage.locality as fromLocality,     " + 
			 "	 station.city as city1,     " + 
			 "	 station2.city as city2,     " +
			 "	 toStage2.locality AS toLocality  " + 
			 " FROM    " + 
			 " 	t_bus_schedule sched    " + 
			 " 	 " + fromStageJoin + 
			 " 	JOIN ref_bus_station station ON station.busStationId IN (sched.fromStationId, sched.toStationId)  " + 
			 " 	JOIN t_bus_stage toStage ON toStage.busScheduleId = sched.busScheduleId " + 
			 "         AND ( toStage.busStageId =  " +
			 "                  (SELECT   " + 
			 "                   CASE WHEN sched.fromStationId = station.busStationId  " + 
			 "                  THEN min(tmpStage.busStageId)  " + 
			 "                  ELSE max(tmpStage.busStageId)  " + 
			 "                END  " + 
			 "                FROM t_bus_stage tmpStage  " + 
			 "                WHERE tmpStage.busScheduleId = sched.busScheduleId )  " + 
			 "               )   " +
			 " 	JOIN t_bus_schedule sched2 " + toStage2Join +
			 " 	JOIN ref_bus_station station2 ON station2.busStationId IN (sched2.fromStationId, sched2.toStationId)  " + 
			 " 	JOIN t_bus_stage fromStage2 ON fromStage2.busScheduleId = sched2.busScheduleId " + 
			 "         AND (fromStage2.busStageId =  " + 
			 "                 (SELECT CASE " + 
			 "                            WHEN sched2.fromStationId = station2.busStationId " + 
			 "                            THEN min(tmpStage.busStageId) " + 
			 "                            ELSE max(tmpStage.busStageId) " +
			 "                         END  " + 
			 "                  FROM t_bus_stage tmpStage  " + 
			 "                  WHERE tmpStage.busScheduleId = sched2.busScheduleId))   " + 
			 " 	 JOIN t_bus_schedule sched3    " + 
			 " 	 JOIN ref_bus_station fromStat ON fromStat.busStationId  = sched3.fromStationId    " + 
			 " 	 JOIN ref_bus_station toStat ON toStat.busStationId = sched3.toStationId    " + 
			 " 	 AND (  (lower(fromStat.city) like lower(station.city) AND  lower(toStat.city) like lower(station2.city)) OR        " + 
			 " 	        (lower(fromStat.city) like lower(station2.city) AND  lower(toStat.city) like lower(station.city) ))    " + 
			 " 	 JOIN t_bus_stage stStage3 ON stStage3.busScheduleId = sched3.busScheduleId    " + 
			 " 	 	AND stStage3.busStageId = (SELECT max(tmpst.busStageId) FROM t_bus_stage tmpst WHERE tmpst.busScheduleId = sched3.busScheduleId)    " +
			 " ORDER BY (  " + 
			 " 		(CASE WHEN fromStage.busFareId > toStage.busFareId THEN (toStage.avgJourneyTimeRvs - fromStage.avgJourneyTimeRvs)  " + 
			 "  	    ELSE (toStage.avgJourneyTimeFwd - fromStage.avgJourneyTimeFwd) END) + " + 
			 "  	    (CASE WHEN fromStage2.busFareId > toStage2.busFareId  " +  
			 "  	    	THEN  (toStage2.avgJourneyTimeRvs - fromStage2.avgJourneyTimeRvs)  " +  
			 "  	    	ELSE (toStage2.avgJourneyTimeFwd - fromStage2.avgJourneyTimeFwd)  " + 
			 "  	    	END) + " + 
			 "  	   stStage3.avgJourneyTimeFwd) ";

		dbHelper.open();
		Cursor mCursor = dbHelper.executeQuery(selectQuery, null);
		dbHelper.close();
		if (mCursor != null) { 
			mCursor.moveToFirst(); 
		}
		return mCursor;
		}

	/**
	 * Finds the quickest path from the source to the destination that changes buses at one station.
	 */
	public Cursor getPathSourceStationDestination(String source, String destination) {
		String fromStageJoin = "  		    JOIN t_bus_stage fromStage  ON fromStage.busScheduleId = sched.busScheduleId AND fromStage.locality  like '%" + source.toLowerCase().replace("'", "''") + "%' ";
		// The second leg must start at a terminal whose city equals the first leg's end city by
		// LIKE, which makes that city the single place where buses are changed.
		String toStage2Join = "      JOIN t_bus_stage toStage2  ON sched2.busScheduleId = toStage2.busScheduleId AND lower(toStage2.locality) LIKE '%" + destination.toLowerCase().replace("'", "''") + "%' ";
		// GROUP BY sched.busScheduleId and station.busStationId keeps one row per first-leg
		// schedule and terminal. Ordering by the summed times of both legs with LIMIT 1 leaves
		// only the fastest pair, or an empty cursor when no interchange links them. Example: legs
		// of 25 and 40 (total 65) win over legs of 30 and 45 (total 75).
		String selectQuery = 
				" 	SELECT distinct   " + 
				"			fromStage.locality as fromLocality,     " + 
				" 		    station.city as city,     " + 
				" 		    toStage2.locality AS toLocality   " + 
				" 	FROM      " + 
				" 		    t_bus_schedule sched " + fromStageJoin +
				" 		    JOIN ref_bus_station station ON station.busStationId IN (sched.fromStationId, sched.toStationId)     " + 
				" 		    JOIN t_bus_stage toStage ON toStage.busScheduleId = sched.busScheduleId " + 
							"              AND ( toStage.busStageId =  " +
				"                        (SELECT   " + 
				"                         CASE WHEN sched.fromStationId = station.busStationId  " + 
				"                       THEN min(tmpStage.busStageId)  " + 
				"                       ELSE max(tmpStage.busStageId)  " + 
				"                     END  " + 
				"                       FROM t_bus_stage tmpStage  " + 
				"                     WHERE tmpStage.busScheduleId = sched.busScheduleId )  " + 
				"                   )   " + 
				"                  " +
				" 		    JOIN t_bus_schedule sched2 " + toStage2Join +
				" 		    JOIN ref_bus_station station2 ON station2.busStationId IN (sched2.fromStationId, sched2.toStationId)  " +
				"                 					AND lower(station2.city) like lower(station.city) " + 
				" 		   " + 
				" 		    JOIN t_bus_stage fromStage2 ON fromStage2.busScheduleId = sched2.busScheduleId " + 
				"                  AND (fromStage2.busStageId =  " + 
				"                         (SELECT CASE " + 
				"                                   WHEN sched2.fromStationId = station2.busStationId " + 
				"                                   THEN min(tmpStage.busStageId) " + 
				"                                   ELSE max(tmpStage.busStageId) " + 
				"                                END  " + 
				"                         FROM t_bus_stage tmpStage  " + 
				"                         WHERE tmpStage.busScheduleId = sched2.busScheduleId))      " + 
				" 		   " + 
				" 		   " + 
				" 	    GROUP BY  sched.busScheduleId, station.busStationId  " + 
				"  		   ORDER BY " + 
				"  		   ((CASE WHEN fromStage.busFareId > toStage.busFareId THEN (toStage.avgJourneyTimeRvs - fromStage.avgJourneyTimeRvs) " + 
				"  		    ELSE (toStage.avgJourneyTimeFwd - fromStage.avgJourneyTimeFwd) END) + " + 
				"          (CASE " + 
				"           WHEN fromStage2.busFareId > toStage2.busFareId " + 
				"           THEN " + 
				"              (toStage2.avgJourneyTimeRvs - fromStage2.avgJourneyTimeRvs) " + 
				"           ELSE " + 
				"              (toStage2.avgJourneyTimeFwd - fromStage2.avgJourneyTimeFwd) " + 
				"        END)) " + 
				"        limit 1 ";

		dbHelper.open();
		Cursor mCursor = dbHelper.executeQuery(selectQuery, null);
		dbHelper.close();
		if (mCursor != null) { 
			mCursor.moveToFirst(); 
		}
		return mCursor;
		}

}
