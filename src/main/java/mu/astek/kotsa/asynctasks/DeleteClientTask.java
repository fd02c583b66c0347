/*
 * Runs a delete-client synchronisation in the background: it downloads delete data for the given
 * date, then applies the deletions, reporting to a DownloadProgressListener. onStart fires before
 * the work and onComplete(null) after it; any Throwable cancels the task, so onError fires
 * instead.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import mu.astek.kotsa.R;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

public class DeleteClientTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private DownloadProgressListener mListener;
    private String updateDate;

    /**
     * Must be called before execute, since onPreExecute calls the listener without a null check;
     * updateDate goes unchanged to the download.
     */
    public void setmListener(String updateDate, DownloadProgressListener mListener) {
        this.mListener = mListener;
        this.updateDate = updateDate;
    }

    public DeleteClientTask(Context context) {
        this.context = context;
    }

    protected Void doInBackground(Void... params) {
        try {
            Boolean value = true;
            // The flag is cleared on entry, so the body runs at most once, and not at all if the
            // task was already cancelled.
            while (value && !isCancelled()) {
                value = false;
                if (Utilities.hasWifi(context)) {
                    WebServiceHelper wsHelper = new WebServiceHelper(context);
                    wsHelper.downloadXmlDeleteClients(updateDate,mListener);
                    // Called on the worker thread, unlike onStart and onComplete, which AsyncTask
                    // runs on the UI thread.
                    mListener.onTitleChanged(context.getResources().getString(R.string.extractingData));
                    wsHelper.deleteClients(mListener);
                } else {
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
        super.onPostExecute(result);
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
