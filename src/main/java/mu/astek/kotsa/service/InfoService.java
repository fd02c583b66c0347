/*
 * Reads reference info entries and exchange rates through InfoDao and turns cursor rows into DTOs
 * or display strings. Each localisable text uses the base column first, then swaps in the column
 * for SplashScreen.currentLanguage only when that column is non-empty. Info images come from files
 * in an "info" folder under SplashScreen.externalCacheDir. Each method walks its cursor from first
 * row to past-last and then closes it.
 */
package mu.astek.kotsa.service;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.dao.InfoDao;
import mu.astek.kotsa.dto.ExchangeRateDTO;
import mu.astek.kotsa.dto.RefInfoDTO;
import mu.astek.kotsa.enums.LanguageType;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.HexStringConverter;
import mu.astek.kotsa.utils.Utilities;

public class InfoService {
    InfoDao infoDao;
    Context context;

    /**
     * Directory that holds the info pictures, ending in a slash so that a file name can be
     * appended straight to it.
     */
    String path = "";

    public InfoService(Context context) {
        this.context = context;
        infoDao = new InfoDao(context);

        // The directory is built once here, so SplashScreen.externalCacheDir has to be set before
        // an InfoService is created; a null value would give a path starting with
        // "null/Kotsa/info/".
        path = SplashScreen.externalCacheDir + "/Kotsa/" + "info/";
    }

    /**
     * Builds one RefInfoDTO per row of the given type, with a localised title and description, a
     * visibility flag and a picture loaded from the cache directory.
     */
    public List<RefInfoDTO> getAllInfo(String type) {
        List<RefInfoDTO> infos = new ArrayList<>();
        String infoTitle = null;
        String description = null;

        Cursor refInfoCursor = infoDao.fetchInfoList(type);
        // On an empty cursor moveToFirst leaves it past the last row, so the loop is skipped and
        // an empty list is returned.
        refInfoCursor.moveToFirst();

        while (!refInfoCursor.isAfterLast()) {
            RefInfoDTO refInfoDTO = new RefInfoDTO();

            refInfoDTO.setInfoId(refInfoCursor.getInt(refInfoCursor.getColumnIndex("infoId")));
            infoTitle = refInfoCursor.getString(refInfoCursor.getColumnIndex("title"));
            // The base description column is hex-encoded and is decoded here; the base title and
            // description are the fallback for every language.
            description = HexStringConverter.getHexStringConverterInstance().hexToString(refInfoCursor.getString(refInfoCursor.getColumnIndex("description")));
            refInfoDTO.setTitle(infoTitle);
            refInfoDTO.setDescription(description);

            // A localised title or description replaces the base one only when it is neither null
            // nor empty, so a half-translated row mixes localised and base text.
            if (SplashScreen.currentLanguage == LanguageType.français) {
                String infoTitleFr = refInfoCursor.getString(refInfoCursor.getColumnIndex("title_fr"));

                if (!Utilities.isNullOrEmpty(infoTitleFr)) {
                    refInfoDTO.setTitle(infoTitleFr);
                }
                String descriptionFr = refInfoCursor.getString(refInfoCursor.getColumnIndex("description_fr"));

                if (!Utilities.isNullOrEmpty(descriptionFr)) {
                    // The French description is also hex-encoded, so it goes through the same
                    // decoder as the base description.
                    refInfoDTO.setDescription(HexStringConverter.getHexStringConverterInstance().hexToString(descriptionFr));
                }
            } else if (SplashScreen.currentLanguage == LanguageType.simplifiedChinese) {
                String infoTitleSc = refInfoCursor.getString(refInfoCursor.getColumnIndex("title_sc"));

                if (!Utilities.isNullOrEmpty(infoTitleSc)) {
                    refInfoDTO.setTitle(infoTitleSc);
                }
                String descriptionSc = refInfoCursor.getString(refInfoCursor.getColumnIndex("description_sc"));

                if (!Utilities.isNullOrEmpty(descriptionSc)) {
                    refInfoDTO.setDescription(descriptionSc);
                }
            } else if (SplashScreen.currentLanguage == LanguageType.phoneticChinese) {
                String infoTitlePc = refInfoCursor.getString(refInfoCursor.getColumnIndex("title_pc"));

                if (!Utilities.isNullOrEmpty(infoTitlePc)) {
                    refInfoDTO.setTitle(infoTitlePc);
                }
                String descriptionPc = refInfoCursor.getString(refInfoCursor.getColumnIndex("description_pc"));

                if (!Utilities.isNullOrEmpty(descriptionPc)) {
                    refInfoDTO.setDescription(descriptionPc);
                }
            } else {
                // For any other language the base title and description already set above are
                // kept.
                refInfoDTO.setTitle(infoTitle);
                refInfoDTO.setDescription(description);
            }
            // Any positive value in "visible" counts as visible; zero or a negative value gives
            // false.
            refInfoDTO.setVisible((refInfoCursor.getInt(refInfoCursor.getColumnIndex("visible")) > 0) ? true : false);
            // The picture is looked up by id, so infoId 7 reads "<path>7.png"; a missing file
            // leaves the bitmap null.
            refInfoDTO.setPictureBitmap(getInfoImage(refInfoDTO.getInfoId()));
            infos.add(refInfoDTO);
            refInfoCursor.moveToNext();
        }
        // The cursor is closed only after the last row has been read, since the loop reads every
        // column through it.
        refInfoCursor.close();
        return infos;
    }

