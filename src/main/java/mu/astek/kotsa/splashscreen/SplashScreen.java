/*
 * Shows a splash image for up to five seconds, then sends the user to an online map, an offline
 * map, a client list or a first-download screen. With Wi-Fi, onCreate starts a chain of background
 * tasks: ads first, then, when no current splash is stored, the splash and then the server's
 * update date. The last step of that chain starts the wait thread, while without Wi-Fi the thread
 * starts at the end of onCreate. After the wait, the thread compares the server date with the
 * stored download date to offer an update, or picks the next screen through selectActivity. The
 * static language and orientation fields are filled in onCreate and read by the static helpers, so
 * onCreate must run before those helpers are used.
 */
package mu.astek.kotsa.splashscreen;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.UpdateDialog;
import mu.astek.kotsa.asynctasks.GetAdMobTask;
import mu.astek.kotsa.asynctasks.GetSplashTask;
import mu.astek.kotsa.asynctasks.GetUpdateDateTask;
import mu.astek.kotsa.asynctasks.WebServiceStatusTask;
import mu.astek.kotsa.dao.ClientDao;
import mu.astek.kotsa.datadownload.DownloadPreferences;
import mu.astek.kotsa.datadownload.DownloadPreferencesTab;
import mu.astek.kotsa.enums.AppMode;
import mu.astek.kotsa.enums.DeviceType;
import mu.astek.kotsa.enums.GMapType;
import mu.astek.kotsa.enums.LanguageType;
import mu.astek.kotsa.listview.KotSaList;
import mu.astek.kotsa.listview.KotSaListTab;
import mu.astek.kotsa.map.OfflineMapActivity;
import mu.astek.kotsa.map.OfflineMapActivityTab;
import mu.astek.kotsa.map.OnlineMapActivity;
import mu.astek.kotsa.map.OnlineMapActivityTab;
import mu.astek.kotsa.service.AdMobService;
import mu.astek.kotsa.service.ClientService;
import mu.astek.kotsa.service.SplashService;
import mu.astek.kotsa.utils.Utilities;

public class SplashScreen extends Activity {

    /**
     * Set by defaultLanguage and read by setStringFile; null until defaultLanguage has run.
     */
    public static LanguageType currentLanguage;
    /**
     * The most recently created instance, assigned in onCreate.
     */
    public static Activity Splash;
    public static PendingIntent RESTART_INTENT;
    /**
     * Raw preference value under the LANGUAGE key; it is empty when no language has been stored.
     */
    public static String storedLanguage;
    public static int pixelDensity;
    /**
     * Holds the display name of the default locale's language, not its code, because
     * defaultLanguage compares it with LanguageType names.
     */
    public static String locale;
    /**
     * Landscape for large screens and portrait otherwise; selectActivity, downloadScreen and
     * deviceType read it to choose between the phone and tablet variants.
     */
    public static int screenOrientation;
    public static String LANGUAGE = "language";
    /**
     * Root of the cache folder under external storage; getAdMob deletes the AdMob.xml file beneath
     * it.
     */
    public static String externalCacheDir = Environment.getExternalStorageDirectory() + "/Android/Data/mu.astek.kotsa/cache";
    public Activity activity;
    ProgressDialog progressDialog;
    /**
     * Waits on its own monitor, so onTouchEvent can notify the same object to cut the five-second
     * wait short.
     */
    Thread splashTread;
    /**
     * Checked before the progress dialog of the service-status check is shown.
     */
    boolean isBackPressed = false;
    /**
     * Becomes true once the background chain has finished or was skipped; the wait thread only
     * navigates or starts the status check when it is set.
     */
    boolean ws = false;
    /**
     * Empty when no download has been recorded, in which case parsing fails in the thread and
     * dateRef stays null.
     */
    private String lastDownloadDate = "";
    /**
     * Written only by getUpdateDate's onComplete; on every other path it stays null and the update
     * comparison is skipped.
     */
    private String onlineDate; // WEBSERVICE
    private boolean webServiceAvailable = false; // WEBSERVICE

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        activity = this;
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Parsed later with the yyyy-MM-dd pattern, so the stored value must use that form for the
        // update check to run.
        lastDownloadDate = myPrefs.getString(DownloadPreferences.REFDOWNLOADDATE, "");
        // FONT
        pixelDensity = Utilities.getPixelDensity(this);
        // ORIENTATION
        if (Utilities.isLargeScreen(getApplicationContext())) {
            // TABLET
            screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
            // Only large screens get a forced orientation here; phones just record portrait.
            Utilities.setActivityOrientation(this, Configuration.ORIENTATION_LANDSCAPE);
        } else {
            // PHONE
            screenOrientation = Configuration.ORIENTATION_PORTRAIT;
        }// Config LARGE
        // Computed once here, so the start of the ad chain and of the wait thread below agree.
        // selectActivity checks Wi-Fi again when it runs.
        if (Utilities.hasWifi(getApplicationContext())) {
            webServiceAvailable = true;
        } else {
            webServiceAvailable = false;
        }
        // Relaunches this screen with the same intent, its flags included. It is kept in a static
        // field so it can be reached without this instance.
        RESTART_INTENT = PendingIntent.getActivity(getBaseContext(), 0,
                new Intent(getIntent()), PendingIntent.FLAG_IMMUTABLE);

