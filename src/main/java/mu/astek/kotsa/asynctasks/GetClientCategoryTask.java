/*
 * Extracts client categories for an updated region/category pair and a newly inserted pair, then
 * records a successful download for today in DownloadInfoService and in the default shared
 * preferences. Both extraction calls receive the same factor value and the listener. A Throwable
 * at any step skips the rest, including the record, cancels the task and reports onError instead
 * of onComplete.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.DownloadInfoDTO;
import mu.astek.kotsa.dto.RefCategoryDTO;
import mu.astek.kotsa.dto.RefRegionDTO;
import mu.astek.kotsa.enums.StatusType;
import mu.astek.kotsa.exchangerate.ExchangeRate;
import mu.astek.kotsa.service.DownloadInfoService;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

public class GetClientCategoryTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private DownloadProgressListener mListener;
    /**
     * All four lists must be non-null, because their sizes decide which extractions run.
     */
    private List<RefRegionDTO> region;
    private List<RefCategoryDTO> category;
    private List<RefRegionDTO> regionInsert;
    private List<RefCategoryDTO> categoryInsert;
    private String updatedDate;

    public void setmListener(DownloadProgressListener mListener) {
        this.mListener = mListener;
    }

    public GetClientCategoryTask(Context context, List<RefRegionDTO> region, List<RefCategoryDTO> category,
                                 String updatedDate, List<RefRegionDTO> regionInsert, List<RefCategoryDTO> categoryInsert) {
        this.context = context;
        this.region = region;
        this.category = category;
        this.regionInsert = regionInsert;
        this.categoryInsert = categoryInsert;
        this.updatedDate = updatedDate;
    }
    protected Void doInBackground(Void... params) {
        try {
            if (Utilities.hasWifi(context)) {
                WebServiceHelper wsHelper = new WebServiceHelper(context);
                // The factor is 6.0 only when all four lists are non-empty, else 3.0. For example,
                // 2 regions, 3 categories and no inserts gives 3.0 and one call; all four
                // non-empty gives 6.0 and two calls.
                Double factor = 3.0;
                if (region.size() != 0 && category.size() != 0 && regionInsert.size() != 0 && categoryInsert.size() != 0) {
                    factor = 6.0;
                }
                if (region.size() != 0 && category.size() != 0) {
                    wsHelper.extractClientsCategories(category, region, updatedDate, mListener, factor, false);
                }
                if (regionInsert.size() != 0 && categoryInsert.size() != 0) {
                    // The insert pair is passed with a null date, and its last flag is true only
                    // in the 6.0 case, when it is the second of two calls.
                    wsHelper.extractClientsCategories(categoryInsert, regionInsert, null, mListener, factor, (factor > 3.0) ? true : false);
                }
                DownloadInfoDTO downloadInfoDTO = new DownloadInfoDTO();
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
                // This is today's date in yyyy-MM-dd from the device clock, not the updatedDate
                // field. It is saved even if both pairs were empty and no extraction ran.
                String updateDate = dateformat.format(cal.getTime());
                downloadInfoDTO.setDateDownloaded(updateDate);
                downloadInfoDTO.setStatus(StatusType.ok);
                DownloadInfoService downloadInfoService = new DownloadInfoService(context);
                downloadInfoService.insertDownloadInfo(downloadInfoDTO);

                SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                // commit writes synchronously on this worker thread, so the value is stored before
                // onPostExecute runs.
                myPrefs.edit().putString(ExchangeRate.INFODOWNLOADEDDATE, updateDate.toString()).commit();
            } else {
                Utilities.showToastConnection(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            this.cancel(false);
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        mListener.onComplete(null);
    }

    protected void onPreExecute() {
        mListener.onStart();
    }

    protected void onCancelled() {
        super.onCancelled();
        mListener.onError(context.getString(R.string.errorMsg));
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
