package mu.astek.kotsa.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.R;

public class SplashScreenTest extends AppTest {

	@Test
	public void offlineWithNoDataTheSplashShowsItsImageThenAsksToConnect() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		SplashScreen splash = Host.launch(SplashScreen.class);
		assertNotNull(((ImageView) splash.findViewById(R.id.imageViewSplash)).getDrawable());
		Host.runUntil(10000, () -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals(context.getString(R.string.internetConMsg), ShadowToast.getTextOfLatestToast());
		assertSame(splash, Host.current);
	}
}
