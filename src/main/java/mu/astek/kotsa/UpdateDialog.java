/*
 * Asks whether to update downloaded data and then either opens the download preferences screen or
 * carries on to the app's next screen. OK dismisses and starts DownloadPreferences in portrait or
 * DownloadPreferencesTab otherwise, each with "downloadfirstTime" set to false. Cancel and Back
 * both dismiss and call SplashScreen.selectActivity with the stored context and activity. The two
 * fields keep those references for use inside the click handlers.
 */
package mu.astek.kotsa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import mu.astek.kotsa.datadownload.DownloadPreferences;
import mu.astek.kotsa.datadownload.DownloadPreferencesTab;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.Utilities;

public class UpdateDialog extends Dialog {

    private Context context;
    private Activity activity;

    public UpdateDialog(final Context context, final Activity activity) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        setContentView(R.layout.update);
        this.activity = activity;

        this.context = context;
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.updateLayout);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        if (Utilities.isTablet(context)) {
            layoutParams.width = 600;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        Button okButton = (Button) findViewById(R.id.updateOkButton);
        Button cancelButton = (Button) findViewById(R.id.updateCancelButton);

        okButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Intent downloadPreferences;
                // The target screen follows the orientation stored on SplashScreen, not the
                // current one, and any value other than portrait goes to the tab version.
                if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    downloadPreferences = new Intent(context,
                            DownloadPreferences.class);
                    // The false extra tells the download screen this visit is an update rather
                    // than the first download.
                    downloadPreferences.putExtra("downloadfirstTime", false);
                } else {
                    downloadPreferences = new Intent(context,
                            DownloadPreferencesTab.class);
                    downloadPreferences.putExtra("downloadfirstTime", false);
                }
                context.startActivity(downloadPreferences);
            }
        });

        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining the update goes on the same path as Back, so both exits lead to
                // selectActivity.
                dismiss();
                SplashScreen.selectActivity(context, activity);
            }
        });
    }

    @Override
    public void onBackPressed() {
        dismiss();
        SplashScreen.selectActivity(context, activity);
    }

}
