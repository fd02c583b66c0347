package mu.astek.kotsa.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.map.OnlineMapActivity;
import mu.astek.kotsa.databasehelper.DatabaseHelper;

public class FirstRunTest extends AppTest {

	@Test
	public void theFirstRunDownloadsTheClientsAndShowsTheirMarkersOnTheMap() throws Exception {
		Host.serve(new File("stubs/backend/data"));
		Activity map = Host.firstRun();

		assertEquals(8, count("SELECT * FROM t_client"));
		assertEquals(8, markers(map));
	}

	@Test
	public void aSecondStartFindsTheDataAndOpensTheMapDirectly() throws Exception {
		Host.downloaded();
		newProcess();

		Host.launch(SplashScreen.class);
		Host.runUntil(20000, () -> !(Host.current instanceof SplashScreen));

		assertTrue(Host.current instanceof OnlineMapActivity);
		assertEquals(8, markers(Host.current));
	}

	static int count(String sql) {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication()).open();
		Cursor cursor = db.executeQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	static int markers(Activity activity) {
		int markers = 0;
		for (Overlay overlay : find(activity.getWindow().getDecorView(), MapView.class).getOverlays()) {
			if (overlay instanceof ItemizedOverlay) {
				markers += ((ItemizedOverlay<?>) overlay).size();
			}
		}
		return markers;
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
