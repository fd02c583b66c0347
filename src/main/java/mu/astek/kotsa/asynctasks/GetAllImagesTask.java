/*
 * Downloads all images for one client id in the background and reports the outcome through its
 * nested listener.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import mu.astek.kotsa.R;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

public class GetAllImagesTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private GetAllImagesTaskListener mListener;
    private int clientId;

    public void setmListener(GetAllImagesTaskListener mListener) {
        this.mListener = mListener;
    }

    public GetAllImagesTask(Context context, int clientId) {
        this.context = context;
        this.clientId = clientId;
    }

    /**
     * Returns true only when downloadAllImages finishes without throwing; false means there was no
     * Wi-Fi. A Throwable cancels the task, so onError is called and onComplete is never reached.
     */
    protected Boolean doInBackground(Void... params) {
        try {
            if (Utilities.hasWifi(context)) {
                WebServiceHelper wsHelper = new WebServiceHelper(context);
                wsHelper.downloadAllImages(clientId);
                return true;
            } else {
                Utilities.showToastConnection(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            this.cancel(false);
        }
        return false;
    }

    protected void onPostExecute(Boolean result) {
        mListener.onComplete(result);
    }

    protected void onPreExecute() {
        mListener.onStart();
    }

    protected void onCancelled() {
        super.onCancelled();
        mListener.onError(context.getString(R.string.errorMsg));
    }

    /**
     * Replaces the context used by later background work and by onCancelled to look up the error
     * text.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * onComplete receives the Boolean from doInBackground; onError receives the error string
     * resource text.
     */
    public interface GetAllImagesTaskListener{
        void onStart();
        void onComplete(Boolean result);
        void onError(String message);
    }
}