        Splash = this;
        // LANGUAGE
        defaultLanguage(getApplicationContext());
        setStringFile(getBaseContext());
        // DISPLAY SPLASH IMAGE
        final ImageView imageViewSplash = (ImageView) findViewById(R.id.imageViewSplash);
        SplashService splash = new SplashService(this);
        // A failure here only shows a toast, and the splash screen carries on.
        try {
            splash.deleteExpiredSplash();
        } catch (Exception e1) {
            Toast.makeText(this,
                    getString(R.string.errorMsg), Toast.LENGTH_LONG).show();

        }
        AdMobService adMob = new AdMobService(this);
        adMob.deleteExpiredAdmob();
        // With Wi-Fi the ad chain ends by starting the thread; without it ws is set at once, so
        // the thread decides from local client data alone.
        if (webServiceAvailable) {
            getAdMob();
        } else {
            ws = true;
        }
        // Shows whatever splash is stored locally; when none is, the layout's own image stays.
        Bitmap image = splash.getSplashImage();
        if (image != null) {
            imageViewSplash.setImageBitmap(image);
        }
        // THREAD FOR SPLASH SCREEN
        splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    // Inside this anonymous Thread, this is the thread object itself, the same one
                    // splashTread refers to, which is why notifyAll on splashTread in onTouchEvent
                    // ends the wait.
                    synchronized (this) {
                        // Waits at most 5000 ms; a notify or an interrupt ends it early, and both
                        // fall through to the navigation below.
                        int splashTime = 5000;
                        wait(splashTime);
                    }
                } catch (InterruptedException ex) {
                }
                // Run next activity
                ClientService clientService = new ClientService(SplashScreen.this);
                Integer count = clientService.getClientSize();
                SimpleDateFormat dateDisplay = new SimpleDateFormat("yyyy-MM-dd");
                Date dateOnline = null;
                Date dateRef = null;
                // Dates are parsed only with Wi-Fi, at least one client and a real server value;
                // the service may return the text "null", which is excluded like a null reference.
                if (webServiceAvailable && count > 0 && onlineDate != null && !onlineDate.equals("null")) {
                    try {
                        // The server value is trimmed but the stored date is not. If only the
                        // stored date fails to parse, dateOnline is set and dateRef stays null, so
                        // the code falls to the ws branches below.
                        dateOnline = dateDisplay.parse(onlineDate.trim());
                        dateRef = dateDisplay.parse(lastDownloadDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (dateOnline != null
                        && dateRef != null && webServiceAvailable && count > 0) {
                    // Example: stored 2019-01-01 and server 2019-02-01 gives a negative
                    // comparison, so the update dialog is shown and this thread does not navigate;
                    // the dialog decides what comes next.
                    if (dateRef.compareTo(dateOnline) < 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // UPDATE DIALOG BOX
                                UpdateDialog updateDialog = new UpdateDialog(
                                        SplashScreen.this, activity);
                                updateDialog.show();
                            }
                        });
                    }
                }
                // When both dates are known, the thread navigates only if the server date is not
                // later than the stored one, for example when both are equal.
                if (dateOnline != null
                        && dateRef != null) {
                    if (webServiceAvailable && count > 0) {
                        if (dateOnline.compareTo(dateRef) <= 0) {
                            selectActivity(SplashScreen.this, activity);
                        }
                    }
                } else if (ws && count > 0) {
                    selectActivity(SplashScreen.this, activity);
                } else if (ws && count < 1) {
                    // Dialogs, toasts and AsyncTask execution have to start on the UI thread, not
                    // on this worker thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (Utilities.hasWifi(SplashScreen.this)) {
                                WebServiceStatusTask webServiceStatusTask = new WebServiceStatusTask(SplashScreen.this);
                                webServiceStatusTask
                                        .setmListener(new WebServiceStatusTask.WebServiceStatusTaskListener() {
                                            @Override
                                            public void onStart() {
                                                progressDialog = new ProgressDialog(SplashScreen.this);
                                                progressDialog.setMessage(getString(R.string.loading));
                                                // The dialog is created in every case but only shown
                                                // when back has not been pressed.
                                                if (!isBackPressed) {
                                                    progressDialog.show();
                                                }
                                            }

                                            @Override
                                            public void onError(String message) {
                                                progressDialog.dismiss();

                                            }

                                            @Override
                                            public void onComplete(Boolean result) {
                                                progressDialog.dismiss();
                                                // A true result means the service is reachable, so
                                                // the user goes to the first-download screen;
                                                // otherwise the screen closes after the toast.
                                                if (result) {
                                                    downloadScreen();
                                                } else {
                                                    Utilities.showToast(getString(R.string.webserviceUnavailable), Toast.LENGTH_LONG, SplashScreen.this, SplashScreen.this);
                                                    finish();
                                                }
                                            }
                                        });
                                webServiceStatusTask.execute(new Void[]{null});
                            } else { // NO WIFI
                                // DISPLAY ERROR TOAST
                                Utilities.showToast(SplashScreen.this);
                            }
                        }
                    });
                }
            }
        };
        KotsaMain.onStart = true;
        // With Wi-Fi the thread is started later by the ad, splash or update-date callbacks, so
        // starting it here as well would start it twice.
        if (!webServiceAvailable) {
            splashTread.start();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stop splash thread
     **/
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        if (Utilities.hasWifi(this)) {
            synchronized (splashTread) {
                splashTread.notifyAll();
            }
        } else {
            ClientDao clientDao = new ClientDao(
                    getApplicationContext());
            // GET NUMBER OF CLIENTS
            boolean hasClients = clientDao.getClientCount();

            if (hasClients == false) {
                // DISPLAY ERROR TOAST
                Utilities.showToast(this);
            } else {
                synchronized (splashTread) {
                    splashTread.notifyAll();
                }
            }
        }

        return true;
    }

    /**
     * Fetches the splash for the current date. On success the chain continues with getUpdateDate.
     * On error it calls startActivity directly, and the wait thread is never started on that path.
     */
    private void getCurrentSplash() {
        String updateDate = Utilities.getCurrentDate();
        final GetSplashTask getSplashTask = new GetSplashTask(this, updateDate);
        getSplashTask.setmListener(new GetSplashTask.GetSplashTaskListener() {

            @Override
            public void onStart() {
                // do nothing
            }

            @Override
            public void onError(String message) {
                Toast.makeText(SplashScreen.this, message,
                        Toast.LENGTH_SHORT).show();

                startActivity();
            }

            @Override
            public void onComplete() {
                getUpdateDate();
            }
        });
        getSplashTask.execute(new Void[]{null});
    }

    /**
     * First link of the Wi-Fi start-up chain. The task receives the last ad download time, null on
     * the first run, and both callbacks then either fetch the splash or start the wait thread.
     */
    private void getAdMob() {
        // This preference file holds the ad download timestamp, apart from the default preferences
        // used for language and download date.
        final SharedPreferences prefs = getSharedPreferences(
                "com.kotsa.app", Context.MODE_PRIVATE);
        final DeviceType type = deviceType();
        final GetAdMobTask getAdMobTask = new GetAdMobTask(
                this, type);

        getAdMobTask
                .setmListener(new GetAdMobTask.GetAdMobTaskListener() {

                    @Override
                    public void onStart() {
                        // do nothing
                    }

                    @Override
                    public void onError(String message) {

                        Toast.makeText(SplashScreen.this, message,
                                Toast.LENGTH_SHORT).show();
                        //DISPLAY SPLASH SCREEN
                        SplashService splash = new SplashService(SplashScreen.this);
                        String splashName = splash.getCurrentSplashName();
                        // A new splash is fetched only when none is stored and Wi-Fi is still
                        // present; otherwise the thread starts with onlineDate still null.
                        if (splashName == null && Utilities.hasWifi(SplashScreen.this)) {
                            getCurrentSplash();
                        } else {
                            ws = true;
                            splashTread.start();
                        }
                    }

                    @Override
                    public void onComplete() {
                        File myFile = new File(externalCacheDir
                                + "/Kotsa/adMob/AdMob.xml");
                        // Deletes the AdMob.xml file from the cache once the task completes.
                        myFile.delete(); //Delete previous adMob.xml file
                        //Store last download date
                        Calendar cal = Calendar.getInstance();
                        // Stores a minute-precision timestamp, which the next run passes to
                        // GetAdMobTask as its argument.
                        SimpleDateFormat dateformat = new SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm");
                        String updateDate = dateformat.format(cal.getTime());
                        prefs.edit().putString(
                                "com.kotsa.admob.lastDownloaded",
                                updateDate).commit();

                        //DISPLAY SPLASH SCREEN
                        SplashService splash = new SplashService(SplashScreen.this);
                        String splashName = splash.getCurrentSplashName();
                        // Same choice as in onError: fetch a splash only when none is stored and
                        // Wi-Fi is up, else start the wait thread now.
                        if (splashName == null && Utilities.hasWifi(SplashScreen.this)) {
                            getCurrentSplash();
                        } else {
                            ws = true;
                            splashTread.start();
                        }
                    }
                });
        String dateStr = prefs.getString(
                "com.kotsa.admob.lastDownloaded", null);
        getAdMobTask
                .execute(new String[]{dateStr});

    }

    /**
     * Last link of the chain: fetches the server's update date and only then starts the wait
     * thread, so the update comparison can run. On error it falls back to startActivity without
     * the thread.
     */
    private void getUpdateDate() {
        GetUpdateDateTask getUpdate = new GetUpdateDateTask(this);
        getUpdate.setmListener(new GetUpdateDateTask.GetUpdateDateTaskListener() {

            @Override
            public void onStart() {
                // do nothing
            }

            @Override
            public void onError(String message) {
                Toast.makeText(SplashScreen.this, message,
                        Toast.LENGTH_SHORT).show();

                startActivity();
            }

            @Override
            public void onComplete(String result) {
                // Written before splashTread.start, so the thread sees this value when it reads
                // onlineDate.
                onlineDate = result;
                ws = true;
                splashTread.start();

            }
        });
        getUpdate.execute(new Void[]{null});
    }

    /**
     * DEFAULT LANGUAGE
     **/
    public static void defaultLanguage(Context con) {
        // getDisplayLanguage returns a language name, such as "français" on a French device, which
        // the checks below compare case-insensitively with the LanguageType names.
        locale = java.util.Locale.getDefault().getDisplayLanguage();
        // get prefered language from shared preference
        SharedPreferences myPrefs = PreferenceManager
                .getDefaultSharedPreferences(con);
        storedLanguage = myPrefs.getString(LANGUAGE, "");
        // An empty stored value means no choice was saved, so the language comes from the device;
        // a saved choice always wins.
        if (storedLanguage.equals("")) {
            if ((locale.equalsIgnoreCase(LanguageType.english.toString()))
                    || (locale.equalsIgnoreCase(LanguageType.français
                    .toString()))
                    || (locale.equalsIgnoreCase(LanguageType.phoneticChinese
                    .toString()))
                    || (Locale.getDefault().getLanguage()
                    .equals(Locale.SIMPLIFIED_CHINESE.getLanguage()))) {
                if (locale.equalsIgnoreCase(LanguageType.english.toString())) {
                    currentLanguage = LanguageType.english;
                } else if (locale.equalsIgnoreCase(LanguageType.français.toString())) {
                    currentLanguage = LanguageType.français;
                } else if (locale.equalsIgnoreCase(LanguageType.phoneticChinese.toString())) {
                    currentLanguage = LanguageType.phoneticChinese;
                } else if (Locale.getDefault().getLanguage()
                        .equals(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
                    currentLanguage = LanguageType.simplifiedChinese;
                }
            } else {
                // Devices in any other language fall back to English.
                currentLanguage = LanguageType.english;
            }
        } else {
            // valueOf requires the stored text to be exactly an enum constant name; any other
            // value throws IllegalArgumentException.
            currentLanguage = LanguageType.valueOf(storedLanguage);
        }
    }

    /**
     * SET LANGUAGE
     **/
    public static void setStringFile(Context con) {
        // Sets both the JVM default locale and the resource configuration of the given context, so
        // later getString calls on those resources return the chosen language. When
        // currentLanguage is null, no branch matches and nothing changes.
        if (currentLanguage == LanguageType.english) {
            // English language
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            con.getResources().updateConfiguration(config,
                    con.getResources().getDisplayMetrics());
        } else if (currentLanguage == LanguageType.français) {
            // French language
            Locale locale = new Locale("fr");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            con.getResources().updateConfiguration(config,
                    con.getResources().getDisplayMetrics());
        } else if (currentLanguage == LanguageType.simplifiedChinese) {
            // Chinese language
            Locale locale = new Locale(Locale.SIMPLIFIED_CHINESE.getLanguage());
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            con.getResources().updateConfiguration(config,
                    con.getResources().getDisplayMetrics());
        } else if (currentLanguage == LanguageType.phoneticChinese) {
            // Phonetic Chinese
            Locale locale = new Locale("pc");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            con.getResources().updateConfiguration(config,
                    con.getResources().getDisplayMetrics());
        }
    }

    /**
     * On BackPressed action
     **/
    public void onBackPressed() {
        isBackPressed = true;
        // Ends the whole process with status 2, not just this activity.
        System.exit(2);
    }

    /**
     * Picks the next screen in priority order: the online map with Wi-Fi, else the offline map
     * when Utilities.getGmapVersion is not GMapType.None, else the client list. In each case the
     * orientation chooses the phone or tablet variant, and the app mode is set to match.
     */
    public static void selectActivity(Context context, Activity activity) {
        Intent intent;
        if (Utilities.hasWifi(context)) {
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                intent = new Intent(context,
                        OnlineMapActivity.class);
            } else {
                intent = new Intent(context,
                        OnlineMapActivityTab.class);
            }
            // KotsaMain.APPMODE is a static field, so the chosen mode stays set for the screens
            // started afterwards.
            KotsaMain.APPMODE = AppMode.Online;
        } else if (!Utilities.getGmapVersion().equals(GMapType.None)) {
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                intent = new Intent(context,
                        OfflineMapActivity.class);
            } else {
                intent = new Intent(context,
                        OfflineMapActivityTab.class);
            }
            KotsaMain.APPMODE = AppMode.OfflineMap;
        } else {
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                intent = new Intent(context,
                        KotSaList.class);
            } else {
                intent = new Intent(context,
                        KotSaListTab.class);
            }
            KotsaMain.APPMODE = AppMode.Offline;
        }
        context.startActivity(intent);
        // Finishes the passed activity so the splash screen is not left on the back stack.
        activity.finish();

    }

    /**
     * Opens the download preferences with the downloadfirstTime extra set to true, for the phone
     * or tablet variant, then closes this screen.
     */
    public void downloadScreen() {
        Intent intent;
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            intent = new Intent(this, DownloadPreferences.class);
            intent.putExtra("downloadfirstTime", true);
        } else {
            intent = new Intent(this, DownloadPreferencesTab.class);
            intent.putExtra("downloadfirstTime", true);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Derived from the orientation set in onCreate, so large screens count as tablets and all
     * others as mobiles; getAdMob passes this to its task.
     */
    public static DeviceType deviceType() {
        DeviceType type;
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            type = DeviceType.mobile;
        } else {
            type = DeviceType.tablet;
        }
        return type;
    }
    /**
     * Fallback used when the splash or update-date fetch fails. On those paths ws has not been
     * set, so with no clients the connection toast is shown even when Wi-Fi is present.
     */
    public void startActivity(){
        ClientService clientService = new ClientService(
                SplashScreen.this);
        Integer count = clientService.getClientSize();
        // Existing clients always lead to the next screen, whatever the connection state.
        if (count > 0) {
            selectActivity(SplashScreen.this, activity);
        } else if (count < 1 && Utilities.hasWifi(SplashScreen.this) && ws) {
            downloadScreen();
        } else {
            Utilities.showToastConnection(SplashScreen.this);
        }

    }
}
