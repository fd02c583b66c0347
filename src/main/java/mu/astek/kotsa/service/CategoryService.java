/*
 * Reads category rows from CategoryDao into RefCategoryDTO objects and, for the details view,
 * attaches nine marker, favourite, paid and menu bitmaps loaded through ImageUtilities. Each read
 * method walks a Cursor from the first row until it is after the last, maps every row with
 * getCategoryDto, then closes the cursor. getCategoryDto picks the display name from the static
 * SplashScreen.currentLanguage, so results depend on that shared value being set before these
 * calls. Download state is read through getDowloadCategories and written back through the DAO
 * pass-through methods.
 */
package mu.astek.kotsa.service;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.dao.CategoryDao;
import mu.astek.kotsa.dto.RefCategoryDTO;
import mu.astek.kotsa.dto.RefCategoryDetailsDTO;
import mu.astek.kotsa.enums.ImageType;
import mu.astek.kotsa.enums.LanguageType;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.ImageUtilities;
import mu.astek.kotsa.utils.Utilities;

public class CategoryService {

	CategoryDao categoryDao;
	/**
	 * Held for the ImageUtilities bitmap lookups in findAllCategoryDetails.
	 */
	Context context;

	public CategoryService(Context context) {
		categoryDao = new CategoryDao(context);
		this.context = context;
	}

	/**
	 * Get all the details associated to one category ie(category and their associated images). This method also takes
	 * care of getting the categories.
	 * 
	 * Implementation: categories whose image files are not found are left out of the result.
	 * 
	 * @return List of Category and associated images
	 */
	public List<RefCategoryDetailsDTO> findAllCategoryDetails() {

		List<RefCategoryDTO> categories = findAllCategories();
		List<RefCategoryDetailsDTO> categoriesDetails = new ArrayList<RefCategoryDetailsDTO>();
		for (RefCategoryDTO cat : categories) {

			RefCategoryDetailsDTO catDetails;
			try {
				catDetails = new RefCategoryDetailsDTO();
				catDetails.setCategoryDTO(cat);
				// ImageType.Marker is an enum constant, so markerOn and markerOff are the same
				// object. setStatus must run right before each getImageBitmap call so that the
				// lookup sees the on or off state just set. Reordering the steps of a pair would
				// load the wrong variant. The same holds for the Favorite, Paid and Paid_Favorite
				// pairs below.
				ImageType markerOn = ImageType.Marker;
				markerOn.setStatus(true);
				catDetails.setMarkerOn(ImageUtilities.getImageBitmap(cat.getId(), markerOn, context));
				ImageType markerOff = ImageType.Marker;
				markerOff.setStatus(false);
				catDetails.setMarkerOff(ImageUtilities.getImageBitmap(cat.getId(), markerOff, context));

				ImageType favOn = ImageType.Favorite;
				favOn.setStatus(true);
				catDetails.setMarkerFavoriteOn(ImageUtilities.getImageBitmap(cat.getId(), favOn, context));
				ImageType favOff = ImageType.Favorite;
				favOff.setStatus(false);
				catDetails.setMarkerFavoriteOff(ImageUtilities.getImageBitmap(cat.getId(), favOff, context));

				ImageType markerPaidOn = ImageType.Paid;
				markerPaidOn.setStatus(true);
				catDetails.setMarkerPaidOn(ImageUtilities.getImageBitmap(cat.getId(), markerPaidOn, context));
				ImageType markerPaidOff = ImageType.Paid;
				markerPaidOff.setStatus(false);
				catDetails.setMarkerPaidOff(ImageUtilities.getImageBitmap(cat.getId(), markerPaidOff, context));

				ImageType markerPaidFavOn = ImageType.Paid_Favorite;
				markerPaidFavOn.setStatus(true);
				catDetails.setMarkerPaidFavOn(ImageUtilities.getImageBitmap(cat.getId(), markerPaidFavOn, context));

				ImageType markerPaidFavOff = ImageType.Paid_Favorite;
				markerPaidFavOff.setStatus(false);
				catDetails.setMarkerPaidFavOff(ImageUtilities.getImageBitmap(cat.getId(), markerPaidFavOff, context));

				catDetails.setMenu(ImageUtilities.getImageBitmap(cat.getId(), ImageType.Menu, context));

				// Reached only when all nine lookups succeed. A single FileNotFoundException drops
				// the whole category, including the bitmaps already loaded for it.
				categoriesDetails.add(catDetails);

			} catch (FileNotFoundException e) {
				// The missing category is logged at debug level and skipped, and the loop
				// continues with the next one.
				Log.d("Category", "Category files missing: " + cat.getId() + ": " + cat.getName());
			}

		}

		return categoriesDetails;
	}

