package mu.astek.kotsa.webservicehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.Cursor;
import host.AppTest;
import mu.astek.kotsa.asynctasks.DownloadProgressListener;
import mu.astek.kotsa.databasehelper.DatabaseHelper;
import mu.astek.kotsa.dto.RefCategoryDTO;
import mu.astek.kotsa.dto.RefInfoDTO;
import mu.astek.kotsa.dto.RefRegionDTO;
import mu.astek.kotsa.enums.LanguageType;
import mu.astek.kotsa.service.CategoryService;
import mu.astek.kotsa.service.InfoService;
import mu.astek.kotsa.service.RegionService;
import mu.astek.kotsa.splashscreen.SplashScreen;

public class ImportTest extends AppTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final File tempXml = new File(SplashScreen.externalCacheDir, "Kotsa/tempXml");

	@Test
	public void theInfoImportStoresDescriptionsHexEncodedAndGivesThemBackInTheChosenLanguage() throws Exception {
		tempXml.mkdirs();
		Files.write(new File(tempXml, "Info.xml").toPath(), ("<infos><info><infoId>5</infoId><title>Beaches</title>"
				+ "<titleFR>Plages</titleFR><desc>Swim &lt;b&gt;safely&lt;/b&gt;</desc><descFR>Baignade sûre</descFR>"
				+ "<visible>1</visible></info></infos>").getBytes("UTF-8"));

		new WebServiceHelper(context).extractInfo(new Progress());

		DatabaseHelper db = new DatabaseHelper(context).open();
		Cursor cursor = db.executeQuery("SELECT description_fr FROM ref_info WHERE infoId = 5", null);
		assertEquals("426169676e6164652073c3bb7265", cursor.getString(0));
		cursor.close();
		db.close();
		SplashScreen.currentLanguage = LanguageType.français;
		RefInfoDTO info = new InfoService(context).getAllInfo("info").get(0);
		assertEquals("Plages", info.getTitle());
		assertEquals("Baignade sûre", info.getDescription());
		SplashScreen.currentLanguage = LanguageType.english;
		assertEquals("Swim <b>safely</b>", new InfoService(context).getAllInfo("info").get(0).getDescription());
	}

	@Test
	public void theCategoryAndRegionImportFillsTheDownloadScreensLists() throws Exception {
		WebServiceHelper helper = new WebServiceHelper(context);
		assertFalse(helper.extractCategory());

		tempXml.mkdirs();
		for (String name : new String[] { "Category.xml", "Region.xml" }) {
			Files.copy(new File("stubs/backend/data/xml", name).toPath(), new File(tempXml, name).toPath());
		}
		assertTrue(helper.extractCategory());
		helper.extractRegion();

		List<String> categories = new ArrayList<String>();
		for (RefCategoryDTO category : new CategoryService(context).getDowloadCategories()) {
			categories.add(category.getName());
		}
		assertEquals("[Restaurants, Hotels, Beaches]", categories.toString());
		List<String> regions = new ArrayList<String>();
		for (RefRegionDTO region : new RegionService(context).getRegions()) {
			regions.add(region.getName());
		}
		assertEquals("[North, South]", regions.toString());
	}

	private static class Progress implements DownloadProgressListener {
		public void onTitleChanged(String title) {
		}

		public void onStart() {
		}

		public void onProgress(Integer progress) {
		}

		public void onComplete(List<Integer> result) {
		}

		public void onError(String message) {
		}
	}
}
