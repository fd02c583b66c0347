/*
 * Confirms a language change, saves it and restarts the app so every screen reloads in the new
 * language. OK writes the language to default shared preferences, reads it back into
 * SplashScreen.currentLanguage, finishes each activity tracked in KotsaMain.kotsaMain and the
 * calling activity, schedules SplashScreen.RESTART_INTENT about one second ahead, and ends the
 * process. Back only dismisses, leaving the setting unchanged.
 */
package mu.astek.kotsa;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import mu.astek.kotsa.enums.LanguageType;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.Utilities;

public class SettingsConfirmDialog extends Dialog {

    Activity activity;
    LanguageType language;

    public SettingsConfirmDialog(final Activity activity, LanguageType language) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.settings_confirm);
        this.language = language;
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.settings_confirm);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        if (Utilities.isTablet(activity)) {
            layoutParams.width = 600;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        Button okButton = (Button) findViewById(R.id.confirmSettingsOkButton);

        okButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());

                // commit() writes synchronously, so the preference is on disk before the process
                // is killed a few lines later.
                myPrefs.edit().putString(SplashScreen.LANGUAGE, language.toString()).commit();

                // The stored string is parsed back with valueOf, so the saved text must match an
                // enum constant name exactly.
                SplashScreen.currentLanguage = LanguageType.valueOf(myPrefs.getString(SplashScreen.LANGUAGE, ""));

                if (KotsaMain.kotsaMain != null && KotsaMain.kotsaMain.size() > 0) {
                    for (Activity activity : KotsaMain.kotsaMain) {
                        activity.finish();
                    }
                }

                activity.finish();

                // The alarm is requested through the splash screen's context so the restart does
                // not depend on the activities being finished here.
                AlarmManager mgr = (AlarmManager) SplashScreen.Splash.getSystemService(Context.ALARM_SERVICE);
                // The restart fires 1000 ms after now, giving System.exit time to tear the process
                // down first.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, SplashScreen.RESTART_INTENT);
                System.exit(2);
            }
        });
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }
}
