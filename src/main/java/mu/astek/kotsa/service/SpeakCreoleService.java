/*
 * Loads Speak Creole categories and phrases from SpeakCreoleDao. Category names and phrase headers
 * use the column for SplashScreen.currentLanguage and fall back to the base column when it is null
 * or empty. Each phrase row becomes a parent entry that holds one Creole child carrying audio file
 * names and a folder number. A null cursor from the DAO gives an empty list instead of an error.
 */
package mu.astek.kotsa.service;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.dao.SpeakCreoleDao;
import mu.astek.kotsa.dto.SpeakCreoleCategoryDTO;
import mu.astek.kotsa.dto.SpeakCreoleChildDTO;
import mu.astek.kotsa.dto.SpeakCreoleDTO;
import mu.astek.kotsa.dto.SpeakCreoleHeaderDTO;
import mu.astek.kotsa.enums.SpeakCreoleLanguageType;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.Utilities;

public class SpeakCreoleService {

    private SpeakCreoleDao speakCreoleDao;

    public SpeakCreoleService(Context context) {
        this.speakCreoleDao = new SpeakCreoleDao(context);
    }

    /**
     * Builds one category DTO per row, with id and localised name.
     */
    public List<SpeakCreoleCategoryDTO> getAllCategories() {
        List<SpeakCreoleCategoryDTO> speakCreoleCategoryDTOS = new ArrayList<>();
        Cursor cursor = speakCreoleDao.getAllCategories();

        // A null cursor skips all reading, and the same empty list is returned.
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                SpeakCreoleCategoryDTO dto = new SpeakCreoleCategoryDTO();

                dto.setSpeakCreoleCatId(cursor.getInt(cursor.getColumnIndex("kreolTalkCatId")));
                String name = cursor.getString(cursor.getColumnIndex("name"));

                // Languages without a case here, English included, keep the base "name" value.
                switch (SplashScreen.currentLanguage) {
                    case français:
                        String nameFr = cursor.getString(cursor.getColumnIndex("name_fr"));
                        if (!Utilities.isNullOrEmpty(nameFr)) {
                            name = nameFr;
                        }
                        break;
                    case simplifiedChinese:
                        String nameSc = cursor.getString(cursor.getColumnIndex("name_sc"));
                        if (!Utilities.isNullOrEmpty(nameSc)) {
                            name = nameSc;
                        }
                        break;
                    case phoneticChinese:
                        String namePc = cursor.getString(cursor.getColumnIndex("name_pc"));
                        if (!Utilities.isNullOrEmpty(namePc)) {
                            name = namePc;
                        }
                        break;
                    default:
                        break;
                }

                dto.setName(name);

                speakCreoleCategoryDTOS.add(dto);
                cursor.moveToNext();
            }
            cursor.close();
            return speakCreoleCategoryDTOS;
        } else {
            return speakCreoleCategoryDTOS;
        }
    }

    /**
     * Each row of the category gives one SpeakCreoleDTO whose header shows the phrase in the
     * user's language and whose child list holds a single Creole entry.
     */
    public List<SpeakCreoleDTO> getAllSpeakCreoleInfo(Integer speakCreoleCatId) {

        List<SpeakCreoleDTO> speakCreoleDTOS = new ArrayList<>();
        Cursor cursor = speakCreoleDao.getAllSpeakCreoleInfo(speakCreoleCatId);

        if (cursor != null) {
            cursor.moveToFirst();

            String creoleWord, audioMale, audioFemale;
            while (!cursor.isAfterLast()) {

                Integer id = cursor.getInt(cursor.getColumnIndex("speakCreoleId"));
                SpeakCreoleHeaderDTO headerDTO = new SpeakCreoleHeaderDTO();
                headerDTO.setSpeakCreoleId(id);

                // The English column is the default header text; the switch below replaces it only
                // with a non-empty translation.
                String word = cursor.getString(cursor.getColumnIndex("english"));

                switch (SplashScreen.currentLanguage) {
                    case français:
                        String wordFr = cursor.getString(cursor.getColumnIndex("french"));
                        if (!Utilities.isNullOrEmpty(wordFr)) {
                            word = wordFr;
                        }
                        break;
                    case simplifiedChinese:
                        String wordSc = cursor.getString(cursor.getColumnIndex("simplifiedChinese"));
                        if (!Utilities.isNullOrEmpty(wordSc)) {
                            word = wordSc;
                        }
                        break;
                    case phoneticChinese:
                        String wordPc = cursor.getString(cursor.getColumnIndex("phoneticChinese"));
                        if (!Utilities.isNullOrEmpty(wordPc)) {
                            word = wordPc;
                        }
                        break;
                    default:
                        break;
                }
                headerDTO.setWord(word);

                audioFemale = cursor.getString(cursor.getColumnIndex("audioFemale"));
                audioMale = cursor.getString(cursor.getColumnIndex("audioMale"));
                Integer folderNumber = cursor.getInt(cursor.getColumnIndex("audioFolderNumber"));
                creoleWord = cursor.getString(cursor.getColumnIndex("creole"));
                // The child always holds the Creole text with the male and female audio names of
                // the same row and is tagged CREOLE; the folder number is set separately because
                // the constructor does not take it.
                SpeakCreoleChildDTO child = new SpeakCreoleChildDTO(id, creoleWord, audioMale, audioFemale, SpeakCreoleLanguageType.CREOLE);
                child.setFolderNumber(folderNumber);

                SpeakCreoleDTO parentChild = new SpeakCreoleDTO();
                parentChild.setHeader(headerDTO);
                List<SpeakCreoleChildDTO> children = new ArrayList<>();
                children.add(child);
                parentChild.setChildren(children);

                speakCreoleDTOS.add(parentChild);
                cursor.moveToNext();
            }
            cursor.close();
            return speakCreoleDTOS;
        } else {
            return speakCreoleDTOS;
        }
    }

    /**
     * Passes the DAO's answer through unchanged.
     */
    public boolean isDataPresent() {
        return speakCreoleDao.isDataPresent();
    }

}
