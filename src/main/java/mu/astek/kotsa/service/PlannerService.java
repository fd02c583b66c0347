/*
 * Thin wrapper over PlannerDao that lists stored event ids and passes create and delete requests
 * straight through.
 */
package mu.astek.kotsa.service;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import mu.astek.kotsa.dao.PlannerDao;

public class PlannerService {

    PlannerDao plannerDao;

    public PlannerService(Context context) {
        plannerDao = new PlannerDao(context);
    }

    /**
     * Collects the "eventId" column of every row in cursor order; an empty table gives an empty
     * list.
     */
    public ArrayList<Integer> getAllEvents() {
        ArrayList<Integer> eventIdList = new ArrayList<>();

        Cursor eventCursor = plannerDao.fetchAllEvents();

        eventCursor.moveToFirst();
        while (!eventCursor.isAfterLast()) {
            eventIdList.add(eventCursor.getInt(eventCursor.getColumnIndex("eventId")));
            eventCursor.moveToNext();
        }
        eventCursor.close();
        return eventIdList;
    }

    public boolean deleteEvent(long eventId) {
        return plannerDao.deleteEvent(eventId);
    }

    public long createEvent(long eventId) {
        return plannerDao.createEvent(eventId);
    }
}