	public List<RefCategoryDTO> findAllCategories() {
		Cursor catCursor = categoryDao.fetchAllCategories(null);
		// On an empty cursor moveToFirst leaves it after the last row, so the loop does not run
		// and an empty list is returned.
		catCursor.moveToFirst();
		List<RefCategoryDTO> categoryList = new ArrayList<RefCategoryDTO>();
		while (!catCursor.isAfterLast()) {
			categoryList.add(getCategoryDto(catCursor));
			catCursor.moveToNext();
		}
		catCursor.close();

		return categoryList;
	}

	public List<RefCategoryDTO> findAllCategories(Context context, Integer parentId) {
		// Same row walk as findAllCategories(), but parentId is passed to the DAO query instead of
		// null.
		Cursor catCursor = categoryDao.fetchAllCategories(parentId);
		catCursor.moveToFirst();
		List<RefCategoryDTO> categoryList = new ArrayList<RefCategoryDTO>();
		while (!catCursor.isAfterLast()) {
			categoryList.add(getCategoryDto(catCursor));
			catCursor.moveToNext();
		}
		catCursor.close();

		return categoryList;
	}

	public List<RefCategoryDTO> getDowloadCategories() {
		Cursor catCursor = categoryDao.fetchAllCategories(null);
		catCursor.moveToFirst();
		List<RefCategoryDTO> categoryList = new ArrayList<RefCategoryDTO>();
		while (!catCursor.isAfterLast()) {
			RefCategoryDTO category = getCategoryDto(catCursor);
			// Only the value 1 counts as downloaded. Any other integer leaves the category
			// unchecked.
			Integer dataDownloaded = catCursor.getInt(catCursor.getColumnIndex("dataDownloaded"));
			category.setChecked(dataDownloaded == 1);
			if (category.isChecked()) {
				// A downloaded category is marked read-only as well as checked. Unchecked ones
				// keep the DTO's default read-only value.
				category.setIsReadOnly(true);
			}
			categoryList.add(category);
			catCursor.moveToNext();
		}
		catCursor.close();
		return categoryList;
	}

	/**
	 * Reads the row the cursor is on. It starts with the base name column, then overrides it with
	 * the French, simplified Chinese or phonetic Chinese column for the current language, but only
	 * when Utilities.isNullOrEmpty rejects that value. For example, with français selected and an
	 * empty name_fr, the base name stays. Any other language keeps the base name.
	 */
	private RefCategoryDTO getCategoryDto(Cursor catCursor) {
		RefCategoryDTO category = new RefCategoryDTO();
		category.setId(catCursor.getInt(catCursor.getColumnIndex("categoryId")));
		category.setName(catCursor.getString(catCursor.getColumnIndex("name")));
		if (SplashScreen.currentLanguage == LanguageType.français) {
			String name_fr = catCursor.getString(catCursor.getColumnIndex("name_fr"));
			if (!Utilities.isNullOrEmpty(name_fr)) {
				category.setName(name_fr);
			}
		} else if (SplashScreen.currentLanguage == LanguageType.simplifiedChinese) {
			String nameSc = catCursor.getString(catCursor.getColumnIndex("name_sc"));
			if (!Utilities.isNullOrEmpty(nameSc)) {
				category.setName(nameSc);
			}

		} else if (SplashScreen.currentLanguage == LanguageType.phoneticChinese) {
			String namePc = catCursor.getString(catCursor.getColumnIndex("name_pc"));
			if (!Utilities.isNullOrEmpty(namePc)) {
				category.setName(namePc);
			}

		}

		return category;
	}

	/**
	 * Thin pass-throughs to CategoryDao. Exceptions thrown by the DAO propagate to the caller.
	 */
	public Boolean categoryDataDownloaded(Integer categoryId) throws Exception {
		return categoryDao.categoryDataDownloaded(categoryId);
	}

	public void updateRefCategoryDownlaoded(List<RefCategoryDTO> refCatList) throws Exception {
		categoryDao.updateRefCategoryDownlaoded(refCatList);
	}

}
