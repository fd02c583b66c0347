/*
 * Runs six bus data extractions in a fixed order (station, schedule, fare, frequency, interval,
 * stage), sharing one WebServiceHelper and the listener. onStart comes before the work and
 * onComplete(null) after it; a Throwable from any step skips the remaining steps, cancels the task
 * and reports onError.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import mu.astek.kotsa.R;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

public class GetAllBusInfoTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private DownloadProgressListener mListener;

    /**
     * Must be set before execute, because onPreExecute calls the listener without a null check.
     */
    public void setmListener(DownloadProgressListener mListener) {
        this.mListener = mListener;
    }
    public GetAllBusInfoTask(Context context) {
        this.context = context;
    }

    protected Void doInBackground(Void... params) {
        try {
            Boolean value = true;
            // The flag is cleared on entry, so the body runs at most once and is skipped if the
            // task is already cancelled.
            while (value && !isCancelled()) {
                value = false;
                if (Utilities.hasWifi(context)) {
                    WebServiceHelper wsHelper = new WebServiceHelper(context);
                    wsHelper.extractBusStation(mListener);
                    wsHelper.extractBusSchedule(mListener);
                    wsHelper.extractBusFare(mListener);
                    wsHelper.extractBusFrequency(mListener);
                    wsHelper.extractBusInterval(mListener);
                    wsHelper.extractBusStage(mListener);
                } else {
                    // Without Wi-Fi no extraction runs, but onPostExecute still reports
                    // onComplete(null).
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
