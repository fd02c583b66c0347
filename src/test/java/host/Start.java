package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import mu.astek.kotsa.splashscreen.SplashScreen;

/**
 * The start: launches SplashScreen as the launcher would and follows the app from there. Run with
 * the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() {
		Host.screenshots = true;
		Host.launch(SplashScreen.class);
		Host.run(8000);
		Host.shot("end");
	}
}
