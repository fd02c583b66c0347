/*
 * Refreshes reference products, then extracts clients for an updated region/category pair and a
 * newly inserted pair, collecting the returned client ids. The id list goes to the listener's
 * onComplete; a Throwable cancels the task, so onError fires and the partly filled list is
 * discarded.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.RefCategoryDTO;
import mu.astek.kotsa.dto.RefRegionDTO;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

public class GetClientTask extends AsyncTask<Void, Void, List<Integer>> {

    private Context context;
    private DownloadProgressListener mListener;
    /**
     * These lists must be non-null, since doInBackground reads their sizes; a null list throws,
     * which ends in onError.
     */
    private List<RefRegionDTO> regionUpdates = null;
    private List<RefCategoryDTO> categoryUpdates = null;
    private String updatedDate;
    private List<RefRegionDTO> regionInserts = null;
    private List<RefCategoryDTO> categoryInserts = null;

    public void setmListener(DownloadProgressListener mListener) {
        this.mListener = mListener;
    }

    public GetClientTask(Context context, List<RefRegionDTO> regionUpdate,
                         List<RefCategoryDTO> categoryUpdate, String updatedDate, List<RefRegionDTO> regionInsert,
                         List<RefCategoryDTO> categoryInsert) {
        this.context = context;
        this.regionUpdates = regionUpdate;
        this.categoryUpdates = categoryUpdate;
        this.updatedDate = updatedDate;
        this.regionInserts = regionInsert;
        this.categoryInserts = categoryInsert;
    }

    protected List<Integer> doInBackground(Void... params) {
        // Stays empty when there is no Wi-Fi, so onComplete then receives an empty list rather
        // than null.
        List<Integer> clientIdList = new ArrayList<Integer>();
        try {
            if (Utilities.hasWifi(context)) {
                WebServiceHelper wsHelper = new WebServiceHelper(context);
                // Runs before the size checks, so products are refreshed even when both client
                // pairs are empty.
                wsHelper.extractRefproducts(mListener);
                // The factor is 6.0 only when all four lists are non-empty. With 1 updated region,
                // 1 updated category and no inserts it stays 3.0, and only one extraction runs.
                Double factor = 3.0;
                if (regionUpdates.size() > 0 && categoryUpdates.size() > 0
                        && regionInserts.size() > 0
                        && categoryInserts.size() > 0) {
                    factor = 6.0;
                }
                if (regionUpdates.size() > 0 && categoryUpdates.size() > 0) {
                    clientIdList.addAll(wsHelper.extractClients(categoryUpdates, regionUpdates, updatedDate,
                            mListener, factor, false));
                }
                if (regionInserts.size() > 0 && categoryInserts.size() > 0) {
                    // Ids from both calls are appended in order, updated pair first, and
                    // duplicates across the two calls are kept.
                    clientIdList.addAll(wsHelper.extractClients(categoryInserts, regionInserts, null,
                            mListener, factor, (factor > 3.0) ? true : false));
                }
            } else {
                Utilities.showToastConnection(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            this.cancel(false);
        }
        return clientIdList;
    }

    protected void onPostExecute(List<Integer> result) {
        mListener.onComplete(result);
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
