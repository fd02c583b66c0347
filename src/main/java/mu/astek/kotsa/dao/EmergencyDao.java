/*
 * Fetches the emergency entries under one parent, sorting hotlines ahead of the rest and then by
 * the name column of the current language.
 */
package mu.astek.kotsa.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import mu.astek.kotsa.databasehelper.DatabaseHelper;
import mu.astek.kotsa.enums.LanguageType;
import mu.astek.kotsa.splashscreen.SplashScreen;

public class EmergencyDao {
    DatabaseHelper dbHelper;

    public EmergencyDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Return a Cursor over the emergencies having the given parent,
     * hotlines first, then sorted by name in the current language.
     *
     * @return Cursor over the emergencies
     * @throws SQLException
     */
    public Cursor fetchEmergencyList(Integer emergencyId) throws SQLException {



        StringBuilder qb = new StringBuilder();


        qb.append("SELECT DISTINCT e.emergencyId as emergencyId, e.name AS name, e.name_fr AS name_fr, e.name_sc as name_sc, e.name_pc as name_pc,");
        qb.append(" e.parentId AS parentId, e.phone AS phone, e.hotline AS hotline ");
        qb.append(" FROM t_emergency e  ");
        // A null emergencyId produces parentId=null, which is never true in SQL, so the cursor
        // comes back empty.
        qb.append(" WHERE parentId=" + emergencyId);
        // hotline DESC puts higher hotline values first. English and any unlisted language both
        // sort by e.name.
        if (SplashScreen.currentLanguage == LanguageType.français) {
            qb.append(" order by  hotline DESC, e.name_fr ");
        } else if (SplashScreen.currentLanguage == LanguageType.english) {
            qb.append(" order by hotline DESC, e.name ");
        } else if (SplashScreen.currentLanguage == LanguageType.simplifiedChinese) {
            qb.append(" order by hotline DESC, e.name_sc ");
        } else if (SplashScreen.currentLanguage == LanguageType.phoneticChinese) {
            qb.append(" order by hotline DESC, e.name_pc ");
        } else {
            qb.append(" order by hotline DESC, e.name");
        }
        dbHelper.open();

        Cursor mCursor = dbHelper.executeQuery(qb.toString(), null);

        // Positioned on the first row so callers can read it at once; an empty result leaves the
        // cursor after the last row.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        dbHelper.close();

        return mCursor;
    }
}
