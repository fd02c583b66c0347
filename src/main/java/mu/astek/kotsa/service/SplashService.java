/*
 * Manages the splash picture, whose file name comes from SplashDao and whose file lives in a
 * "splash" folder under SplashScreen.externalCacheDir.
 */
package mu.astek.kotsa.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import mu.astek.kotsa.dao.SplashDao;
import mu.astek.kotsa.splashscreen.SplashScreen;

public class SplashService {

    SplashDao splashDao;

    String path = "";

    public SplashService(Context context) {
        splashDao = new SplashDao(context);

        path = SplashScreen.externalCacheDir + "/Kotsa/" + "splash/";
    }

    /**
     * When the DAO reports a non-empty expired name, deletes that file, then truncates the whole
     * splash table and returns true; otherwise it returns false and changes nothing.
     */
    public boolean deleteExpiredSplash() throws Exception {
        boolean isSplashScreenDeleted = false;
        String expiredSplash = splashDao.getExpiredSplashName();

        if (expiredSplash != null && expiredSplash.length() > 0) {
            expiredSplash = path + expiredSplash;
            new File(expiredSplash).delete();

            splashDao.truncateSplashTable();
            isSplashScreenDeleted = true;
        }
        return isSplashScreenDeleted;
    }

    public Bitmap getSplashImage() {
        Bitmap bMap = null;

        String currentSplash = splashDao.getCurrentSplashPicture();
        // With no current splash name the method returns null without touching the file system.
        if (currentSplash != null) {
            bMap = BitmapFactory.decodeFile(path + currentSplash);
        }
        return bMap;
    }

    public String getCurrentSplashName() {
        return splashDao.getCurrentSplashPicture();
    }
}
