package mu.astek.kotsa.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.util.List;

import mu.astek.kotsa.databasehelper.DatabaseHelper;
import mu.astek.kotsa.dto.RefCategoryDTO;

/**
 * Data access for the ref_category table. Each method opens the helper before its query and closes
 * it before returning.
 */
public class CategoryDao {

	DatabaseHelper dbHelper;
	
	public CategoryDao(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	//Return true if the data for the category is downloaded
	public Boolean categoryDataDownloaded(Integer categoryId)
			throws Exception {
		Boolean dataDownloaded = false;

		dbHelper.open();

		StringBuffer where = new StringBuffer();
		where.append("categoryId").append("=").append(categoryId);
		String[] selectColumns = new String[] { "dataDownloaded" };

		Cursor mCursor = dbHelper.queryDb(true, "ref_category", selectColumns, where.toString(), null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
			if (mCursor.getCount() > 0) {
				// Any nonzero stored value counts as downloaded. If no row matches, the result
				// stays false.
				dataDownloaded = (mCursor.getInt(0)==0) ? false : true;
			}
		}

		mCursor.close();
		dbHelper.close();

		return dataDownloaded;
	}
	
	
	/**
	 * Return a Cursor over the categories having the given parent,
	 * or over the top level categories when no parent is given.
	 * 
	 * @param parentId
	 * @return Cursor over the child categories of parentId
	 * @throws SQLException
	 */
	public Cursor fetchAllCategories(Integer parentId) throws SQLException {
		
		StringBuffer sql = new StringBuffer();
		dbHelper.open();

		// A null, zero or negative parent id selects the top level, stored with parentId 0.
		if (parentId != null && parentId > 0) {
			sql.append("SELECT * FROM ref_category c ").append("WHERE c.parentId= " + parentId);
		} else {
			sql.append("SELECT * FROM ref_category c ").append("WHERE c.parentId=0");
		}


		Cursor mCursor = dbHelper.executeQuery(sql.toString(), null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		dbHelper.close();
		return mCursor;
	}
	
	
	/**
	 * Return a Cursor over the list of All Kotsa Category which has been selected for Download.
	 * @throws SQLException
	 */
	public Cursor fetchSelectedCategories() throws SQLException {
		
		StringBuffer sql = new StringBuffer();
		dbHelper.open();

		// updateRefCategoryDownlaoded stores 1 in dataDownloaded, so this lists the categories it
		// has flagged.
		sql.append("SELECT * FROM ref_category c ").append(" WHERE c.dataDownloaded= ").append(1); 

		Cursor mCursor = dbHelper.executeQuery(sql.toString(), null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		dbHelper.close();

		return mCursor;
	}

	
	
	//Marks the checked, non read-only categories as downloaded.
	/**
	 * @param refCatList
	 * @throws Exception
	 */
	public void updateRefCategoryDownlaoded(List<RefCategoryDTO> refCatList) throws Exception {
		String query = null;
		dbHelper.open();
		for (RefCategoryDTO refCat : refCatList) {
			// Only rows that are checked and not read-only are flagged. Other rows keep their
			// stored value. An empty list still opens and closes the helper.
			if (refCat.isChecked() && !refCat.getIsReadOnly()) {
				query = "UPDATE ref_category set dataDownloaded = 1 WHERE categoryId = "
						+ refCat.getId();
				dbHelper.executeSql(query);
			}
		}
		dbHelper.close();
	}
	
}
