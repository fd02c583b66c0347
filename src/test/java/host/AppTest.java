package host;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.enums.AppMode;
import mu.astek.kotsa.sidemenu.SideMenu;
import mu.astek.kotsa.splashscreen.SplashScreen;

/**
 * Each test starts on a device with no downloaded files, in a new process of the app: the app's
 * static state as it is on start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void newDevice() throws Exception {
		delete(new File(SplashScreen.externalCacheDir, "Kotsa"));
		newProcess();
	}

	/**
	 * The app's static state as a new process of the app has it.
	 */
	public static void newProcess() throws Exception {
		KotsaMain.kotsaMain.clear();
		KotsaMain.categoryDetailList = null;
		KotsaMain.APPMODE = AppMode.Online;
		KotsaMain.onStart = true;
		set(KotsaMain.class, "menuOut", false);
		set(KotsaMain.class, "isTablet", false);
		set(SideMenu.class, "menuItems", null);
		SplashScreen.currentLanguage = null;
		SplashScreen.storedLanguage = null;
		Host.current = null;
	}

	@After
	public void stopServer() {
		Host.stopServer();
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		Field field = c.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	static void delete(File file) {
		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				delete(f);
			}
		}
		file.delete();
	}
}