    /**
     * Returns null when infoId is null or when BitmapFactory cannot decode the file, for example
     * because it does not exist.
     */
    public Bitmap getInfoImage(Integer infoId) {
        Bitmap bitmap = null;

        if (infoId != null) {
            bitmap = BitmapFactory.decodeFile(path + infoId + ".png");
        }
        return bitmap;
    }

    /**
     * Lists every exchange-rate row as "country - code", with the country name localised in the
     * same way as the info text.
     */
    public ArrayList<String> getCountries(Context context) {
        ArrayList<String> countryList = new ArrayList<String>();
        Cursor cursor = infoDao.fetchAllExchangeRate();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            String refInfoCountry = cursor.getString(cursor.getColumnIndex("country"));

            if (SplashScreen.currentLanguage == LanguageType.français) {
                String refInfoCountryFr = cursor.getString(cursor.getColumnIndex("country_fr"));

                if (!Utilities.isNullOrEmpty(refInfoCountryFr)) {
                    refInfoCountry = refInfoCountryFr;
                }
            } else if (SplashScreen.currentLanguage == LanguageType.simplifiedChinese) {
                String refInfoCountrySc = cursor.getString(cursor.getColumnIndex("country_sc"));

                if (!Utilities.isNullOrEmpty(refInfoCountrySc)) {
                    refInfoCountry = refInfoCountrySc;
                }
            } else if (SplashScreen.currentLanguage == LanguageType.phoneticChinese) {
                String refInfoCountryPc = cursor.getString(cursor.getColumnIndex("country_pc"));

                if (!Utilities.isNullOrEmpty(refInfoCountryPc)) {
                    refInfoCountry = refInfoCountryPc;
                }
            }
            String refInfoCode = cursor.getString(cursor.getColumnIndex("countryCode"));
            // With French active and country_fr set, a row gives "<country_fr> - <countryCode>";
            // with country_fr empty, it gives "<country> - <countryCode>".
            countryList.add(refInfoCountry + " - " + refInfoCode);
            cursor.moveToNext();
        }
        cursor.close();
        return countryList;

    }

    /**
     * Every matching row overwrites the same DTO, so the last row wins; with no rows, a DTO
     * holding only its default values is returned.
     */
    public ExchangeRateDTO fetchExchangeRateByCode(Context context, String code) {
        ExchangeRateDTO exchangeRateDTO = new ExchangeRateDTO();
        Cursor cursor = infoDao.fetchExchangeRateByCode(code);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            exchangeRateDTO.setExchangeRateId(cursor.getInt(cursor.getColumnIndex("exchangeRateId")));
            // The buying and selling prices are stored as text; a non-numeric value makes
            // Double.parseDouble throw NumberFormatException and a null value throws
            // NullPointerException.
            exchangeRateDTO.setBuying(Double.parseDouble(cursor.getString(cursor.getColumnIndex("buyingPrice"))));
            exchangeRateDTO.setCode(cursor.getString(cursor.getColumnIndex("countryCode")));
            exchangeRateDTO.setCountry(cursor.getString(cursor.getColumnIndex("country")));
            if (SplashScreen.currentLanguage == LanguageType.français) {
                String name_fr = cursor.getString(cursor.getColumnIndex("country_fr"));

                if (!Utilities.isNullOrEmpty(name_fr)) {
                    exchangeRateDTO.setCountry(name_fr);
                }
            } else if (SplashScreen.currentLanguage == LanguageType.simplifiedChinese) {
                String name_sc = cursor.getString(cursor.getColumnIndex("country_sc"));

                if (!Utilities.isNullOrEmpty(name_sc)) {
                    exchangeRateDTO.setCountry(name_sc);
                }
            } else if (SplashScreen.currentLanguage == LanguageType.phoneticChinese) {
                String name_pc = cursor.getString(cursor.getColumnIndex("country_pc"));

                if (!Utilities.isNullOrEmpty(name_pc)) {
                    exchangeRateDTO.setCountry(name_pc);
                }
            }
            exchangeRateDTO.setSelling(Double.parseDouble(cursor.getString(cursor.getColumnIndex("sellingPrice"))));
            exchangeRateDTO.setUpdated(cursor.getString(cursor.getColumnIndex("updated")));
            cursor.moveToNext();
        }
        cursor.close();
        return exchangeRateDTO;
    }
}
