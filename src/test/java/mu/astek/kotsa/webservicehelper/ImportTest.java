/*
 * Calls the import steps of WebServiceHelper and the unzip helpers directly, without any activity.
 * Most tests write or copy XML into the Kotsa/tempXml folder under SplashScreen.externalCacheDir
 * and run one extract or delete method with a listener that ignores every callback. They then read
 * the result back through DatabaseHelper, the services or Host.count. The two archive tests build
 * their zip with ZipOutputStream and check the extracted files.
 */
package mu.astek.kotsa.webservicehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.Cursor;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.asynctasks.DownloadProgressListener;
import mu.astek.kotsa.asynctasks.GetGMapCacheTask.GetMapCacheTaskListener;
import mu.astek.kotsa.databasehelper.DatabaseHelper;
import mu.astek.kotsa.dto.RefCategoryDTO;
import mu.astek.kotsa.dto.RefInfoDTO;
import mu.astek.kotsa.dto.RefRegionDTO;
import mu.astek.kotsa.enums.LanguageType;
import mu.astek.kotsa.service.CategoryService;
import mu.astek.kotsa.service.InfoService;
import mu.astek.kotsa.service.RegionService;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.DecompressFiles;
import mu.astek.kotsa.utils.UnZipper;

public class ImportTest extends AppTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * This is the folder the extract and delete methods read their XML from; each test that writes
	 * there calls mkdirs first.
	 */
	private final File tempXml = new File(SplashScreen.externalCacheDir, "Kotsa/tempXml");

	@Test
	public void theInfoImportStoresDescriptionsHexEncodedAndGivesThemBackInTheChosenLanguage() throws Exception {
		tempXml.mkdirs();
		// The English description carries escaped tags, which the XML parser turns into literal
		// <b> and </b> text, checked at the end.
		Files.write(new File(tempXml, "Info.xml").toPath(), ("<infos><info><infoId>5</infoId><title>Beaches</title>"
				+ "<titleFR>Plages</titleFR><desc>Swim &lt;b&gt;safely&lt;/b&gt;</desc><descFR>Baignade sûre</descFR>"
				+ "<visible>1</visible></info></infos>").getBytes("UTF-8"));

		new WebServiceHelper(context).extractInfo(new Progress());

		DatabaseHelper db = new DatabaseHelper(context).open();
		Cursor cursor = db.executeQuery("SELECT description_fr FROM ref_info WHERE infoId = 5", null);
		// The French description is stored as a hex string, not as plain text.
		assertEquals("426169676e6164652073c3bb7265", cursor.getString(0));
		cursor.close();
		db.close();
		// currentLanguage is static and decides which language InfoService returns. It is set back
		// to english before the last check, which also leaves it that way for later tests.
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
		// With no Category.xml in tempXml yet, extractCategory reports false.
		assertFalse(helper.extractCategory());

		tempXml.mkdirs();
		for (String name : new String[] { "Category.xml", "Region.xml" }) {
			// Files.copy without REPLACE_EXISTING throws if the target exists, so this step needs
			// a tempXml that does not yet hold these two files.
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

	@Test
	public void aRatingWrittenInWordsIsImportedAsGivenAndOneWithADigitAsStars() throws Exception {
		tempXml.mkdirs();
		Files.write(new File(tempXml, "Category.xml").toPath(), ("<categories><category><categoryId>21</categoryId><name>4 Stars</name>"
				+ "<nameFR>4 Etoiles</nameFR><parentId>2</parentId></category><category><categoryId>22</categoryId>"
				+ "<name>Five Stars</name><nameFR>Cinq Etoiles</nameFR><parentId>2</parentId></category></categories>").getBytes("UTF-8"));

		assertTrue(new WebServiceHelper(context).extractCategory());

		DatabaseHelper db = new DatabaseHelper(context).open();
		Cursor cursor = db.executeQuery("SELECT name, name_fr FROM ref_category WHERE categoryId IN (21, 22) ORDER BY categoryId", null);
		// A name that starts with a digit, "4 Stars", is stored as four copies of a star
		// character. "Five Stars" and its French name are kept as written.
		assertEquals("\u2605\u2605\u2605\u2605", cursor.getString(0));
		cursor.moveToNext();
		assertEquals("Five Stars", cursor.getString(0));
		assertEquals("Cinq Etoiles", cursor.getString(1));
		cursor.close();
		db.close();
	}

	@Test
	public void aMapArchiveWithEmptyEntriesAndSizesOnlyAfterTheDataIsExtractedWhole() throws Exception {
		File archive = new File(SplashScreen.externalCacheDir, "map.zip");
		// ZipOutputStream writes the sizes and CRC of each default DEFLATED entry only after its
		// data, so the local headers carry no sizes. The archive also holds a directory entry and
		// an entry with no bytes.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
		zip.putNextEntry(new ZipEntry("Gmap/"));
		zip.putNextEntry(new ZipEntry("Gmap/1.png.tile"));
		zip.write(new byte[10000]);
		zip.putNextEntry(new ZipEntry("Gmap/2.png.tile"));
		zip.putNextEntry(new ZipEntry("Gmap/3.png.tile"));
		zip.write(new byte[20]);
		zip.close();

		// 10020 is the sum of the entry sizes, 10000 + 0 + 20. The listener is a proxy that
		// answers every call with null.
		new DecompressFiles(archive.getPath(), SplashScreen.externalCacheDir + "/Kotsa/", (GetMapCacheTaskListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { GetMapCacheTaskListener.class }, (proxy, method, args) -> null), 10020).unzip();

		File tiles = new File(SplashScreen.externalCacheDir, "Kotsa/Gmap");
		assertEquals(10000, new File(tiles, "1.png.tile").length());
		// Entry 2 was given no bytes, so the test checks only that it exists as a file.
		assertTrue(new File(tiles, "2.png.tile").isFile());
		assertEquals(20, new File(tiles, "3.png.tile").length());
	}

	@Test
	public void anEntryThatCannotBeWrittenIsSkippedAndTheOthersAreExtracted() throws Exception {
		File archive = new File(SplashScreen.externalCacheDir, "splash.zip");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
		zip.putNextEntry(new ZipEntry("a.png"));
		zip.write(new byte[5]);
		zip.putNextEntry(new ZipEntry("b.png"));
		zip.write(new byte[7]);
		zip.close();
		File splash = new File(SplashScreen.externalCacheDir, "Kotsa/splash");
		// A directory at the path of a.png stops that entry from being written as a file. b.png
		// must still come out whole, and the archive must be gone afterwards.
		new File(splash, "a.png").mkdirs();

		UnZipper.decompress(archive.getPath(), null, context, "splash", null);

		assertEquals(7, new File(splash, "b.png").length());
		assertFalse(archive.exists());
	}

	@Test
	public void aClientWithoutEmailsOrPhonesGetsNoEmailOrPhoneRows() throws Exception {
		String clients = new String(Files.readAllBytes(new File("stubs/backend/data/xml/Clients.xml").toPath()), "UTF-8");
		// Cuts client 5's element out of the served Clients.xml by finding where client 6 starts,
		// so it needs client 6 to follow client 5 in that file.
		String beach = clients.substring(clients.indexOf("<client><clientId>5<"), clients.indexOf("<client><clientId>6<"));
		tempXml.mkdirs();
		// The file name pairs region 1 with category 3, the same pair the extractClients call
		// below is given.
		Files.write(new File(tempXml, "Clients_region1_category3.xml").toPath(), ("<clients>" + beach + "</clients>").getBytes("UTF-8"));

		new WebServiceHelper(context).extractClients(Arrays.asList(new RefCategoryDTO(3, "Beaches", null)),
				Arrays.asList(new RefRegionDTO(1, "North", null)), null, new Progress(), 1d, false);

		assertEquals(1, Host.count("SELECT * FROM t_client WHERE clientId = 5"));
		assertEquals(0, Host.count("SELECT * FROM t_email"));
		assertEquals(0, Host.count("SELECT * FROM t_phone"));
	}

	@Test
	public void aDeletionListEndingWithACommaDeletesEachOfItsClients() throws Exception {
		DatabaseHelper db = new DatabaseHelper(context).open();
		db.executeSql("INSERT INTO t_client (clientId, name) VALUES (12, 'Harbour View')");
		db.executeSql("INSERT INTO t_client (clientId, name) VALUES (7, 'Curepipe Grill')");
		db.close();
		tempXml.mkdirs();
		Files.write(new File(tempXml, "DeletedData.xml").toPath(),
				"<deleteddatas><deleteddata><id>12,7,</id><type>CLIENT</type></deleteddata></deleteddatas>".getBytes("UTF-8"));

		new WebServiceHelper(context).deleteClients(new Progress());

		assertEquals(0, Host.count("SELECT * FROM t_client"));
	}

	/**
	 * Listener that ignores every progress callback.
	 */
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
