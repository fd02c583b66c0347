/*
 * Downloads client XML for changed and for new region/category sets, then bus info and product,
 * exchange-rate and info XML, all against one reference date. Progress goes to the listener; any
 * Throwable cancels the task, so onError replaces onComplete. Without Wi-Fi only a toast is shown,
 * and onComplete(null) still fires.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.RefCategoryDTO;
import mu.astek.kotsa.dto.RefRegionDTO;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

public class DownloadCientXmlTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private DownloadProgressListener mListener;
    /**
     * Region and category lists whose clients have changes since updatedDate; they must be
     * non-null, because doInBackground reads their sizes.
     */
    private List<RefRegionDTO> regionUpdates = null;
    private List<RefCategoryDTO> categoryUpdates = null;
    private String updatedDate;
    /**
     * Region and category lists fetched in full; below they are paired with a null date.
     */
    private List<RefRegionDTO> regionInserts = null;
    private List<RefCategoryDTO> categoryInserts = null;

    public void setmListener(DownloadProgressListener mListener) {
        this.mListener = mListener;
    }

    public DownloadCientXmlTask(Context context, List<RefRegionDTO> regionUpdate,
                                List<RefCategoryDTO> categoryUpdate, String updatedDate, List<RefRegionDTO> regionInsert,
                                List<RefCategoryDTO> categoryInsert) {
        this.context = context;
        this.regionUpdates = regionUpdate;
        this.categoryUpdates = categoryUpdate;
        this.updatedDate = updatedDate;
        this.regionInserts = regionInsert;
        this.categoryInserts = categoryInsert;
    }

    protected Void doInBackground(Void... params) {
        try {
            if (Utilities.hasWifi(context)) {
                WebServiceHelper wsHelper = new WebServiceHelper(context);
                // Both lists of a pair must be non-empty: 2 regions with 0 categories skips the
                // call.
                if (regionUpdates.size() > 0 && categoryUpdates.size() > 0) {
                    wsHelper.downloadClientsXML(categoryUpdates, regionUpdates, updatedDate, mListener);
                }
                if (regionInserts.size() > 0 && categoryInserts.size() > 0) {
                    wsHelper.downloadClientsXML(categoryInserts, regionInserts, null, mListener);
                }
                // These two downloads run whether or not either client pair was skipped.
                wsHelper.downloadBusInfo(updatedDate,mListener);
                wsHelper.downloadProductAndExchangeRateAndInfoXml(updatedDate, mListener);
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
