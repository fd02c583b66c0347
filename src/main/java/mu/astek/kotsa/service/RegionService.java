/*
 * Maps region rows from RegionDao to RefRegionDTOs with a name localised for
 * SplashScreen.currentLanguage, and passes download-status lookups and updates to the DAO.
 */
package mu.astek.kotsa.service;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.dao.RegionDao;
import mu.astek.kotsa.dto.RefRegionDTO;
import mu.astek.kotsa.enums.LanguageType;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.Utilities;

public class RegionService {

    RegionDao regionDao;
    Context context;

    public RegionService(Context context) {
        regionDao = new RegionDao(context);
    }

    /**
     * Each region name starts from "name" and is replaced by the column for the current language
     * only when that column is non-empty.
     */
    public List<RefRegionDTO> getRegions() {
        Cursor regionCursor = regionDao.findAllRegions();
        regionCursor.moveToFirst();
        List<RefRegionDTO> selectedRegion = new ArrayList<RefRegionDTO>();
        while (!regionCursor.isAfterLast()) {
            RefRegionDTO regionDTO = new RefRegionDTO();

            regionDTO.setRegionId(regionCursor.getInt(regionCursor.getColumnIndex("regionId")));
            regionDTO.setName(regionCursor.getString(regionCursor.getColumnIndex("name")));
            if (SplashScreen.currentLanguage == LanguageType.français) {
                String nameFr = regionCursor.getString(regionCursor.getColumnIndex("name_fr"));

                if (!Utilities.isNullOrEmpty(nameFr)) {
                    regionDTO.setName(nameFr);
                }
            } else if (SplashScreen.currentLanguage == LanguageType.simplifiedChinese) {
                String nameSc = regionCursor.getString(regionCursor.getColumnIndex("name_sc"));

                if (!Utilities.isNullOrEmpty(nameSc)) {
                    regionDTO.setName(nameSc);
                }
            } else if (SplashScreen.currentLanguage == LanguageType.phoneticChinese) {
                String namePc = regionCursor.getString(regionCursor.getColumnIndex("name_pc"));

                if (!Utilities.isNullOrEmpty(namePc)) {
                    regionDTO.setName(namePc);
                }
            }
            Integer dataDownloaded = regionCursor.getInt(regionCursor.getColumnIndex("dataDownloaded"));
            // Only a value of exactly 1 marks a region as downloaded; such a region is also made
            // read-only, while any other value leaves both flags at their DTO defaults.
            regionDTO.setChecked((dataDownloaded == 1 ? true : false));

            if (regionDTO.getChecked()) {
                regionDTO.setReadOnly(true);
            }
            selectedRegion.add(regionDTO);
            regionCursor.moveToNext();
        }
        regionCursor.close();
        return selectedRegion;
    }

    public Boolean refRegionDataDownloaded(Integer regionId) {
        return regionDao.refRegionDataDownloaded(regionId);
    }

    public void updateRefRegionDownloaded(List<RefRegionDTO> refRegionList) throws Exception {
        // The whole list is handed to the DAO in one call, and any exception it throws reaches the
        // caller.
        regionDao.updateRefRegiobDownloaded(refRegionList);
    }
}
