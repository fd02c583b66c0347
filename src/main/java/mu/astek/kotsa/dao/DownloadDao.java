package mu.astek.kotsa.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import mu.astek.kotsa.databasehelper.DatabaseHelper;
import mu.astek.kotsa.dto.DownloadInfoDTO;
import mu.astek.kotsa.dto.DownloadOtherInfoDTO;

/**
 * Records download events in t_download_info and t_download_other_info and reads back the latest
 * date.
 */
public class DownloadDao {

	DatabaseHelper dbHelper;
	
	public DownloadDao(Context context) {
		dbHelper = new DatabaseHelper(context);
	}
	
	/**
	 * Return the date of the last download, or null if nothing was downloaded yet.
	 * 
	 * @return Last Download Date
	 */
	public String getLastDownloadDate() {
		//Last Download Date
		String lastDwldDate = null;
		StringBuffer sql = new StringBuffer();

		// The highest downloadInfoId counts as the latest download. The inserts here always pass a
		// null id.
		sql.append("SELECT * FROM t_download_info d order by d.downloadInfoId desc limit 1 ");

		dbHelper.open();

		Cursor mCursor = dbHelper.executeQuery(sql.toString(), null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
			if (mCursor.getCount() > 0) {
				lastDwldDate = mCursor.getString(mCursor.getColumnIndex("dateDownloaded"));
			}
		}
		dbHelper.close();
		mCursor.close();
		return  lastDwldDate;
	}
	
	/**
	 * Return Last Update Date for Other info if last update is done. 
	 * 
	 * @return Last Update Date
	 */
	public String getlastUpdateDateForOtherInfo() {
	    String lastUpdate = null;
		StringBuffer sql = new StringBuffer();

		// Same ordering rule as getLastDownloadDate, applied to the other-info table.
		sql.append("SELECT * FROM t_download_other_info d order by d.downloadInfoId desc limit 1 ");

		dbHelper.open();

		Cursor mCursor = dbHelper.executeQuery(sql.toString(), null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
			if (mCursor.getCount() > 0) {
				lastUpdate = mCursor.getString(mCursor.getColumnIndex("dateDownloaded"));
			}
		}
		mCursor.close();
		dbHelper.close();

		return lastUpdate;
		
	}
	
	/**
	 * Inserts only when the DTO has no id; a DTO that has one is ignored. The result is always
	 * false.
	 */
	public boolean insertdownloadInfo(DownloadInfoDTO downloadInfoDTO) {
		boolean update = false;

		//Insert
		if (downloadInfoDTO.getDownloadInfoId() == null) {
			// The date and status are stored as their toString() text, so readers get that text
			// back.
			createTDownloadInfo(null, downloadInfoDTO.getDateDownloaded().toString(), downloadInfoDTO.isImages(), downloadInfoDTO.getStatus().toString());
		} 
		return update;
	}
	
	/*************************************************** kotsa downloadinfo Table start ************************************/
	
	/**
	 * Create a new row in database. If the row is successfully created return
	 * the new row id . If error then return -1.
	 * 
	 */

	public long createTDownloadInfo(Integer downloadInfoId, String dateDownloaded, boolean images, String status) {
		ContentValues values = createContentValuesTDownloadInfo(downloadInfoId, dateDownloaded, images, status);
		dbHelper.open();
		long insert = dbHelper.insert("t_download_info", null, values);
		dbHelper.close();
		return insert;
	}

	private ContentValues createContentValuesTDownloadInfo(Integer downloadInfoId, String dateDownloaded, boolean images, String status) {
		ContentValues values = new ContentValues();
		// A null id is put as an explicit null value.
		values.put("downloadInfoId", downloadInfoId);
		values.put("dateDownloaded", dateDownloaded);
		// The boolean goes through ContentValues and is stored by SQLite as 1 or 0.
		values.put("images", images);
		values.put("status", status);

		return values;
	}
	
	/*************************************************** kotsa downloadinfo Table end ********************************************/
	
	
	
	public boolean insertdownloadOtherInfo(DownloadOtherInfoDTO downloadOtherInfoDTO) {
		boolean update = false;

		//Insert
		if (downloadOtherInfoDTO.getDownloadInfoId() == null) {
			createTDownloadOtherInfo(null, downloadOtherInfoDTO.getDateDownloaded().toString());
		} 
		return update;
	}
	
	
	
	/*************************************************** T_DOWNLOAD_OTHER_INFO Table start ************************************/
	
	/**
	 * Create a new row in database. If the row is successfully created return
	 * the new row id . If error then return -1.
	 * 
	 */

	public long createTDownloadOtherInfo(Integer downloadInfoId, String dateDownloaded) {
		ContentValues values = createContentValuesTDownloadOtherInfo(downloadInfoId, dateDownloaded);
		dbHelper.open();
		long insert = dbHelper.insert("t_download_other_info", null, values);
		dbHelper.close();
		return insert;
	}

	private ContentValues createContentValuesTDownloadOtherInfo(Integer downloadInfoId, String dateDownloaded) {
		ContentValues values = new ContentValues();
		values.put("downloadInfoId", downloadInfoId);
		values.put("dateDownloaded", dateDownloaded);

		return values;
	}
	
	/*************************************************** T_DOWNLOAD_OTHER_INFO Table end ********************************************/
	
}
