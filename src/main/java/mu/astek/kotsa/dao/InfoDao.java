/*
 * Reads reference info entries and exchange rates. Each method opens the helper, runs one query
 * with any text values bound as parameters, positions the cursor on its first row and closes the
 * helper.
 */
package mu.astek.kotsa.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import mu.astek.kotsa.databasehelper.DatabaseHelper;

public class InfoDao {

	DatabaseHelper dbHelper;
	
	public InfoDao(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Return a Cursor over the visible infos of the given type, sorted by title.
	 */
    public Cursor fetchInfoList(String type) throws SQLException {

        // The type is bound to the ? placeholder. String.valueOf turns a null type into the text
        // "null", so then only rows whose type is that text match.
        String typeClause = " AND type = ?";
        dbHelper.open();
        // Only rows with visible equal to 1 are returned, sorted by the base title whatever the
        // language. The localized columns are selected so the caller can choose among them.
        Cursor mCursor = dbHelper.executeQuery("SELECT DISTINCT i.infoId as infoId, i.title AS title" +
                ", i.title_fr AS title_fr, i.title_sc as title_sc, i.title_pc as title_pc," +
                " i.visible AS visible, i.description AS description" +
                ", i.description_fr AS description_fr, i.description_sc as description_sc" +
                ", i.description_pc as description_pc" +
                "  " +
                "FROM ref_info i " +
                "  WHERE i.visible= 1 " + typeClause +
                "  order by i.title ", new String[]{String.valueOf(type)});

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        dbHelper.close();

        return mCursor;
    }
	
	/**
	 * Return a Cursor over the exchange rate of the given country code
	 */
	public Cursor fetchExchangeRateByCode(String countryCode) throws SQLException {
		dbHelper.open();
		StringBuffer sql = new StringBuffer();
		// countryCode fills the single ? placeholder, so it is matched as a value and never parsed
		// as SQL.
		String[]params = {countryCode};
		sql.append("SELECT * FROM t_exchange_rate as e WHERE e.countryCode=?");
		Cursor mCursor = dbHelper.executeQuery(sql.toString(), params);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		dbHelper.close();

		return mCursor;
	}
	
	/**
	 * Return a Cursor over the exchange rates of all countries
	 */
	public Cursor fetchAllExchangeRate()  {
		dbHelper.open();
		StringBuffer sql = new StringBuffer();
		// There is no filter, so the cursor has one row per t_exchange_rate entry.
		sql.append("SELECT * FROM t_exchange_rate as e ");
		Cursor mCursor = dbHelper.executeQuery(sql.toString(), null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		dbHelper.close();
		return mCursor;
	}
}
