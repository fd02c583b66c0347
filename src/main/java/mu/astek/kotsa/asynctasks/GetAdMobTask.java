/*
 * Downloads AdMob info and images for a device type from a URL given to execute, then extracts
 * that info on a worker thread. The nested listener reports start, completion or error; any
 * Throwable cancels the task, so onError replaces onComplete.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import mu.astek.kotsa.R;
import mu.astek.kotsa.enums.DeviceType;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

public class GetAdMobTask extends AsyncTask<String, Void, Void> {

    private Context context;
    private GetAdMobTaskListener mListener;
    private DeviceType deviceType;

    public void setmListener(GetAdMobTaskListener mListener) {
        this.mListener = mListener;
    }

    public GetAdMobTask(Context context, DeviceType deviceType) {
        this.context = context;
        this.deviceType = deviceType;
    }

    /**
     * Only urls[0] is used; calling execute with no arguments throws inside the try, which cancels
     * the task and reports onError.
     */
    protected Void doInBackground(String... urls) {
        try {
            if (Utilities.hasWifi(context)) {
                WebServiceHelper wsHelper = new WebServiceHelper(context);
                wsHelper.downloadAdMobInfoAndImages(deviceType,urls[0]);
                // Extraction runs only after the download for the same device type has returned.
                wsHelper.extractAdMobInfo(deviceType);
            } else {
                // Without Wi-Fi nothing is downloaded, yet onComplete still fires after the toast.
                Utilities.showToastConnection(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            this.cancel(false);
        }
        return null;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        mListener.onComplete();
    }

    protected void onPreExecute() {
        mListener.onStart();
    }

    protected void onCancelled() {
        super.onCancelled();
        mListener.onError(context.getString(R.string.errorMsg));
    }

    public interface GetAdMobTaskListener{
        void onStart();
        void onComplete();
        void onError(String message);
    }
}
