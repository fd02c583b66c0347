/*
 * Drives the app end to end through the Host helpers. Each test first sets up a state: a served
 * data directory, a finished download or a stopped server. It then starts an activity or taps the
 * side menu, and polls Host.runUntil with a time limit until the expected screen, alert or toast
 * appears. Only then does it assert on database rows, map markers, menu text or the intents that
 * were started. The update test serves an edited temporary copy of the data, so the directory the
 * other tests share stays unchanged.
 */
package mu.astek.kotsa.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.map.OnlineMapActivity;
import mu.astek.kotsa.utils.HexStringConverter;
import mu.astek.kotsa.R;
import mu.astek.kotsa.datadownload.DownloadPreferences;
import mu.astek.kotsa.enums.SideMenuType;
import mu.astek.kotsa.sidemenu.SideMenu;
import mu.astek.kotsa.sidemenu.SideMenuItem;

public class FirstRunTest extends AppTest {

	@Test
	public void theFirstRunDownloadsTheClientsAndShowsTheirMarkersOnTheMap() throws Exception {
		Host.serve(new File("stubs/backend/data"));
		Activity map = Host.firstRun();

		// Both counts are eight: the download stores the served clients, and the map draws as many
		// markers as there are stored clients.
		assertEquals(8, Host.count("SELECT * FROM t_client"));
		assertEquals(8, Host.markers(map));
	}

	@Test
	public void aSecondStartFindsTheDataAndOpensTheMapDirectly() throws Exception {
		Host.downloaded();
		// newProcess runs between the download and the launch, so the splash has to find the
		// stored data rather than reuse the running map.
		newProcess();

		Host.launch(SplashScreen.class);
		Host.runUntil(20000, () -> !(Host.current instanceof SplashScreen));

		assertTrue(Host.current instanceof OnlineMapActivity);
		assertEquals(8, Host.markers(Host.current));
	}

	@Test
	public void anUpdateBringsTheServersChangesADeletedAndAnAddedClientAndAChangedProduct() throws Exception {
		// The data is copied to a fresh temporary directory and served from there, so the edits
		// below never touch stubs/backend/data.
		File data = Files.createTempDirectory("backend").toFile();
		Host.copy(new File("stubs/backend/data"), data);
		Host.serve(data);
		Host.downloaded();
		// Today's date is written in the same yyyy-MM-dd form as the feed's updateDate, so the
		// edited client and the new deletion count as changed since the earlier download.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		File clients = new File(data, "xml/Clients.xml");
		String xml = new String(Files.readAllBytes(clients.toPath()), "UTF-8");
		// line() returns a whole text line, so this swap relies on each client element sitting on
		// one line of Clients.xml.
		String seven = line(xml, "<clientId>7</clientId>");
		// Client 8's line becomes client 10, renamed and dated today, and takes the place of
		// client 7's line. One client leaves and one arrives, so eight markers remain at the end.
		String added = line(xml, "<clientId>8</clientId>").replace("<clientId>8</clientId>", "<clientId>10</clientId>")
				.replace("Port Louis Inn", "Harbour View").replaceAll("<updateDate>.*</updateDate>", "<updateDate>" + today + "</updateDate>");
		Files.write(clients.toPath(), xml.replace(seven, added).getBytes("UTF-8"));
		File products = new File(data, "xml/ClientsProducts.xml");
		Files.write(products.toPath(), new String(Files.readAllBytes(products.toPath()), "UTF-8")
				.replace("Daily lunch menu.", "Lunch menu, every day.").getBytes("UTF-8"));
		File deleted = new File(data, "xml/DeletedData.xml");
		// The deletion record for client 7 goes in just before the closing root tag, so the file
		// stays well formed.
		Files.write(deleted.toPath(), new String(Files.readAllBytes(deleted.toPath()), "UTF-8").replace("</deleteddatas>",
				"<deleteddata><id>7</id><type>CLIENT</type><updateDate>" + today + "</updateDate></deleteddata>\n</deleteddatas>").getBytes("UTF-8"));

		File categories = new File(data, "xml/Category.xml");
		Files.write(categories.toPath(), new String(Files.readAllBytes(categories.toPath()), "UTF-8")
				.replace("<name>Beaches</name>", "<name>Beaches and Bays</name>").getBytes("UTF-8"));

		Host.tapMenuItem(SideMenuType.Download);
		Host.check(Host.runUntil(20000, () -> Host.current instanceof DownloadPreferences), "the download screen opens");
		Host.check(Host.runUntil(30000, () -> Host.current.findViewById(R.id.downloadBtn).hasOnClickListeners()), "the choices are bound");
		Host.current.findViewById(R.id.downloadBtn).performClick();
		Host.check(Host.runUntil(120000, () -> Host.alertShows(Host.current.getString(R.string.downloadComplete))), "the update completes");
		Host.confirm();
		Host.runUntil(10000, () -> Host.current instanceof OnlineMapActivity);

		assertEquals(0, Host.count("SELECT * FROM t_client WHERE clientId = 7"));
		assertEquals(1, Host.count("SELECT * FROM t_client WHERE clientId = 10 AND name = 'Harbour View'"));
		assertEquals(8, Host.markers(Host.current));
		SideMenu menu = Host.find(Host.current.getWindow().getDecorView(), SideMenu.class);
		// Side menu item 2 is expected to carry the renamed category. The expected text has "bays"
		// in lower case while the XML edit wrote "Bays", so this check also depends on how the
		// menu writes category names.
		assertEquals("Beaches and bays", ((SideMenuItem) menu.getAdapter().getItem(2)).getText());
		// Product descriptions are stored hex-encoded, so the new text is encoded with the same
		// HexStringConverter before it goes into the query.
		assertEquals(1, Host.count("SELECT * FROM t_client_product WHERE clientId = 1 AND productId = 4 AND description = '"
				+ HexStringConverter.getHexStringConverterInstance().stringToHex("Lunch menu, every day.") + "'"));
	}

	@Test
	public void withTheServerDownTheUpdateSaysTheServiceIsUnavailable() throws Exception {
		Activity map = Host.downloaded();
		Host.stopServer();

		Host.tapMenuItem(SideMenuType.Download);
		Host.runUntil(20000, () -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);

		assertEquals(map.getString(R.string.webserviceUnavailable), Host.toast());
		assertTrue(Host.current == map && !map.isFinishing());
	}

	@Test
	public void backOnTheUpdateScreenOpensTheMapOnce() throws Exception {
		Host.downloaded();
		Host.tapMenuItem(SideMenuType.Download);
		Host.check(Host.runUntil(20000, () -> Host.current instanceof DownloadPreferences), "the download screen opens");
		Activity download = Host.current;
		Host.check(Host.runUntil(30000, () -> download.findViewById(R.id.downloadBtn).hasOnClickListeners()), "the choices are bound");

		download.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		download.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

		int maps = 0;
		// Each getNextStartedActivity call removes and returns one recorded started intent. The
		// loop therefore drains them all and counts those aimed at OnlineMapActivity; exactly one
		// must be found.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			maps += OnlineMapActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
		}
		assertEquals(1, maps);
		assertTrue(download.isFinishing());
	}

	/**
	 * Returns the first line of text that contains the given string. When no line does, it throws
	 * an AssertionError naming that string, so a changed data file fails the test at once.
	 */
	private static String line(String text, String containing) {
		for (String line : text.split("\n")) {
			if (line.contains(containing)) {
				return line;
			}
		}
		throw new AssertionError(containing);
	}
}
