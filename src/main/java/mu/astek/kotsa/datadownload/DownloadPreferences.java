/*
 * Runs a preference screen where the user picks regions, categories, images, speak-Creole data and
 * an offline map level, then downloads the matching data through a chain of asynchronous tasks. On
 * open, with wifi, the chain goes: reference categories and regions, then categories, then
 * regions, then database size, and only then binds the preferences and the download button.
 * Pressing the button starts a second chain: (delete clients on later runs), client XML, clients,
 * client products, client categories, optional speak-Creole data, recommendations, emergency,
 * info, info images on non-mobile devices, bus info, exchange rate, client images when chosen, and
 * the offline map when needed. Each step's listener starts the next one, so order comes from the
 * callbacks rather than from the calls. The steps share the region/category insert and update
 * lists, the collected ids and the isBackPressed flag, which stops later dialogs from appearing
 * once the user has left.
 */
package mu.astek.kotsa.datadownload;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.asynctasks.DeleteClientTask;
import mu.astek.kotsa.asynctasks.DownloadCientXmlTask;
import mu.astek.kotsa.asynctasks.DownloadProgressListener;
import mu.astek.kotsa.asynctasks.GetAllBusInfoTask;
import mu.astek.kotsa.asynctasks.GetCategoryAndRegionXmlTask;
import mu.astek.kotsa.asynctasks.GetCategoryTask;
import mu.astek.kotsa.asynctasks.GetClientCategoryTask;
import mu.astek.kotsa.asynctasks.GetClientProductTask;
import mu.astek.kotsa.asynctasks.GetClientTask;
import mu.astek.kotsa.asynctasks.GetDatabaseSizeTask;
import mu.astek.kotsa.asynctasks.GetEmergencyTask;
import mu.astek.kotsa.asynctasks.GetExchangeRateTask;
import mu.astek.kotsa.asynctasks.GetGMapCacheTask;
import mu.astek.kotsa.asynctasks.GetImageSizeTask;
import mu.astek.kotsa.asynctasks.GetImagesTask;
import mu.astek.kotsa.asynctasks.GetInfoImagesTask;
import mu.astek.kotsa.asynctasks.GetInfoTask;
import mu.astek.kotsa.asynctasks.GetRecommendationTask;
import mu.astek.kotsa.asynctasks.GetRegionTask;
import mu.astek.kotsa.asynctasks.GetSpeakCreoleDataTask;
import mu.astek.kotsa.dto.DownloadOtherInfoDTO;
import mu.astek.kotsa.dto.RefCategoryDTO;
import mu.astek.kotsa.dto.RefRegionDTO;
import mu.astek.kotsa.enums.DeviceType;
import mu.astek.kotsa.enums.GMapType;
import mu.astek.kotsa.map.OnlineMapActivity;
import mu.astek.kotsa.map.OnlineMapActivityTab;
import mu.astek.kotsa.service.CategoryService;
import mu.astek.kotsa.service.ClientService;
import mu.astek.kotsa.service.DownloadInfoService;
import mu.astek.kotsa.service.RegionService;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.KotsaProgressBar;
import mu.astek.kotsa.utils.Utilities;

/**
 * <p>
 * Class to display download preferences
 * </p>
 *
 */
public class DownloadPreferences extends PreferenceActivity {

    /**
     * Read only when the download button is pressed: imagesPref decides whether client images are
     * fetched, and speakCreolePref decides whether the speak-Creole step runs or is skipped.
     */
    CheckBoxPreference imagesPref, speakCreolePref;
    List<RefCategoryDTO> categories;
    List<RefRegionDTO> refRegions;
    /**
     * Multi-select lists, filled from RegionService and CategoryService in bind(); their items are
     * copied back onto refRegions and categories each time a dialog closes.
     */
    ListPreferenceMultiSelect regionsPref;
    /**
     * Modal dialog used during the opening reference-data steps, client XML and info images;
     * downloadProgress covers the other download steps.
     */
    CustomDialog progressDialog;
    /**
     * Offline map level chosen on this screen. It is seeded in bindOfflineMapPrefs and compared
     * with Utilities.getGmapVersion() at the end of the chain to decide whether GetGMapCacheTask
     * runs.
     */
    GMapType gMapType;
    KotsaProgressBar downloadProgress;
    /**
     * Overwritten from imagesPref on each button press; getExchangeRate reads it to choose between
     * the image step and finishing.
     */
    boolean imageOption = true;
    /**
     * These four lists are rebuilt together in getRegionsAndCategoriesChecked: a region or
     * category goes into an "update" list when clients already exist for a checked region/category
     * pair, and into an "insert" list otherwise. Most client tasks receive all four.
     */
    List<RefRegionDTO> regionUpdates = new ArrayList<RefRegionDTO>();
    List<RefCategoryDTO> categoryUpdates = new ArrayList<RefCategoryDTO>();
    List<RefRegionDTO> regionInserts = new ArrayList<RefRegionDTO>();
    List<RefCategoryDTO> categoryInserts = new ArrayList<RefCategoryDTO>();
    /**
     * Both dates are read from DownloadInfoService at the end of onCreate, after the first task
     * has been started; only later steps read lastDownloadDate.
     */
    String lastDownloadDate = null;
    String lastDownloadDateForOtherInfo = null;
    RegionService regionService = new RegionService(this);
    CategoryService categoryService = new CategoryService(this);
    /**
     * Set by onBackPressed; onStart callbacks check it so no progress dialog is shown after the
     * screen has been left while tasks are still running.
     */
    Boolean isBackPressed = false;
    /**
     * Taken from the launching intent and true when the extra is absent. When true, existing
     * clients are not deleted before downloading and back finishes without opening the map.
     */
    Boolean downloadfirstTime = false;
    /**
     * Approximate image size as computed by GetImageSizeTask; stays null until that task
     * completes, and it is passed as is to GetImagesTask.
     */
    Double totalImageSize;
    ListPreferenceMultiSelect catPref;
    /**
     * SharedPreferences key holding the date, in yyyy-MM-dd form, of the last successful reference
     * category/region download.
     */
    public static String REFDOWNLOADDATE = "refDownloadDate";
    SharedPreferences myPrefs;
    /**
     * Empty when the key has never been written; sent to GetCategoryAndRegionXmlTask and then
     * replaced with today's date on success.
     */
    public String refDownloadDate = null;
    /**
     * Replaced by the id list from GetClientTask and passed on to GetImagesTask.
     */
    List<Integer> clientIds = new ArrayList<Integer>();
    /**
     * Collects ids from the recommendation step (tablets only) and the info step (non-mobile
     * devices) so GetInfoImagesTask gets both sets together.
     */
    List<Integer> allInfoIds = new ArrayList<Integer>();

