/*
 * Downloads the category and region XML changed since a given date and reports to a
 * DownloadProgressListener. onStart comes before the download and onComplete(null) after it; a
 * Throwable cancels the task, so onError fires instead.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import mu.astek.kotsa.R;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

public class GetCategoryAndRegionXmlTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private DownloadProgressListener mListener;
    private String updatedDate;

    public void setmListener(DownloadProgressListener mListener) {
        this.mListener = mListener;
    }

    public GetCategoryAndRegionXmlTask(Context context,String updatedDate) {
        this.context = context;
        // Stored as given and passed straight to the download.
        this.updatedDate = updatedDate;
    }

    protected Void doInBackground(Void... params) {
        try {
            Boolean value = true;
            // The flag is cleared on entry, so the download runs at most once and is skipped if
            // the task is already cancelled.
            while (value && !isCancelled()) {
                value = false;
                if (Utilities.hasWifi(context)) {
                    WebServiceHelper wsHelper = new WebServiceHelper(context);
                    wsHelper.downloadCategoryAndRegionXML(updatedDate,mListener);
                } else {
                    // Without Wi-Fi nothing is downloaded, yet onComplete(null) still fires.
                    Utilities.showToastConnection(context);
                }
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
