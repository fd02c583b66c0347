package mu.astek.kotsa.dao;

import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;

import mu.astek.kotsa.databasehelper.DatabaseHelper;

public class AdMobDao {

	DatabaseHelper dbHelper;

	public AdMobDao(Context context) {
		dbHelper = new DatabaseHelper(context);
	}
	
	/**
	 * Returns the active ad that was shown least recently.
	 */
	public Cursor getAdMobToDisplay() {
		// The stamp has fixed-width, zero-padded fields, so plain text comparison with stored
		// dates in the same layout gives chronological order.
		String now = getCurrentDateTime();
		
		String selectFields = " SELECT adm.adMobId, adm.startDate, adm.endDate, adm.adParameter, adm.picture, adm.adType  ";
		String from =   " FROM t_admob adm  ";
		String where = " WHERE ";

		String startDateWhere = "   adm.startDate <= '" + now + "' ";
		// A NULL or empty endDate means the ad has no end.
		String endDateWhere =   "     AND (adm.endDate IS NULL OR adm.endDate = '' OR adm.endDate >= '" + now + "') ";

		// SQLite sorts NULL first in ascending order, so ads never shown come before any shown
		// one.
		String orderBy = " ORDER BY adm.lastDateShown " ;
		String limit = " LIMIT 1 ";

		dbHelper.open();
		Cursor mCursor = dbHelper.executeQuery(
				selectFields + from + where + startDateWhere + endDateWhere + orderBy + limit, null);
		
		if (mCursor != null) { 
			mCursor.moveToFirst(); 
		}
		dbHelper.close();
		return mCursor;
	}
	
	public void updateLastDateShown(Integer adMobId) {
		
		String now = getCurrentDateTime();
		String update_table = " UPDATE t_admob ";
		String set = " SET lastDateShown = '" + now + "' ";
		String where = " WHERE adMobId = " + adMobId ;
		
		dbHelper.open();
		dbHelper.executeSql(update_table + set + where);
		dbHelper.close();
	}

	private String getCurrentDateTime() {
		String pattern = "yyyy-MM-dd HH:mm:ss"; 
		SimpleDateFormat dateDisplayFormat = new SimpleDateFormat(pattern); 
		return dateDisplayFormat.format(new Date()) ;
	}
	
	/**
	 * Returns the pictures of the expired ads and deletes those ads.
	 */
	public Cursor getExpiredAdMob() {
		
		String pattern = "yyyy-MM-dd"; 
		SimpleDateFormat dateDisplayFormat = new SimpleDateFormat(pattern); 
		String now = dateDisplayFormat.format(new Date()) ;
		
		// Date only, so an endDate on today's date compares equal or greater and is kept until
		// tomorrow. A NULL or empty endDate, an ad with no end, never matches.
		String where = " WHERE endDate <> '' AND endDate <  '" + now + "' ";
		
		StringBuilder sbDel = new StringBuilder();
        sbDel.append( " DELETE FROM t_admob ");
		sbDel.append( " WHERE endDate <> '' AND endDate <  '" + now + "' ");
		
		dbHelper.open();
		// The select runs before the delete and uses the same condition, so the pictures returned
		// belong to the rows being removed.
		Cursor mCursor = dbHelper.executeQuery(" SELECT picture FROM t_admob " + where, null);

		if (mCursor != null) { 
			mCursor.moveToFirst(); 
		}
		dbHelper.executeQuery(sbDel.toString(), null);
		dbHelper.close();
		return mCursor;
	}
	
}
