/*
 * Extracts client products for an updated region/category pair and a newly inserted pair, passing
 * one factor and the listener to both calls. A Throwable skips the remaining call, cancels the
 * task and reports onError instead of onComplete(null).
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

public class GetClientProductTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private DownloadProgressListener mListener;
    private List<RefRegionDTO> region;
    private List<RefCategoryDTO> category;
    private List<RefRegionDTO> regionInsert;
    private List<RefCategoryDTO> categoryInsert;

    public void setmListener(DownloadProgressListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The argument order is region, regionInsert, category, categoryInsert, which differs from the
     * field order. Swapping two lists of the same type compiles without error.
     */
    public GetClientProductTask(Context context, List<RefRegionDTO> region, List<RefRegionDTO> regionInsert,
                                List<RefCategoryDTO> category, List<RefCategoryDTO> categoryInsert) {
        this.context = context;
        this.region = region;
        this.category = category;
        this.regionInsert = regionInsert;
        this.categoryInsert = categoryInsert;

    }

    protected Void doInBackground(Void... params) {
        try {
            if (Utilities.hasWifi(context)) {
                WebServiceHelper wsHelper = new WebServiceHelper(context);
                // The factor is 6.0 when all four lists are non-empty, else 3.0. With the inserts
                // empty, only the first call runs, with 3.0 and false.
                Double factor = 3.0;
                if (region.size() != 0 && category.size() != 0 && regionInsert.size() != 0 && categoryInsert.size() != 0) {
                    factor = 6.0;
                }
                if (region.size() != 0 && category.size() != 0) {
                    wsHelper.extractClientsProducts(category, region, mListener, factor, false);
                }
                if (regionInsert.size() != 0 && categoryInsert.size() != 0) {
                    // Unlike the updated pair, the insert pair gets no date; the flag is true only
                    // when this is the second of two calls.
                    wsHelper.extractClientsProducts(categoryInsert, regionInsert, mListener, factor, (factor > 3.0) ? true : false);
                }
            } else {
                // Without Wi-Fi nothing is extracted, yet onComplete(null) still fires.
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
