/*
 * One test changes the language from the side menu's settings dialog and confirms in
 * SettingsConfirmDialog. exitStatus catches the System.exit the app makes on confirm. The test
 * then checks the stored preference and the restart alarm. AppTest.newProcess wipes the static
 * state as a new process would, and the alarm's PendingIntent is fired. The app should come back
 * in French. newProcess must run before send, or the restarted screens would read the English
 * state left in static fields.
 */
package mu.astek.kotsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;
import host.AppTest;
import host.Host;
import mu.astek.kotsa.enums.SideMenuType;
import mu.astek.kotsa.sidemenu.SideMenu;
import mu.astek.kotsa.sidemenu.SideMenuItem;
import mu.astek.kotsa.splashscreen.SplashScreen;

public class LanguageTest extends AppTest {

	@Test
	public void choosingFrenchStoresItAndRestartsTheAppWhichThenShowsItsTextsAndDataInFrench() throws Exception {
		Activity map = Host.downloaded();
		Host.tapMenuItem(SideMenuType.Language);
		Dialog settings = ShadowDialog.getLatestDialog();
		assertTrue(((RadioButton) settings.findViewById(R.id.settingsEnglish)).isChecked());
		settings.findViewById(R.id.settingsFrench).performClick();
		settings.findViewById(R.id.settingsOkButton).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof SettingsConfirmDialog);

		// Status 2 is what the app is expected to exit with; without exitStatus that exit would
		// end the test JVM.
		assertEquals(2, exitStatus(confirm.findViewById(R.id.confirmSettingsOkButton)));
		assertEquals("français", PreferenceManager.getDefaultSharedPreferences(map).getString(SplashScreen.LANGUAGE, null));
		assertTrue(map.isFinishing());
		// The restart must be an RTC alarm, due within a second, whose saved intent starts
		// SplashScreen.
		ScheduledAlarm restart = shadowOf((AlarmManager) map.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, restart.type);
		assertTrue(restart.triggerAtTime - System.currentTimeMillis() <= 1000);
		assertEquals(SplashScreen.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());

		newProcess();
		restart.operation.send();
		// Host.runUntil follows SplashScreen on to KotsaMain, the screen the restarted app should
		// end on.
		Host.check(Host.runUntil(20000, () -> Host.current instanceof KotsaMain), "the app starts again");
		String menu = menuTexts();
		// menuTexts puts ", " between item texts, so "Hôtels, Plages" also checks that the two
		// items sit next to each other in that order.
		assertTrue(menu, menu.contains("Hôtels, Plages") && menu.contains("Parler créole") && menu.contains("Agenda"));
		Host.tapMenuItem(SideMenuType.Language);
		assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.settingsFrench)).isChecked());
	}

	/**
	 * Each item's text is followed by ", ", the last one too.
	 */
	private static String menuTexts() {
		SideMenu menu = Host.find(Host.current.getWindow().getDecorView(), SideMenu.class);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			texts.append(((SideMenuItem) menu.getAdapter().getItem(i)).getText()).append(", ");
		}
		return texts.toString();
	}

	/**
	 * Taps the button and gives the status the app then exits with, stopping the exit: the app
	 * ends its process with System.exit, which a security manager can still refuse on Java 17.
	 */
	private static int exitStatus(View button) {
		// A one-element array lets the anonymous manager write the status; -1 stays if the click
		// never exits.
		final int[] status = { -1 };
		SecurityManager host = System.getSecurityManager();
		// Both checkPermission overrides allow everything, so setting a manager back at the end is
		// itself permitted; checkExit records the status and throws, and the exit is refused.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkPermission(Permission permission, Object context) {
			}

			@Override
			public void checkExit(int exitStatus) {
				status[0] = exitStatus;
				throw new SecurityException("exit " + exitStatus);
			}
		});
		try {
			button.performClick();
		} catch (SecurityException e) {
			// the app's process would end here
		} finally {
			// The previous manager is put back in finally, even when the click throws something
			// other than a SecurityException.
			System.setSecurityManager(host);
		}
		return status[0];
	}
}
