/*
 * Keeps a local list of event ids in t_event: it can add one, read all or delete by id, and each
 * method opens and closes the helper around its statement.
 */
package mu.astek.kotsa.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import mu.astek.kotsa.databasehelper.DatabaseHelper;

public class PlannerDao {

    DatabaseHelper dbHelper;

    public PlannerDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Stores only eventId and returns what dbHelper.insert returns.
     */
    public long createEvent(long event_id) {
        ContentValues values = createEventValues(event_id);
        dbHelper.open();
        long insert = dbHelper.insert("t_event", null, values);
        dbHelper.close();
        return insert;
    }

    private ContentValues createEventValues(long event_id) {
        ContentValues values = new ContentValues();
        values.put("eventId", event_id);

        return values;
    }

    /**
     * Unfiltered and unordered, returning only eventId, with the cursor positioned on its first
     * row.
     */
    public Cursor fetchAllEvents() {
        dbHelper.open();
        Cursor mCursor = dbHelper.query("t_event", new String[]{"eventId"},
                null, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        dbHelper.close();
        return mCursor;
    }


    /**
     * True when at least one row matched; every row with that id is deleted.
     */
    public boolean deleteEvent(long event_id) {
        dbHelper.open();
        boolean deleted = dbHelper.delete("t_event", "eventId=" + event_id, null) > 0;
        dbHelper.close();
        return deleted;
    }

}
