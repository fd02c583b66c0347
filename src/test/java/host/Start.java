package host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import mu.astek.kotsa.R;
import mu.astek.kotsa.datadownload.DownloadPreferences;
import mu.astek.kotsa.splashscreen.SplashScreen;

/**
 * The start: launches SplashScreen as the launcher would and follows the app from there. Run with
 * the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(new File("stubs/backend/data"));
		try {
			Host.screenshots = true;
			Host.launch(SplashScreen.class);
			Host.runUntil(30000, () -> Host.current instanceof DownloadPreferences);
			DownloadPreferences download = (DownloadPreferences) Host.current;
			Host.run(3000);
			Host.tapPreference(download, "regionsPref");
			Host.checkAllAndConfirm();
			Host.tapPreference(download, "categoriesPref");
			Host.checkAllAndConfirm();
			Host.tapPreference(download, "imagesPref");
			Host.tapPreference(download, "speakCreolePref");
			Host.run(2000);
			Host.shot("choices");
			download.findViewById(R.id.downloadBtn).performClick();
			Host.runUntil(180000, () -> Host.alertShows(download.getString(R.string.downloadComplete)));
			Host.shot("downloaded");
			Host.confirm();
			Host.run(3000);
			Host.current.findViewById(R.id.menuButton).performClick();
			Host.run(1000);
			Host.shot("map");
		} finally {
			server.stop();
		}
	}
}
