/*
 * Lets the user pick one of four interface languages and passes the choice to a listener. The
 * constructor looks up the four radio buttons, preselects one from the stored or device language
 * via displaycheckedRadio, and wires the buttons. OK maps the checked radio to a LanguageType,
 * dismisses and calls onComplete; Cancel and Back dismiss and call onCancel. The radio fields are
 * kept so both the preselection and the OK handler can read them.
 */
package mu.astek.kotsa;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.Locale;

import mu.astek.kotsa.enums.LanguageType;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.Utilities;

public class SettingsDialog extends Dialog {

    private SettingsDialogEventListener listener;

    /**
     * Set only in the OK handler; if no radio is checked it keeps its earlier value, which is null
     * on the first press, and that value goes to onComplete.
     */
    private LanguageType selectedLanguage;

    private RadioButton english;
    private RadioButton french;
    private RadioButton phoneticChinese;
    private RadioButton simplifiedChinese;

    public SettingsDialog(final Context context, final SettingsDialogEventListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.settings);
        this.listener = listener;
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.settings);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        if (Utilities.isTablet(context)) {
            layoutParams.width = 600;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // setting checked radio
        english = (RadioButton) findViewById(R.id.settingsEnglish);
        french = (RadioButton) findViewById(R.id.settingsFrench);
        phoneticChinese = (RadioButton) findViewById(R.id.settingsPhoneticChinese);
        simplifiedChinese = (RadioButton) findViewById(R.id.settingsSimplifiedChinese);
        // Must run after the four radio fields are assigned, since it checks them directly.
        displaycheckedRadio();

        // Setting cancel Button
        Button cancelButton = (Button) findViewById(R.id.settingsCancelButton);

        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // Setting Ok Button
        Button okButton = (Button) findViewById(R.id.settingsOkButton);

        okButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order and the first checked radio wins, which matters
                // only if the layout lets more than one be checked.
                if (english.isChecked()) {
                    selectedLanguage = LanguageType.english;
                } else if (french.isChecked()) {
                    selectedLanguage = LanguageType.français;
                } else if (phoneticChinese.isChecked()) {
                    selectedLanguage = LanguageType.phoneticChinese;
                } else if (simplifiedChinese.isChecked()) {
                    selectedLanguage = LanguageType.simplifiedChinese;
                }
                dismiss();
                if (listener != null) {
                    listener.onComplete(selectedLanguage);
                }
            }
        });
    }

    /**
     * Chooses the radio to preselect. With no stored language, it matches SplashScreen.locale
     * against the English, French and phonetic Chinese names ignoring case, and for simplified
     * Chinese instead compares the device's default language with Locale.SIMPLIFIED_CHINESE's; if
     * none match, nothing is checked. With a stored language it matches that against the four
     * names, and any other stored value falls back to English.
     */
    public void displaycheckedRadio() {
        if (SplashScreen.storedLanguage.equals("")) {
            if (SplashScreen.locale.equalsIgnoreCase(LanguageType.english.toString())) {
                english.setChecked(true);
            } else if (SplashScreen.locale.equalsIgnoreCase(LanguageType.français.toString())) {
                french.setChecked(true);
            } else if (SplashScreen.locale.equalsIgnoreCase(LanguageType.phoneticChinese.toString())) {
                phoneticChinese.setChecked(true);
            } else if (Locale.getDefault().getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
                simplifiedChinese.setChecked(true);
            }
        } else if (SplashScreen.storedLanguage.equalsIgnoreCase(LanguageType.français.toString())) {
            french.setChecked(true);
        } else if (SplashScreen.storedLanguage.equalsIgnoreCase(LanguageType.english.toString())) {
            english.setChecked(true);
        } else if (SplashScreen.storedLanguage.equalsIgnoreCase(LanguageType.phoneticChinese.toString())) {
            phoneticChinese.setChecked(true);
        } else if (SplashScreen.storedLanguage.equalsIgnoreCase(LanguageType.simplifiedChinese.toString())) {
            simplifiedChinese.setChecked(true);
        } else {
            english.setChecked(true);
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    public interface SettingsDialogEventListener {
        public void onComplete(LanguageType language);

        public void onCancel();
    }

}
