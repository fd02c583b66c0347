package host;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import android.app.Activity;
import backend.BackendServer;
import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.databasehelper.DatabaseHelper;
import mu.astek.kotsa.datadownload.DownloadPreferences;
import mu.astek.kotsa.datadownload.ListPreferenceMultiSelect;
import mu.astek.kotsa.enums.SideMenuType;
import mu.astek.kotsa.map.CustomItem;
import mu.astek.kotsa.map.OnlineMapActivity;
import mu.astek.kotsa.sidemenu.SideMenu;
import mu.astek.kotsa.sidemenu.SideMenuItem;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.Utilities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Runs the app the way its host would, under Robolectric: starts an activity, lets the main looper
 * and the app's background threads run in real time, and follows each activity the app starts,
 * printing its name and, with screenshots on, saving a picture of each screen under target/.
 */
public class Host {
	public static boolean screenshots;
	public static Activity current;
	private static int shots;
	private static BackendServer server;
	/**
	 * What the first run stored, for a phone and for a tablet.
	 */
	private static final Map<Boolean, File> firstRunData = new HashMap<Boolean, File>();

	/**
	 * Serves the replacement backend from this data folder, in place of the one running, if any.
	 */
	public static void serve(File data) throws IOException {
		stopServer();
		server = BackendServer.start(data);
	}

	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/**
	 * The first run as a user makes it, on the backend's data: the splash, the service check, the
	 * download screen, every region and category, images, Speak Creole and the Light map (chosen
	 * already), Download and 'Download complete', ending on the map.
	 */
	public static Activity firstRun() {
		launch(SplashScreen.class);
		check(runUntil(30000, () -> current instanceof DownloadPreferences), "the download screen opens");
		final DownloadPreferences download = (DownloadPreferences) current;
		check(runUntil(30000, () -> ((ListPreferenceMultiSelect) download.findPreference("regionsPref")).getItems() != null
				&& ((ListPreferenceMultiSelect) download.findPreference("categoriesPref")).getItems() != null), "the choices are bound");
		tapPreference(download, "regionsPref");
		checkAllAndConfirm();
		tapPreference(download, "categoriesPref");
		checkAllAndConfirm();
		tapPreference(download, "imagesPref");
		tapPreference(download, "speakCreolePref");
		run(500);
		shot("choices");
		download.findViewById(R.id.downloadBtn).performClick();
		check(runUntil(180000, () -> alertShows(download.getString(R.string.downloadComplete))), "the download completes");
		shot("downloaded");
		confirm();
		check(runUntil(10000, () -> current instanceof OnlineMapActivity), "the map opens");
		return current;
	}

