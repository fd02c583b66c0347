/*
 * Refreshes categories in the background and downloads category images only when that refresh
 * reports an update. The nested listener gets onStart, then onComplete, or gets onError when a
 * Throwable cancels the task.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import mu.astek.kotsa.R;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

public class GetCategoryTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private GetCategoryTaskListener mListener;

    public void setmListener(GetCategoryTaskListener mListener) {
        this.mListener = mListener;
    }

    public GetCategoryTask(Context context) {
        this.context= context;
    }

    protected Void doInBackground(Void... params) {
        try {
            if (Utilities.hasWifi(context)) {
                WebServiceHelper webServiceHelper = new WebServiceHelper(context);
                // When extractCategory returns false the image download is skipped; an exception
                // from either call skips the rest and triggers onError.
                boolean categoryUpdate = webServiceHelper.extractCategory();
                if (categoryUpdate) {
                    webServiceHelper.downloadCategoryImages();
                }
            } else {
                // Without Wi-Fi only this toast appears, and onComplete still fires.
                Utilities.showToastConnection(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            this.cancel(false);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        mListener.onStart();
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        mListener.onComplete();
    }

    protected void onCancelled() {
        super.onCancelled();
        mListener.onError(context.getString(R.string.errorMsg));
    }

    /**
     * Swaps the context used by later background work and by onCancelled for the error text.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public interface GetCategoryTaskListener{
        void onStart();
        void onComplete();
        void onError(String message);
    }
}