    /**
     * Loads the layout, creates both progress widgets and, only with wifi, starts the
     * reference-data chain, which ends in bind(); without wifi the toast is shown and the
     * preferences are never bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of true treats a launch without the extra as a first download.
        downloadfirstTime = getIntent().getBooleanExtra("downloadfirstTime",
                true);
        onLoad();
        progressDialog = new CustomDialog(DownloadPreferences.this);
        progressDialog.setMessage(getString(R.string.updating));

        downloadProgress = new KotsaProgressBar(this);

        // Everything that reaches bind() starts here, so this check also decides whether the lists
        // and the download button get wired up.
        if (Utilities.hasWifi(this)) {
            myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // myPrefs is assigned here, before the task starts, because the task's onComplete
            // writes the new reference date through it.
            refDownloadDate = myPrefs.getString(REFDOWNLOADDATE, "");
            getCategoryAndRegionXml();
        } else {
            Utilities.showToast(this);
        }
        // These reads happen after the first task has been started; only later steps use them.
        DownloadInfoService downloadInfoService = new DownloadInfoService(this);
        lastDownloadDateForOtherInfo = downloadInfoService
                .getLastDownloadDateForOtherInfo();
        lastDownloadDate = downloadInfoService.getLastDownloadDate();

    }

    /**
     * Both preferences and a content view are set, so the preference list and the download button
     * come from the same screen.
     */
    private void onLoad() {
        addPreferencesFromResource(R.xml.download_prefs);
        setContentView(R.layout.download);
    }

    /**
     * Binds check box preferences with the download preferences xml file.
     */
    private void bind() {
        // Runs only once downloadDbSize has finished, so the region and category services read
        // data that the opening chain has just refreshed.
        imagesPref = (CheckBoxPreference) findPreference("imagesPref");
        speakCreolePref = (CheckBoxPreference) findPreference("speakCreolePref");

        bindRegionsPrefs();
        bindCategoryPrefs();
        bindDownloadButton();
        bindOfflineMapPrefs();

        // Kept last because it reads regionsPref and catPref, which the two bind calls above set,
        // and needs imagesPref for the size summary.
        setUpdatedValues();
    }

