/*
 * Loads emergency entries from EmergencyDao for a given emergencyId and maps each cursor row into
 * an EmergencyDTO, picking the name column that matches SplashScreen.currentLanguage.
 */
package mu.astek.kotsa.service;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.dao.EmergencyDao;
import mu.astek.kotsa.dto.EmergencyDTO;
import mu.astek.kotsa.enums.LanguageType;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.Utilities;

public class EmergencyService {

	EmergencyDao emergencyDao;
	Context context;

	public EmergencyService(Context context) {
		this.context = context;
		emergencyDao = new EmergencyDao(context);
	}

	/**
	 * Walks the cursor from its first row until it is after the last, then closes it, so an empty
	 * result gives an empty list. A translated name replaces the base name only when
	 * Utilities.isNullOrEmpty rejects it. For example, a French user sees the base name where
	 * name_fr is blank.
	 */
	public List<EmergencyDTO> getAllEmergency(Integer emergencyId) {

		List<EmergencyDTO> emergencyList = new ArrayList<EmergencyDTO>();
		Cursor cursor = emergencyDao.fetchEmergencyList(emergencyId);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			EmergencyDTO emergencyDTO = new EmergencyDTO();
			emergencyDTO.setEmergencyId(cursor.getInt(cursor.getColumnIndex("emergencyId")));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			emergencyDTO.setName(name);

			if (SplashScreen.currentLanguage == LanguageType.français) {
				String nameFr = cursor.getString(cursor.getColumnIndex("name_fr"));
				if (!Utilities.isNullOrEmpty(nameFr)) {
					emergencyDTO.setName(nameFr);
				}
			} else if (SplashScreen.currentLanguage == LanguageType.simplifiedChinese) {
				String nameSc = cursor.getString(cursor.getColumnIndex("name_sc"));

				if (!Utilities.isNullOrEmpty(nameSc)) {
					emergencyDTO.setName(nameSc);
				}
			} else if (SplashScreen.currentLanguage == LanguageType.phoneticChinese) {
				String namePc = cursor.getString(cursor.getColumnIndex("name_pc"));
				if (!Utilities.isNullOrEmpty(namePc)) {
					emergencyDTO.setName(namePc);
				}
			} else {
				// Other languages keep the base name already set above.
				emergencyDTO.setName(name);
			}
			emergencyDTO.setParentId(cursor.getInt(cursor.getColumnIndex("parentId")));
			// phone and hotline are read with getInt, so they are kept as integers.
			emergencyDTO.setPhone(cursor.getInt(cursor.getColumnIndex("phone")));
			emergencyDTO.setHotline(cursor.getInt(cursor.getColumnIndex("hotline")));
			emergencyList.add(emergencyDTO);
			cursor.moveToNext();
		}

		cursor.close();
		return emergencyList;
	}

}