	/**
	 * The app as it is after the first run, on the backend's data, started again: the first call
	 * on a phone or a tablet makes the first run and keeps what it stored; later calls put that
	 * back and start the app.
	 */
	public static Activity downloaded() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		boolean tablet = Utilities.isLargeScreen(context);
		File kotsa = new File(SplashScreen.externalCacheDir, "Kotsa");
		File prefs = new File(context.getDataDir(), "shared_prefs");
		File db = context.getDatabasePath("maubil");
		if (server == null) {
			serve(new File("stubs/backend/data"));
		}
		File data = firstRunData.get(tablet);
		if (data == null) {
			firstRun();
			data = Files.createTempDirectory("first-run").toFile();
			copy(kotsa, new File(data, "Kotsa"));
			copy(prefs, new File(data, "shared_prefs"));
			copy(db, new File(data, "maubil"));
			firstRunData.put(tablet, data);
			return current;
		}
		copy(new File(data, "Kotsa"), kotsa);
		copy(new File(data, "shared_prefs"), prefs);
		db.getParentFile().mkdirs();
		copy(new File(data, "maubil"), db);
		launch(SplashScreen.class);
		check(runUntil(20000, () -> current instanceof KotsaMain), "the app opens on its data");
		return current;
	}

	public static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			to.mkdirs();
			for (File f : from.listFiles()) {
				copy(f, new File(to, f.getName()));
			}
		} else {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public static void check(boolean condition, String what) {
		if (!condition) {
			throw new AssertionError("expected: " + what);
		}
	}

	public static <T extends Activity> T launch(Class<T> activityClass) {
		return launch(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
	}

	public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		show(activity);
		return activity;
	}

	/**
	 * Runs the looper for about the given time, its clock going on with the real one (so delayed
	 * messages and animations run), following each activity started meanwhile.
	 */
	public static Activity run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			long start = System.currentTimeMillis();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - start));
			follow();
		} while (System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
		return current;
	}

	/**
	 * Runs the looper until the condition holds or the time is out; true if it holds.
	 */
	public static boolean runUntil(long millis, java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			run(50);
		}
		return true;
	}

	/**
	 * Starts the activity the app asked for last, if any, as the screen in front.
	 */
	public static Activity follow() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null && next.getComponent() != null) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				launch(c, next);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		return current;
	}

	private static void show(Activity activity) {
		current = activity;
		System.out.println("screen: " + activity.getClass().getName());
		shot(activity.getClass().getSimpleName());
	}

	/**
	 * Saves the screen in front, and the dialog over it if one shows, as PNG files under target/.
	 */
	public static void shot(String name) {
		if (!screenshots || current == null) {
			return;
		}
		run(0);
		save(current.getWindow().getDecorView(), name);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			save(dialog.getWindow().getDecorView(), name + "-dialog");
		}
	}

	private static void save(View view, String name) {
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.out.println("screenshot: " + file);
	}

	/**
	 * Taps the row of the preference with this key, as a user would.
	 */
	public static void tapPreference(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				run(0);
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	/**
	 * In the multiple-choice dialog in front, checks each item not yet checked, then presses OK.
	 */
	public static void checkAllAndConfirm() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (!list.isItemChecked(i)) {
				shadowOf(list).performItemClick(i);
			}
		}
		shot("choice");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(0);
	}

	/**
	 * Taps the side menu's item of this type on the screen in front.
	 */
	public static Activity tapMenuItem(SideMenuType type) {
		tapMenuItem(current, item -> item.getType() == type, "no menu item " + type);
		return run(500);
	}

	/**
	 * Picks the category with this name in the side menu of this screen; the side menu.
	 */
	public static SideMenu chooseCategory(Activity activity, String name) {
		SideMenu menu = tapMenuItem(activity, item -> item.getType() == SideMenuType.Category && item.getText().equals(name),
				"no category " + name);
		run(300);
		return menu;
	}

	private static SideMenu tapMenuItem(Activity activity, Predicate<SideMenuItem> chosen, String missing) {
		SideMenu menu = find(activity.getWindow().getDecorView(), SideMenu.class);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (chosen.test((SideMenuItem) menu.getAdapter().getItem(i))) {
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
				return menu;
			}
		}
		throw new AssertionError(missing);
	}

	/**
	 * The text of the last toast, a plain one or one the app's Utilities.showToast shows in its own view.
	 */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		TextView text = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.text);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Checks that the text view, laid out (its screen drawn with native graphics), shows its whole
	 * text: each line within its width and height, none ellipsized, no word broken across two lines.
	 */
	public static void checkReadable(TextView view) {
		String text = view.getText().toString();
		Layout layout = view.getLayout();
		check(view.isShown() && layout != null, "'" + text + "' is laid out");
		check(layout.getHeight() <= view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom(),
				"every line of '" + text + "' shows");
		for (int i = 0; i < layout.getLineCount(); i++) {
			check(layout.getEllipsisCount(i) == 0
					&& layout.getLineWidth(i) <= view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight(),
					"line " + i + " of '" + text + "' shows whole");
			int end = layout.getLineEnd(i);
			check(end == text.length() || !Character.isLetterOrDigit(text.charAt(end - 1)) || !Character.isLetterOrDigit(text.charAt(end)),
					"no word of '" + text + "' is broken at line " + i);
		}
	}

	/**
	 * Checks that the view shows whole on its screen as it is drawn: neither a parent nor the
	 * screen's edge cuts any of it.
	 */
	public static void checkOnScreen(View view) {
		View screen = view.getRootView();
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		Rect shown = new Rect();
		check(view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight(),
				"all " + view.getWidth() + "x" + view.getHeight() + " of the view show, not " + shown.toShortString());
	}

	/**
	 * The text of the text view with this id on this screen.
	 */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The text of the text view with this id in this view.
	 */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The adapter's items, separated by ", ".
	 */
	public static String items(Adapter adapter) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			s.append(i > 0 ? ", " : "").append(adapter.getItem(i));
		}
		return s.toString();
	}

	/**
	 * How many rows the query finds in the app's database.
	 */
	public static int count(String sql) {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication()).open();
		Cursor cursor = db.executeQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * How many markers the map of this screen shows.
	 */
	public static int markers(Activity activity) {
		int markers = 0;
		for (Overlay overlay : find(activity.getWindow().getDecorView(), MapView.class).getOverlays()) {
			if (overlay instanceof ItemizedOverlay) {
				markers += ((ItemizedOverlay<?>) overlay).size();
			}
		}
		return markers;
	}

	/**
	 * The client's marker on the map of this screen.
	 */
	public static CustomItem marker(Activity activity, int clientId) {
		for (Overlay overlay : find(activity.getWindow().getDecorView(), MapView.class).getOverlays()) {
			for (int i = 0; overlay instanceof ItemizedOverlay && i < ((ItemizedOverlay<?>) overlay).size(); i++) {
				CustomItem item = (CustomItem) ((ItemizedOverlay<?>) overlay).getItem(i);
				if (item.getClientId() == clientId) {
					return item;
				}
			}
		}
		throw new AssertionError("no marker " + clientId);
	}

	/**
	 * Zooms in on the client's marker on the map of this screen, as a user would before tapping
	 * it, and taps it.
	 */
	public static void tapMarker(Activity activity, int clientId) {
		MapView map = find(activity.getWindow().getDecorView(), MapView.class);
		map.getController().setZoom(16);
		map.getController().setCenter(marker(activity, clientId).getPoint());
		run(100);
		Point p = map.getProjection().toPixels(marker(activity, clientId).getPoint(), null);
		touch(map, p.x, p.y - 5);
		run(100);
	}

	/**
	 * Touches the view at this pixel, down and up, as a finger would.
	 */
	public static void touch(View view, float x, float y) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		run(0);
	}

	/**
	 * A last known GPS position at these degrees.
	 */
	public static void fix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/**
	 * The app's location manager.
	 */
	public static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * No network from now on.
	 */
	public static void networkOff() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * The first view of this type in the tree, or null.
	 */
	public static <T extends View> T find(View view, Class<T> type) {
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

	/**
	 * True when the alert dialog in front shows this message.
	 */
	public static boolean alertShows(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
	}

	/**
	 * Presses the positive button of the alert dialog in front.
	 */
	public static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(0);
	}
}
