/*
 * Checks the splash screen on two offline starts. With no stored data, it shows its image, then a
 * toast asking for a connection, and stays the current screen. After a download whose ad and
 * splash rows lost their end dates, a restart keeps every one of those rows.
 */
package mu.astek.kotsa.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.widget.ImageView;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.R;
import mu.astek.kotsa.databasehelper.DatabaseHelper;

public class SplashScreenTest extends AppTest {

	@Test
	public void offlineWithNoDataTheSplashShowsItsImageThenAsksToConnect() {
		Context context = RuntimeEnvironment.getApplication();
		Host.networkOff();

		SplashScreen splash = Host.launch(SplashScreen.class);
		assertNotNull(((ImageView) splash.findViewById(R.id.imageViewSplash)).getDrawable());
		Host.runUntil(10000, () -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals(context.getString(R.string.internetConMsg), ShadowToast.getTextOfLatestToast());
		assertSame(splash, Host.current);
	}

	@Test
	public void anAdAndASplashWithNoEndDateAreKeptAtTheNextStart() throws Exception {
		Host.downloaded();
		int ads = Host.count("SELECT * FROM t_admob");
		int splashes = Host.count("SELECT * FROM t_splash");
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication()).open();
		// Emptying endDate on every row makes each ad and each splash look as if it has no end
		// date before the restart.
		db.executeSql("UPDATE t_admob SET endDate = ''");
		db.executeSql("UPDATE t_splash SET endDate = ''");
		db.close();
		AppTest.newProcess();
		Host.networkOff();

		Host.launch(SplashScreen.class);

		// Requiring rows to exist first stops the equal counts from passing on empty tables.
		assertTrue(ads > 0 && splashes > 0);
		assertEquals(ads, Host.count("SELECT * FROM t_admob"));
		assertEquals(splashes, Host.count("SELECT * FROM t_splash"));
	}
}