    /**
     * Shows the offline map choice and tracks it in gMapType. Later runs start from the installed
     * version (Full gives index 2, Light gives 1, anything else 0); a first download always starts
     * on index 1 with gMapType set to Light.
     */
    private void bindOfflineMapPrefs() {
        ListPreference offlineMapPref = (ListPreference) findPreference("offlineMapPreference");
        int index = 0;
        gMapType = Utilities.getGmapVersion();
        // On a later run the selection mirrors what Utilities.getGmapVersion() reports, for
        // example an installed Light map selects index 1.
        if (!downloadfirstTime) {
            if (gMapType.equals(GMapType.Full)) {
                index = 2;
            } else {
                if (gMapType.equals(GMapType.Light)) {
                    index = 1;
                }
            }
            offlineMapPref.setValueIndex(index);
        } else {
            // The index is set directly and gMapType is set to match, because setValueIndex does
            // not call the change listener.
            offlineMapPref.setValueIndex(1);
            gMapType = GMapType.Light;
        }

        offlineMapPref
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference preference,
                                                      Object newValue) {
                        // The stored value string maps "1" to Light, "2" to Full and any other
                        // value to None; returning true lets the preference save the new value.
                        gMapType = newValue.toString().equals("1") ? GMapType.Light
                                : newValue.toString().equals("2") ? GMapType.Full
                                : GMapType.None;
                        return true;
                    }
                });
    }

    /**
     * Builds one MultiSelectItem per region from RegionService, carrying its id, read-only and
     * checked flags, so the dialog starts from the stored state.
     */
    private void bindRegionsPrefs() {
        refRegions = regionService.getRegions();
        List<MultiSelectItem> regionItems = new ArrayList<MultiSelectItem>(
                refRegions.size());

        for (RefRegionDTO region : refRegions) {
            MultiSelectItem item = new MultiSelectItem(region.getName(),
                    region.getRegionId(), region.getReadOnly(), region.getChecked());
            regionItems.add(item);
        }
        regionsPref = (ListPreferenceMultiSelect) findPreference("regionsPref");
        // After each dialog closes, the selections are copied back and the insert/update lists and
        // image size estimate are rebuilt.
        ListPreferenceMultiSelect.ListPreferenceMultiSelectListener regionsPrefListener = new ListPreferenceMultiSelect.ListPreferenceMultiSelectListener() {
            public void onDialogClosed() {
                setUpdatedValues();
            }
        };

        regionsPref.bind(regionItems, regionsPrefListener);
    }

    /**
     * Same as bindRegionsPrefs for the categories from getDowloadCategories; names are shown in
     * proper case, while matching later uses the id, not the name.
     */
    private void bindCategoryPrefs() {
        categories = categoryService.getDowloadCategories();
        List<MultiSelectItem> catItems = new ArrayList<MultiSelectItem>(
                categories.size());

        for (RefCategoryDTO category : categories) {
            MultiSelectItem item = new MultiSelectItem(Utilities.toProperCase(category.getName()),
                    category.getId(), category.getIsReadOnly(), category.isChecked());
            catItems.add(item);
        }
        catPref = (ListPreferenceMultiSelect) findPreference("categoriesPref");
        ListPreferenceMultiSelect.ListPreferenceMultiSelectListener catPrefListener = new ListPreferenceMultiSelect.ListPreferenceMultiSelectListener() {
            public void onDialogClosed() {
                setUpdatedValues();
            }
        };

        catPref.bind(catItems, catPrefListener);
    }

    /**
     * Refreshes the four insert/update lists first, because getImagesSize hands those lists to
     * GetImageSizeTask.
     */
    private void setUpdatedValues() {
        getRegionsAndCategoriesChecked();
        getImagesSize();
    }

    /**
     * Wires the button that starts the main download chain; all selection state comes from the
     * lists last built by getRegionsAndCategoriesChecked.
     */
    private void bindDownloadButton() {
        Button downloadBtn = (Button) findViewById(R.id.downloadBtn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The lists only get entries for checked region/category pairs, so checking
                // regions without any category (or the reverse) leaves all four empty and brings
                // up the "select region and category" toast.
                Boolean regionChecked = regionUpdates.size() > 0
                        || regionInserts.size() > 0;
                Boolean categoryChecked = categoryUpdates.size() > 0
                        || categoryInserts.size() > 0;
                if (!regionChecked && !categoryChecked) {
                    Toast toast = Toast.makeText(DownloadPreferences.this,
                            R.string.selectRegionCategory, Toast.LENGTH_SHORT);
                    toast.show();
                } else {

                    // The checked flags of every region and category are saved before downloading;
                    // a failure here only shows a toast and the download still goes on.
                    try {
                        categoryService
                                .updateRefCategoryDownlaoded(categories);
                        regionService.updateRefRegionDownloaded(refRegions);

                    } catch (Exception e) {
                        Toast toast = Toast.makeText(DownloadPreferences.this,
                                getString(R.string.errorMsg),
                                Toast.LENGTH_LONG);
                        toast.show();
                    }
                    // Read now rather than when the checkbox changes, so the state at the moment
                    // of the press is the one used.
                    imageOption = imagesPref.isChecked();
                    // On later runs existing clients are first removed by DeleteClientTask, whose
                    // completion then calls downloadClientsXml.
                    if (downloadfirstTime) {
                        downloadClientsXml();
                    } else {
                        deleteClients();
                    }
                }
            }

        });
    }

    /**
     * First step of the opening chain: fetches reference categories and regions newer than
     * refDownloadDate. On success it stores today's date and moves on to getCategory; on failure
     * it only shows the message, so the chain and bind() stop here.
     */
    private void getCategoryAndRegionXml() {

        GetCategoryAndRegionXmlTask getCategoryAndRegionTask = new GetCategoryAndRegionXmlTask(
                DownloadPreferences.this, refDownloadDate);
        getCategoryAndRegionTask
                .setmListener(new DownloadProgressListener() {

                    public void onStart() {
                        progressDialog
                                .setMessage("Downloading categories and regions");
                        // Skips showing the dialog if the user has already left with back.
                        if (!isBackPressed) {
                            progressDialog.show();
                        }
                    }

                    @Override
                    public void onComplete(List<Integer> IdList) {
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat dateformat = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        // Saved with commit() so the date is written before the next step runs;
                        // the next opening of the screen asks only for changes since this date.
                        refDownloadDate = dateformat.format(cal.getTime());
                        myPrefs.edit()
                                .putString(REFDOWNLOADDATE, refDownloadDate)
                                .commit();
                        progressDialog.dismiss();
                        getCategory();

                    }

                    @Override
                    public void onError(String message) {
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(DownloadPreferences.this,
                                message, Toast.LENGTH_LONG);
                        toast.show();
                    }

                    @Override
                    public void onProgress(Integer value) {
                        progressDialog.setProgress(value);
                    }

                    @Override
                    public void onTitleChanged(final String text) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.setMessage(text);
                            }
                        });
                    }
                });

        getCategoryAndRegionTask.execute();
    }

    /**
     * Second step of the opening chain. Success and failure both continue to getRegions, so a
     * category error does not keep the screen from being bound.
     */
    private void getCategory() {
        GetCategoryTask getCategoryTask = new GetCategoryTask(
                DownloadPreferences.this);
        getCategoryTask.setmListener(new GetCategoryTask.GetCategoryTaskListener() {

            public void onStart() {
                progressDialog.setMessage(getString(R.string.updating));
                progressDialog.show();
            }

            @Override
            public void onComplete() {
                // Clears the static category detail list in KotsaMain after categories have been
                // refreshed.
                KotsaMain.categoryDetailList = null;
                getRegions();

            }

            @Override
            public void onError(String message) {

                progressDialog.dismiss();
                // The chain continues before the toast is shown, so the screen still gets bound
                // after this failure.
                getRegions();
                Toast toast = Toast.makeText(DownloadPreferences.this, message,
                        Toast.LENGTH_LONG);
                toast.show();

            }

        });
        getCategoryTask.execute();
    }

    /**
     * Third step of the opening chain; both outcomes go on to downloadDbSize, which then calls
     * bind().
     */
    private void getRegions() {
        GetRegionTask getRegionTask = new GetRegionTask(
                DownloadPreferences.this);
        getRegionTask.setmListener(new GetRegionTask.GetRegionTaskListener() {

            public void onStart() {
                progressDialog.setMessage(getString(R.string.updating));
                progressDialog.show();
            }

            public void onComplete() {
                // Next task started before this dialog is dismissed; GetDatabaseSizeTask's onStart
                // dismisses the same dialog again.
                downloadDbSize();
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                downloadDbSize();
                Toast toast = Toast.makeText(DownloadPreferences.this, message,
                        Toast.LENGTH_LONG);
                toast.show();

            }

        });
        getRegionTask.execute();
    }

    /**
     * Recommendation step of the download chain, reached after the speak-Creole step or straight
     * after client categories. Success goes to getEmergency; failure jumps to getExchangeRate,
     * skipping emergency, info, info images and bus info.
     */
    private void getRecommendation() {
        GetRecommendationTask getRecommendationTask = new GetRecommendationTask(
                DownloadPreferences.this);
        getRecommendationTask
                .setmListener(new DownloadProgressListener() {

                    public void onStart() {
                        downloadProgress.setText(getString(R.string.downloadingRecommendation));
                        downloadProgress.setProgress(0);
                        if (!isBackPressed) {
                            downloadProgress.show();
                        }
                    }

                    public void onComplete(List<Integer> idList) {
                        // Only tablets keep recommendation ids; getInfo adds its own ids for every
                        // non-mobile device before loading the info images.
                        if (SplashScreen.deviceType() == DeviceType.tablet) {
                            for (Integer id : idList) {
                                allInfoIds.add(id);
                            }
                        }

                        getEmergency();
                    }

                    @Override
                    public void onError(String message) {
                        downloadProgress.dismiss();
                        Toast toast = Toast.makeText(DownloadPreferences.this,
                                message, Toast.LENGTH_LONG);
                        toast.show();
                        getExchangeRate();
                    }

                    @Override
                    public void onProgress(Integer value) {
                        downloadProgress.setProgress(value);
                    }

                    @Override
                    public void onTitleChanged(final String text) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                downloadProgress.setText(text);
                                downloadProgress.setProgress(0);
                            }
                        });
                    }

                });
        getRecommendationTask.execute();
    }

    /**
     * Emergency step; the returned ids are ignored and success continues to getInfo. A failure
     * jumps to getExchangeRate, skipping info, info images and bus info.
     */
    private void getEmergency() {
        GetEmergencyTask getEmergencyTask = new GetEmergencyTask(
                DownloadPreferences.this);
        getEmergencyTask
                .setmListener(new DownloadProgressListener() {

                    public void onStart() {
                        downloadProgress.setText(getString(R.string.downloadingEmergency));
                        downloadProgress.setProgress(0);
                        if (!isBackPressed) {
                            downloadProgress.show();
                        }
                    }

                    public void onComplete(List<Integer> idList) {
                        getInfo();
                    }

                    @Override
                    public void onError(String message) {
                        downloadProgress.dismiss();
                        Toast toast = Toast.makeText(DownloadPreferences.this,
                                message, Toast.LENGTH_LONG);
                        toast.show();
                        getExchangeRate();
                    }

                    @Override
                    public void onProgress(Integer value) {
                        downloadProgress.setProgress(value);
                    }

                    @Override
                    public void onTitleChanged(final String text) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                downloadProgress.setText(text);
                                downloadProgress.setProgress(0);
                            }
                        });
                    }

                });
        getEmergencyTask.execute();
    }

    /**
     * Info step. On non-mobile devices its ids are added to allInfoIds and the combined list goes
     * to getInfoImages, which then calls getBusInfo; mobile devices go straight to getBusInfo.
     */
    private void getInfo() {
        GetInfoTask getInfoTask = new GetInfoTask(DownloadPreferences.this);
        getInfoTask.setmListener(new DownloadProgressListener() {

            public void onStart() {
                downloadProgress.setText(getString(R.string.downloadingInfo));
                if (!isBackPressed) {
                    downloadProgress.show();
                }
            }

            @Override
            public void onComplete(List<Integer> idList) {
                downloadProgress.dismiss();
                // On a tablet allInfoIds now holds the recommendation ids followed by these info
                // ids; other non-mobile types hold only the info ids.
                if (SplashScreen.deviceType() != DeviceType.mobile) {
                    for (int id : idList) {
                        allInfoIds.add(id);
                    }
                    getInfoImages(allInfoIds);
                } else {
                    getBusInfo();
                }
            }

            @Override
            public void onError(String message) {
                downloadProgress.dismiss();
                Toast toast = Toast.makeText(DownloadPreferences.this, message,
                        Toast.LENGTH_LONG);
                toast.show();
                // An info failure still goes on to bus info, so the later steps run.
                getBusInfo();
            }

            @Override
            public void onProgress(Integer value) {
                downloadProgress.setProgress(value);
            }

            @Override
            public void onTitleChanged(final String text) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        downloadProgress.setText(text);
                        downloadProgress.setProgress(0);
                    }
                });
            }

        });
        getInfoTask.execute();
    }

    /**
     * Exchange-rate step, reached from bus info or from a failed recommendation/emergency step.
     * Success decides how the chain ends; failure only dismisses the progress and shows a toast,
     * so no completion dialog appears.
     */
    private void getExchangeRate() {
        GetExchangeRateTask getExchangeRateTask = new GetExchangeRateTask(
                DownloadPreferences.this);
        getExchangeRateTask
                .setmListener(new DownloadProgressListener() {

                    public void onStart() {
                        downloadProgress.setText(getString(R.string.downloadingExchangeRate));
                        downloadProgress.setProgress(0);
                        if (!isBackPressed) {
                            downloadProgress.show();
                        }
                    }

                    public void onComplete(List<Integer> idList) {
                        // With images chosen, the map decision is left to getClientsImage's
                        // callbacks; otherwise it is made here.
                        if (imageOption) {
                            getClientsImage();
                        } else {
                            // The download date for the other info is recorded before the map
                            // step, on this path only.
                            updateOtherInfo();
                            // The map download is skipped when None is selected or a Full map is
                            // already installed. For example, Light selected with nothing
                            // installed goes to downloadGMap, and Light selected with Full
                            // installed goes straight to the dialog.
                            if (gMapType.equals(GMapType.None)
                                    || (Utilities.getGmapVersion()
                                    .equals(GMapType.Full))) {
                                showDownloadCompleteDialog();
                            } else {
                                downloadGMap();
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        downloadProgress.dismiss();
                        Toast toast = Toast.makeText(DownloadPreferences.this,
                                message, Toast.LENGTH_LONG);
                        toast.show();
                    }

                    @Override
                    public void onProgress(Integer value) {
                        downloadProgress.setProgress(value);
                    }

                    @Override
                    public void onTitleChanged(final String text) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                downloadProgress.setText(text);
                                downloadProgress.setProgress(0);
                            }
                        });
                    }

                });
        getExchangeRateTask.execute();
    }

    /**
     * Bus info step, reached from info, info images or a failed info step; success continues to
     * getExchangeRate, and failure shows a toast and the chain stops there.
     */
    private void getBusInfo() {
        GetAllBusInfoTask getAllBusInfoTask = new GetAllBusInfoTask(
                DownloadPreferences.this);
        getAllBusInfoTask.setmListener(new DownloadProgressListener() {

            public void onStart() {
                downloadProgress.setText(getString(R.string.downloadingBusInfo));
                downloadProgress.setProgress(0);
                if (!isBackPressed) {
                    downloadProgress.show();
                }
            }

            public void onComplete(List<Integer> idList) {
                getExchangeRate();
            }

            @Override
            public void onError(String message) {
                downloadProgress.dismiss();
                Toast toast = Toast.makeText(DownloadPreferences.this, message,
                        Toast.LENGTH_LONG);
                toast.show();
            }

            @Override
            public void onProgress(Integer value) {
                downloadProgress.setProgress(value);
            }

            @Override
            public void onTitleChanged(final String text) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        downloadProgress.setText(text);
                        downloadProgress.setProgress(0);
                    }
                });
            }

        });
        // The (Void) null cast passes one null element to the varargs execute instead of a null
        // array.
        getAllBusInfoTask.execute((Void) null);
    }

    /**
     * First download step after the button (and after the deletion on later runs): builds the
     * client XML for the selected inserts and updates, then hands over to getClients. It passes a
     * fixed date string where the later client tasks pass lastDownloadDate.
     */
    private void downloadClientsXml() {
        DownloadCientXmlTask downloadClientXmlTask = new DownloadCientXmlTask(
                DownloadPreferences.this, regionUpdates, categoryUpdates,
                "2013-02-18", regionInserts, categoryInserts);
        downloadClientXmlTask.setmListener(new DownloadProgressListener() {

            public void onStart() {
                progressDialog
                        .setMessage(getString(R.string.downloadingClientInformation));

                if (!isBackPressed) {
                    progressDialog.show();
                }
            }

            public void onComplete(List<Integer> idList) {
                progressDialog.dismiss();
                getClients();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(DownloadPreferences.this, message,
                        Toast.LENGTH_LONG);
                toast.show();
            }

            @Override
            public void onProgress(Integer value) {
                progressDialog.setProgress(value);
            }

            @Override
            public void onTitleChanged(final String text) {
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }

        });
        downloadClientXmlTask.execute();

    }

    /**
     * Downloads clients for the current insert/update lists; the returned ids are kept in
     * clientIds for the image step, and success continues to getClientProduct.
     */
    private void getClients() {
        GetClientTask getClientTask = new GetClientTask(
                DownloadPreferences.this, regionUpdates, categoryUpdates,
                lastDownloadDate, regionInserts, categoryInserts);
        getClientTask.setmListener(new DownloadProgressListener() {

            public void onStart() {
                downloadProgress
                        .setText(getString(R.string.downloadingClientInformation));
                if (!isBackPressed) {
                    downloadProgress.show();
                }
            }

            public void onComplete(List<Integer> idList) {
                // The list object from the task is stored as it is, not copied into the existing
                // list.
                clientIds = idList;
                getClientProduct();
            }

            @Override
            public void onError(String message) {
                downloadProgress.dismiss();
                Toast toast = Toast.makeText(DownloadPreferences.this, message,
                        Toast.LENGTH_LONG);
                toast.show();
            }

            @Override
            public void onProgress(Integer value) {
                downloadProgress.setProgress(value);
            }

            @Override
            public void onTitleChanged(final String text) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        downloadProgress.setText(text);
                        downloadProgress.setProgress(0);
                    }
                });
            }

        });
        getClientTask.execute();

    }

    /**
     * Downloads client products for the same selection; note that this constructor takes the
     * region lists first and then the category lists, unlike its neighbours. Success continues to
     * getClientCategory.
     */
    private void getClientProduct() {
        GetClientProductTask getClientProductTask = new GetClientProductTask(
                DownloadPreferences.this, regionUpdates, regionInserts,
                categoryUpdates, categoryInserts);
        getClientProductTask.setmListener(new DownloadProgressListener() {

            public void onStart() {
                downloadProgress
                        .setText(getString(R.string.downloadingClientInformation));
                if (!isBackPressed) {
                    downloadProgress.show();
                }
            }

            public void onComplete(List<Integer> idList) {
                getClientCategory();
            }

            @Override
            public void onError(String message) {
                downloadProgress.dismiss();
                Toast toast = Toast.makeText(DownloadPreferences.this, message,
                        Toast.LENGTH_LONG);
                toast.show();
            }

            @Override
            public void onProgress(Integer value) {
                downloadProgress.setProgress(value);
            }

            @Override
            public void onTitleChanged(final String text) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        downloadProgress.setText(text);
                        downloadProgress.setProgress(0);
                    }
                });
            }

        });
        getClientProductTask.execute();

    }

    /**
     * Downloads client-category links for the selection and continues to getSpeakCreoleData; like
     * the other client steps, a failure ends the chain after a toast.
     */
    private void getClientCategory() {
        GetClientCategoryTask getClientCategoryTask = new GetClientCategoryTask(
                DownloadPreferences.this, regionUpdates, categoryUpdates,
                lastDownloadDate, regionInserts, categoryInserts);
        getClientCategoryTask.setmListener(new DownloadProgressListener() {

            public void onStart() {
                downloadProgress
                        .setText(getString(R.string.downloadingClientInformation));
                if (!isBackPressed) {
                    downloadProgress.show();
                }
            }

            public void onComplete(List<Integer> idList) {
                getSpeakCreoleData();
            }

            @Override
            public void onError(String message) {
                downloadProgress.dismiss();
                Toast toast = Toast.makeText(DownloadPreferences.this, message,
                        Toast.LENGTH_LONG);
                toast.show();
            }

            @Override
            public void onProgress(Integer value) {
                downloadProgress.setProgress(value);
            }

            @Override
            public void onTitleChanged(final String text) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        downloadProgress.setText(text);
                        downloadProgress.setProgress(0);
                    }
                });
            }

        });
        getClientCategoryTask.execute();
    }

    /**
     * Runs GetSpeakCreoleDataTask only when its checkbox is ticked; either way the chain then goes
     * on to recommendations.
     */
    private void getSpeakCreoleData() {
        if (speakCreolePref.isChecked()) {
            GetSpeakCreoleDataTask getSpeakCreoleTask = new GetSpeakCreoleDataTask(
                    DownloadPreferences.this);
            getSpeakCreoleTask.setmListener(new DownloadProgressListener() {

                public void onStart() {
                    downloadProgress
                            .setText(getString(R.string.downloadingSpeakCreoleInformation));
                    if (!isBackPressed) {
                        downloadProgress.show();
                    }
                }

                public void onComplete(List<Integer> idList) {
                    getRecommendation();
                }

                @Override
                public void onError(String message) {
                    downloadProgress.dismiss();
                    Toast toast = Toast.makeText(DownloadPreferences.this,
                            message, Toast.LENGTH_LONG);
                    toast.show();
                    // A speak-Creole failure continues at getInfo, so recommendations and
                    // emergency are skipped on this path.
                    getInfo();
                }

                @Override
                public void onProgress(Integer value) {
                    downloadProgress.setProgress(value);
                }

                @Override
                public void onTitleChanged(final String text) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            downloadProgress.setText(text);
                        }
                    });
                }

            });
            getSpeakCreoleTask.execute();
        } else {
            getRecommendation();
        }
    }

    /**
     * Downloads client images for the selected lists, limited by totalImageSize and the ids from
     * getClients, then decides whether the offline map must be fetched.
     */
    private void getClientsImage() {
        GetImagesTask getImageTask = new GetImagesTask(DownloadPreferences.this,
                regionUpdates, categoryUpdates, lastDownloadDate,
                regionInserts, categoryInserts, totalImageSize, clientIds);
        getImageTask.setmListener(new DownloadProgressListener() {

            public void onStart() {
                downloadProgress.setText(getString(R.string.downloadingImages));
                downloadProgress.setProgress(0);
                if (!isBackPressed) {
                    downloadProgress.show();
                }
            }

            public void onComplete(List<Integer> idList) {
                // With installed = Utilities.getGmapVersion(), the map is skipped when installed
                // is Full, or when neither "Light selected and Light not installed" nor "Full
                // selected" holds. Examples: Light selected, None installed goes to downloadGMap;
                // Light selected, Light installed ends with the dialog; None selected always ends
                // with the dialog.
                if ((Utilities.getGmapVersion().equals(GMapType.Full))
                        || !(gMapType.equals(GMapType.Light) && !(Utilities
                        .getGmapVersion().equals(GMapType.Light)) || gMapType
                        .equals(GMapType.Full))) {
                    downloadProgress.dismiss();
                    // On this path the other-info date is recorded only when no map is downloaded.
                    updateOtherInfo();
                    showDownloadCompleteDialog();
                } else {
                    downloadGMap();
                }
            }

            @Override
            public void onError(String message) {
                downloadProgress.dismiss();
                Toast toast = Toast.makeText(DownloadPreferences.this, message,
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Same map decision as onComplete, so an image failure still ends the chain
                // through the dialog or the map download, without recording the other-info date.
                if ((Utilities.getGmapVersion().equals(GMapType.Full))
                        || !(gMapType.equals(GMapType.Light) && !(Utilities
                        .getGmapVersion().equals(GMapType.Light)) || gMapType
                        .equals(GMapType.Full))) {
                    showDownloadCompleteDialog();
                } else {
                    downloadGMap();
                }
            }

            @Override
            public void onProgress(Integer value) {
                downloadProgress.setProgress(value);
            }

            @Override
            public void onTitleChanged(final String text) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        downloadProgress.setText(text);
                    }
                });
            }

        });
        getImageTask.execute();
    }

    /**
     * Sets the flag first so onStart callbacks of still-running tasks stop showing dialogs, then
     * leaves for the map.
     */
    @Override
    public void onBackPressed() {
        isBackPressed = true;
        startMapActivity();
    }

    /**
     * Empties the temporary XML folder under the app's external cache directory set by
     * SplashScreen.
     */
    public void deleteTempXmls() {
        Utilities.deleteContents(SplashScreen.externalCacheDir + "/Kotsa/tempXml");
    }

    /**
     * Clears the temp XMLs, opens the portrait or tablet map screen and finishes this activity, so
     * back from the map does not return here.
     */
    public void startMapActivity() {
        deleteTempXmls();
        Intent intent = null;
        // Any orientation other than portrait, including undefined, opens the tab version.
        if (SplashScreen.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            intent = new Intent(this, OnlineMapActivity.class);
        } else {
            intent = new Intent(this, OnlineMapActivityTab.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Downloads the offline map cache for gMapType; success or failure both end with the
     * completion dialog, and onExtracting switches the progress label and resets it to 0.
     */
    private void downloadGMap() {
        GetGMapCacheTask getGMapCacheTask = new GetGMapCacheTask(
                DownloadPreferences.this, gMapType);
        getGMapCacheTask.setmListener(new GetGMapCacheTask.GetMapCacheTaskListener() {

            @Override
            public void onStart() {

                downloadProgress.setText(getString(R.string.downloadingGoogleMap));
                if (!isBackPressed) {
                    downloadProgress.show();
                }

            }

            @Override
            public void onComplete(Boolean result) {
                downloadProgress.dismiss();
                showDownloadCompleteDialog();
            }

            @Override
            public void onError(String message) {
                downloadProgress.dismiss();
                Toast toast = Toast.makeText(DownloadPreferences.this, message,
                        Toast.LENGTH_LONG);
                toast.show();
                showDownloadCompleteDialog();
            }

            @Override
            public void onProgress(Integer value) {
                downloadProgress.setProgress(value);
            }

            @Override
            public void onExtracting(final String text) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        downloadProgress.setText(text);
                        downloadProgress.setProgress(0);
                    }
                });
            }

        });
        getGMapCacheTask.execute();
    }

    /**
     * Last step of the opening chain; its size result is not used here, and success and error both
     * call bind(), so this is where the screen becomes usable.
     */
    private void downloadDbSize() {
        GetDatabaseSizeTask getDatabaseSizeTask = new GetDatabaseSizeTask(
                DownloadPreferences.this);
        getDatabaseSizeTask.setmListener(new GetDatabaseSizeTask.GetDatabaseSizeTaskListener() {

            @Override
            public void onStart() {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete(Double result) {
                progressDialog.dismiss();
                bind();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast toast = Toast.makeText(DownloadPreferences.this, message,
                        Toast.LENGTH_LONG);
                toast.show();
                bind();
            }
        });
        getDatabaseSizeTask.execute();
    }

    /**
     * Asks GetImageSizeTask for the total image size of the current selection and shows it in the
     * images summary; it runs again each time a region or category dialog closes.
     */
    private void getImagesSize() {
        String apprxSize = getResources().getString(R.string.apprxSize);
        GetImageSizeTask getImageSizeTask = new GetImageSizeTask(
                DownloadPreferences.this, regionUpdates, categoryUpdates,
                lastDownloadDate, regionInserts, categoryInserts);
        getImageSizeTask.setmListener(new GetImageSizeTask.GetImageSizeTaskListener() {

            @Override
            public void onStart() {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete(Double result) {
                totalImageSize = result;
                // Bytes are divided by 1024 twice to get MB, e.g. 5,500,000 gives about 5.245.
                Double b = totalImageSize, k = b / 1024, m = k / 1024;
                // Rounding is to two significant digits, not two decimals: 5.245 becomes "5.2",
                // and 117.74 becomes "1.2E+2", because BigDecimal.toString uses exponent form for
                // that scale.
                String formattedImageSize = new BigDecimal(m)
                        .round(new MathContext(2, RoundingMode.HALF_UP))
                        .toString();
                formattedImageSize = formattedImageSize + "MB";
                imagesPref.setSummary(apprxSize + formattedImageSize);

            }

            @Override
            public void onError(String message) {
                Toast toast = Toast.makeText(DownloadPreferences.this, message,
                        Toast.LENGTH_LONG);
                toast.show();

            }
        });
        getImageSizeTask.execute();
    }

    /**
     * Copies the dialog selections onto the DTOs by id, then sorts each checked region and
     * category into the insert and update lists by asking ClientService whether clients already
     * exist for each checked pair.
     */
    public void getRegionsAndCategoriesChecked() {

        // Matching uses intValue on both sides, so equal ids held in different Integer objects
        // still match; items with no matching DTO are ignored.
        List<MultiSelectItem> regionItems = regionsPref.getItems();
        for (MultiSelectItem item : regionItems) {
            for (RefRegionDTO region : refRegions) {
                if (region.getRegionId().intValue() == item.getValue()
                        .intValue()) {
                    region.setChecked(item.getChecked());
                    break;
                }
            }

        }

        List<MultiSelectItem> catItems = catPref.getItems();
        for (MultiSelectItem item : catItems) {
            for (RefCategoryDTO cat : categories) {
                if (cat.getId().intValue() == item.getValue().intValue()) {
                    cat.setChecked(item.getChecked());
                    break;
                }
            }
        }

        // The four lists are replaced with new objects, so tasks built from an earlier selection
        // keep the old lists.
        ClientService clientService = new ClientService(this);
        regionUpdates = new ArrayList<RefRegionDTO>();
        regionInserts = new ArrayList<RefRegionDTO>();
        categoryInserts = new ArrayList<RefCategoryDTO>();
        categoryUpdates = new ArrayList<RefCategoryDTO>();
        for (RefRegionDTO region : refRegions) {
            if (region.getChecked()) {
                Boolean insertAdded = false;
                Boolean updateAdded = false;
                for (RefCategoryDTO category : categories) {
                    if (category.isChecked()) {
                        // One database query per checked region/category pair, e.g. 3 regions and
                        // 4 categories make 12 queries on the UI thread.
                        Boolean exist = clientService.fetchClientByRegionAndCat(this, region.getRegionId(), category.getId());
                        if (exist) {
                            if (!updateAdded) {
                                regionUpdates.add(region);
                                updateAdded = true;
                            }
                            // A region can land in both lists. For example, with region A and
                            // categories X and Y checked, and clients only for A/X, the result is
                            // regionUpdates=[A], categoryUpdates=[X], regionInserts=[A],
                            // categoryInserts=[Y]. Categories are added once because the same DTO
                            // objects are used each time.
                            if (categoryUpdates.indexOf(category) < 0) {
                                categoryUpdates.add(category);
                            }
                        } else {
                            if (!insertAdded) {
                                regionInserts.add(region);
                                insertAdded = true;
                            }
                            if (categoryInserts.indexOf(category) < 0) {
                                categoryInserts.add(category);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After a first download, back leaves through onBackPressed and opens the map. On the
        // first run the temp XMLs are deleted and the activity finishes without opening the map;
        // the key is consumed on both paths.
        if (keyCode == KeyEvent.KEYCODE_BACK && !downloadfirstTime) {
            onBackPressed();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && downloadfirstTime) {
            deleteTempXmls();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Stores today's date in yyyy-MM-dd form as the download date for the other info through
     * DownloadInfoService.
     */
    public void updateOtherInfo() {
        DownloadOtherInfoDTO downloadOtherInfoDTO = new DownloadOtherInfoDTO();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        String dwnloadDate = dateformat.format(new Date());

        downloadOtherInfoDTO.setDateDownloaded(dwnloadDate);
        DownloadInfoService downloadInfoService = new DownloadInfoService(this);
        downloadInfoService.insertDownloadOtherInfo(downloadOtherInfoDTO);
    }

    public void showDownloadCompleteDialog() {
        // After back the activity is finishing and the chain ends without the dialog.
        if (isFinishing()) {
            return;
        }
        // Not cancelable, so only OK closes it, and OK always leads to the map screen.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.downloadComplete))
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                startMapActivity();
                            }
                        }).show();

    }

    /**
     * Custom Progress Dialog for showing waiting when back button is pressed
     * during downloading.
     */
    public class CustomDialog extends ProgressDialog {
        /**
         * Kept so the waiting dialog can be created on the same context as this one.
         */
        private Context context;

        public CustomDialog(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Created on the first back press; until then it is null and onTouchEvent does nothing
         * except consume the touch.
         */
        private ProgressDialog waiting;

        /**
         * Back no longer closes this dialog: it shows a separate "waiting" dialog for about 3
         * seconds and then removes it, while the download goes on.
         */
        public void onBackPressed() {

            Thread waitingTread = new Thread() {
                public void run() {
                    try {
                        // wait() needs the monitor of the object it is called on, here the thread
                        // itself; nothing calls notify, so the wait only ends on timeout or
                        // interrupt.
                        synchronized (this) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    waiting = new ProgressDialog(context);
                                    waiting.setMessage(getString(R.string.waitingTask));
                                    waiting.show();
                                }
                            });
                            int waitTime = 3000;
                            // 3000 ms; the waiting dialog is created asynchronously on the UI
                            // thread, so this delay also runs while it is being shown.
                            wait(waitTime);
                        }

                    } catch (InterruptedException ex) {
                    }
                    // Also runs after an interrupt, since the catch is empty, so the waiting
                    // dialog is removed in both cases.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            waiting.dismiss();
                        }
                    });
                }
            };
            waitingTread.start();
        }

        /**
         * Consumes every touch, so the dialog cannot be closed by touching outside it; after the
         * first back press, a touch while no waiting dialog is showing shows it again for 3
         * seconds.
         */
        public boolean onTouchEvent(MotionEvent event) {
            if (waiting != null && !waiting.isShowing()) {
                Thread waitingTread = new Thread() {
                    public void run() {
                        try {
                            synchronized (this) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        waiting = new ProgressDialog(context);
                                        waiting.setMessage(getString(R.string.waitingTask));
                                        waiting.show();
                                    }
                                });
                                int waitTime = 3000;
                                wait(waitTime);
                            }
                        } catch (InterruptedException ex) {
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                waiting.dismiss();
                            }
                        });

                    }
                };
                waitingTread.start();
            }

            // Returning true for every event means no touch reaches the default ProgressDialog
            // handling.
            return true;
        }

    }

    /**
     * Custom Progress Dialog for showing waiting when back button is pressed
     * during downloading.
     */
    public class CustomProgressBar extends AlertDialog {
        /**
         * Same back and touch handling as CustomDialog, but built on AlertDialog; the context
         * again creates the waiting dialog.
         */
        private Context context;

        public CustomProgressBar(Context context) {
            super(context);
            this.context = context;
        }

        private ProgressDialog waiting;

        /**
         * Shows the waiting dialog for 3 seconds on a background thread instead of closing this
         * dialog.
         */
        public void onBackPressed() {
            Thread waitingTread = new Thread() {
                public void run() {
                    try {
                        synchronized (this) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    waiting = new ProgressDialog(context);
                                    waiting.setMessage(getString(R.string.waitingTask));
                                    waiting.show();
                                }
                            });
                            int waitTime = 3000;

                            wait(waitTime);

                        }

                    } catch (InterruptedException ex) {
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            waiting.dismiss();
                        }
                    });
                }
            };
            waitingTread.start();
        }

        /**
         * Touches are always consumed, and the waiting dialog is shown again only after a back
         * press has created it and it is no longer showing.
         */
        public boolean onTouchEvent(MotionEvent event) {
            if (waiting != null && !waiting.isShowing()) {
                Thread waitingTread = new Thread() {
                    public void run() {
                        try {
                            synchronized (this) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        waiting = new ProgressDialog(context);
                                        waiting.setMessage(getString(R.string.waitingTask));
                                        waiting.show();
                                    }
                                });

                                int waitTime = 3000;

                                wait(waitTime);

                            }

                        } catch (InterruptedException ex) {

                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                waiting.dismiss();
                            }
                        });

                    }
                };
                waitingTread.start();
            }

            return true;
        }

    }

    /**
     * Later-run step before the client XML: removes existing clients using lastDownloadDate, then
     * calls downloadClientsXml; a failure ends the chain with a toast.
     */
    private void deleteClients() {
        DeleteClientTask deleteClientTask = new DeleteClientTask(
                DownloadPreferences.this);
        // Here the date goes to setmListener together with the listener rather than to the
        // constructor.
        deleteClientTask.setmListener(lastDownloadDate,
                new DownloadProgressListener() {

                    public void onStart() {
                        downloadProgress.setText(getString(R.string.deleting));
                        if (!isBackPressed) {
                            downloadProgress.show();
                        }
                    }

                    @Override
                    public void onComplete(List<Integer> idList) {
                        // The progress widget stays up here because the next step uses
                        // progressDialog and the following ones reuse downloadProgress.
                        downloadClientsXml();
                    }

                    @Override
                    public void onError(String message) {
                        downloadProgress.dismiss();
                        Toast toast = Toast.makeText(DownloadPreferences.this,
                                message, Toast.LENGTH_LONG);
                        toast.show();
                    }

                    @Override
                    public void onProgress(Integer value) {
                        downloadProgress.setProgress(value);
                    }

                    @Override
                    public void onTitleChanged(final String text) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                downloadProgress.setText(text);
                                downloadProgress.setProgress(0);
                            }
                        });
                    }
                });
        deleteClientTask.execute();

    }

    /**
     * Downloads images for the collected info ids on the modal progressDialog; success continues
     * to getBusInfo, so info images sit between info and bus info on non-mobile devices.
     */
    private void getInfoImages(List<Integer> idList) {
        GetInfoImagesTask getInfoImagesTask = new GetInfoImagesTask(
                DownloadPreferences.this, lastDownloadDate, idList);
        getInfoImagesTask
                .setmListener(new GetInfoImagesTask.GetInfoImagesTaskListener() {

                    @Override
                    public void onStart() {
                        progressDialog
                                .setMessage(getString(R.string.downloadingInfoImages));
                        progressDialog.show();
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.dismiss();
                        getBusInfo();
                    }

                    // A failure here shows the message and ends the chain, so bus info, exchange
                    // rate, client images and the map are not fetched on this path.
                    @Override
                    public void onError(String message) {
                        progressDialog.dismiss();
                        Toast toast = Toast.makeText(DownloadPreferences.this,
                                message, Toast.LENGTH_LONG);
                        toast.show();

                    }
                });
        getInfoImagesTask.execute();
    }
}
