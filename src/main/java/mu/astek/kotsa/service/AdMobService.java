/*
 * Loads the advert picked for display from the database, attaches its image decoded from the cache
 * folder, and records that it was shown. A separate method deletes the cached image files of
 * expired adverts. Both build file paths under the same cache folder.
 */
package mu.astek.kotsa.service;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import mu.astek.kotsa.dao.AdMobDao;
import mu.astek.kotsa.dto.AdMobDTO;
import mu.astek.kotsa.enums.AdMobType;
import mu.astek.kotsa.splashscreen.SplashScreen;

public class AdMobService {

	AdMobDao adMobDao;
	String path = "";

	public AdMobService(Context context) {
		adMobDao = new AdMobDao(context);
		// SplashScreen.externalCacheDir must already be set when this constructor runs, because
		// the image path is fixed here.
		path = SplashScreen.externalCacheDir + "/Kotsa/adMob/";
	}

	public AdMobDTO getAdMob() {
		Cursor cursor = adMobDao.getAdMobToDisplay();
		AdMobDTO adMob = null;
		if (cursor.getCount() < 1) {
			adMob = null;
		} else {
			adMob = new AdMobDTO();
			adMob.setAdmobId(cursor.getInt(cursor.getColumnIndex("adMobId")));
			adMob.setAdParameter(cursor.getString(cursor.getColumnIndex("adParameter")));
			adMob.setAdType(AdMobType.valueOf(cursor.getString(cursor
					.getColumnIndex("adType"))));
			adMob.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
			// The image is decoded right away, so the DTO carries a ready bitmap, or null when the
			// file is missing or cannot be decoded.
			adMob.setPictureBitmap(getAdMobImage(adMob.getPicture()));
			cursor.close();
			// The shown date is recorded on every call that finds an advert, after its data has
			// been read.
			adMobDao.updateLastDateShown(adMob.getAdmobId());
		}

		return adMob;
	}

	public Bitmap getAdMobImage(String picName) {
		Bitmap adMobImage = null;
		if (picName != null) {
			adMobImage = BitmapFactory.decodeFile(path + picName);
		}
		return adMobImage;
	}

	public void deleteExpiredAdmob() {

		Cursor cursor = adMobDao.getExpiredAdMob();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// delete image
				new File(SplashScreen.externalCacheDir + "/Kotsa/adMob/" + cursor.getString(0)).delete();
				cursor.moveToNext();
			}
			cursor.close();
		}

	}

}
