package mu.astek.kotsa.dao;

import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;

import mu.astek.kotsa.databasehelper.DatabaseHelper;

public class SplashDao {
	DatabaseHelper dbHelper ;

	public SplashDao(Context context) {
		dbHelper = new DatabaseHelper(context);	
	}

	/**
	 * Get the picture of the splash that is currently active
	 * 
	 * @return the picture name, or null if none
	 */
	public String getCurrentSplashPicture()  {
		String picture = null;
		// Dates are compared as text. That ordering only holds because this pattern is zero-padded
		// and runs from year down to second.
		SimpleDateFormat  dateDisplayFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = dateDisplayFormat.format(new Date());

		String startClause  = " WHERE startDate <=  '"+currentDate+"' ";
		// A NULL or empty endDate means the splash has no end and stays active.
		String endClause  = " AND ( endDate IS NULL OR endDate = '' OR endDate >=  '"+currentDate+"' )";			

		dbHelper.open();
		final Cursor cursor = dbHelper.executeQuery(" SELECT picture FROM t_splash " +startClause+endClause, null);
		if(cursor != null){cursor.moveToFirst();
			if(cursor.getCount() > 0){
				// If several splashes match, only the picture of the first returned row is used.
				picture = cursor.getString(0);
			}
		}
		cursor.close();
		dbHelper.close();
		return picture;
	}
	
	/**
	 * Get the Name of the splash that have expired 
	 * 
	 * @return the picture name, or null if none
	 * @throws Exception
	 */
	public String getExpiredSplashName() throws Exception {
		String picture = null;
		SimpleDateFormat  dateDisplayFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = dateDisplayFormat.format(new Date());

		// A NULL or empty endDate, a splash with no end, is not reported here.
		String endClause  = " WHERE endDate <> '' AND endDate <  '"+currentDate+"' ";			

		dbHelper.open();
		final Cursor cursor = dbHelper.executeQuery(" SELECT picture FROM t_splash " +endClause, null);
		if(cursor != null){cursor.moveToFirst();
			if(cursor.getCount() > 0){
				picture = cursor.getString(0);
			}
		}
		cursor.close();
		dbHelper.close();
		return picture;
	}

	
	/**
	 * Truncate the TABLE t_splash
	 * 
	 * @throws Exception
	 */
	public void truncateSplashTable() throws Exception {
		final StringBuilder sb = new StringBuilder();
		// Removes every row while keeping the table itself.
		sb.append(" DELETE FROM t_splash ");
			
		dbHelper.open();
		final  Cursor cursor = dbHelper.executeQuery(sb.toString(), null);
		cursor.close();
		dbHelper.close();
	}
	
}
