package host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import calendar.CalendarProvider;
import mu.astek.kotsa.R;

/**
 * The start: with the replacement backend running in the same JVM, launches SplashScreen as the
 * launcher would and goes through the first run as a user would, to the map. Run with the README's
 * start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		Host.serve(new File("stubs/backend/data"));
		try {
			Host.screenshots = true;
			Host.firstRun();
			Host.run(2000);
			Host.current.findViewById(R.id.menuButton).performClick();
			Host.run(1000);
			Host.shot("map");
		} finally {
			Host.stopServer();
		}
	}
}
