/*
 * Reads and updates the ref_region table through a DatabaseHelper, using its dataDownloaded column
 * as the per-region "downloaded" flag. Each method opens the helper, runs its query or updates,
 * and closes the helper again. updateRefRegiobDownloaded sets the flag to 1, while
 * refRegionDataDownloaded and fetchSelectedRegions read it back. The two finder methods return
 * their cursor already moved to the first row, and the caller reads it from there.
 */
package mu.astek.kotsa.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.util.List;

import mu.astek.kotsa.databasehelper.DatabaseHelper;
import mu.astek.kotsa.dto.RefRegionDTO;

public class RegionDao {

	DatabaseHelper dbHelper ;

	public RegionDao(Context context) {
		dbHelper =  new DatabaseHelper(context);
	}

	/**
	 * To know whether a particular regionId has already been downloaded
	 * 
	 * @param regionId
	 * @return
	 */
	public Boolean refRegionDataDownloaded(Integer regionId) {
		// Stays false when no row matches regionId, for example an id not present in ref_region.
		Boolean dataDownloaded = false;
		dbHelper.open();
		StringBuffer where = new StringBuffer();

		where.append("regionId").append("=").append(regionId);
		String[] selectColumns = {"dataDownloaded"};
		Cursor mCursor = dbHelper.queryDb(true, "ref_region",
				selectColumns, where.toString(), null,
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			if (mCursor.getCount() > 0) {
				// Only the first matching row is read; any non-zero stored flag counts as
				// downloaded, so 1 gives true and 0 gives false.
				dataDownloaded = mCursor.getInt(0) == 0 ? false : true;
			}
		}
		mCursor.close();
		dbHelper.close();
		return dataDownloaded;
	}

	//Fetch Selected Regions for download
	public Cursor fetchSelectedRegions() throws SQLException{

		StringBuffer sql = new StringBuffer();
		dbHelper.open();
		sql.append("SELECT * FROM ").append("ref_region")
		.append(" r ");

		// Only rows whose flag is exactly 1, the value updateRefRegiobDownloaded writes, are
		// selected.
		sql.append(" WHERE r.dataDownloaded").append( "= ").append(1);

		Cursor	mCursor = dbHelper.executeQuery(sql.toString(), null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}		
		dbHelper.close();
		return mCursor;
	}

	//Find all regions 
	public Cursor findAllRegions()  {

		dbHelper.open();

		StringBuffer sql = new StringBuffer();

		sql.append("SELECT * FROM ").append("ref_region")
		.append(" r ");

		Cursor mCursor = dbHelper.executeQuery(sql.toString(), null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		dbHelper.close();
		return mCursor;
	}


	/**
	 * Set the dataDownloaded for all the regions downloaded
	 * @param refRegions
	 * @throws Exception
	 */
	public void updateRefRegiobDownloaded(final List<RefRegionDTO> refRegions)throws Exception {
		dbHelper.open();
		final StringBuffer query = new StringBuffer();
		for (RefRegionDTO refRegion : refRegions) {
			// Only entries that are checked and not read-only get an UPDATE; this method never
			// sets a flag back to 0, so unchecked regions keep whatever value they had.
			if(refRegion.getChecked() && ! refRegion.getReadOnly()){
				query.append("UPDATE ").append("ref_region")
				.append(" set ").append("dataDownloaded").append(" = 1")
				.append(" WHERE ").append("regionId")
				.append(" = ").append(refRegion.getRegionId());
				dbHelper.executeSql(query.toString());
				// Empties the buffer so the next region's statement starts fresh instead of being
				// appended to the previous one; each UPDATE runs as its own executeSql call.
				query.delete(0, query.length());
			}
		}
		dbHelper.close();
	}

}
