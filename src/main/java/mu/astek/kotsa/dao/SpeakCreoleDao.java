/*
 * Queries the speak-creole phrase data: the categories in ref_kreolTalkCategory that have at least
 * one phrase in t_speak_creole, the phrases of one category sorted for the app's current language,
 * and whether any such category exists. Each method opens the helper, runs one raw query and
 * closes the helper. The cursor-returning methods move to the first row before handing the cursor
 * back.
 */
package mu.astek.kotsa.dao;

import android.content.Context;
import android.database.Cursor;

import mu.astek.kotsa.databasehelper.DatabaseHelper;
import mu.astek.kotsa.enums.LanguageType;
import mu.astek.kotsa.splashscreen.SplashScreen;

public class SpeakCreoleDao {

	DatabaseHelper dbHelper ;
	
	public SpeakCreoleDao(Context context) {
		dbHelper = new DatabaseHelper(context);	
	}
	
	/**
	 * To get all categories
	 */
	public Cursor getAllCategories(){
		// The subquery keeps only categories referenced by some t_speak_creole row, so a category
		// with no phrases never appears.
		String sSQL = "SELECT kreolTalkCatId, name, name_fr, name_sc, name_pc FROM ref_kreolTalkCategory WHERE kreolTalkCatId in (SELECT DISTINCT kreolTalkCatId from t_speak_creole )";
		dbHelper.open();
		Cursor mCursor = dbHelper.executeQuery(sSQL.toString(), null);
		dbHelper.close();
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}	
				
		return mCursor;
	}
	
	
	/**
	 * To get values of SpeakCreole based on category
	 */
	public Cursor getAllSpeakCreoleInfo(Integer speakCreoleCatId){
			
		StringBuilder sql = new StringBuilder();			
		sql.append(" SELECT  speakCreoleId, english, french, simplifiedChinese, phoneticChinese, creole, audioMale, audioFemale, age, audioFolderNumber ");
		sql.append(" FROM  t_speak_creole  where kreolTalkCatId = "+speakCreoleCatId);
		
		// The sort column follows SplashScreen.currentLanguage: français sorts by french, each
		// Chinese type by its own column, and any other value, including null, falls back to
		// english.
		if(SplashScreen.currentLanguage == LanguageType.français ){
			sql.append(" ORDER BY french  ");
		} else if(SplashScreen.currentLanguage == LanguageType.simplifiedChinese ){
			sql.append(" ORDER BY simplifiedChinese  ");
		} else if(SplashScreen.currentLanguage == LanguageType.phoneticChinese ){
			sql.append(" ORDER BY phoneticChinese  ");
		} else {
			sql.append(" ORDER BY english  ");
		}
		
		dbHelper.open();
		Cursor mCursor = dbHelper.executeQuery(sql.toString(), null);
		dbHelper.close();
				
		if (mCursor != null) {
			mCursor.moveToFirst();
		}	
		
		return mCursor;
	}
	
	public boolean isDataPresent(){
		boolean data;
	    dbHelper.open(); 
	    // Counts with the same filter as getAllCategories, so the result is true exactly when that
	    // query would return at least one category.
	    Cursor countCursor=dbHelper.executeQuery("Select COUNT(kreolTalkCatId) from ref_kreolTalkCategory WHERE kreolTalkCatId in (SELECT DISTINCT kreolTalkCatId from t_speak_creole )", null); 
	    dbHelper.close();
	    
	    // The COUNT query yields one row holding the count, and any value above zero means phrase
	    // data is present.
	    if(countCursor.getInt(0)>0)
		  data= true;
	    else
	      data= false;
	    countCursor.close();
		return data;
	}
}
