/*
 * Runs WebServiceHelper.extractEmergency on a background thread, handing it the
 * DownloadProgressListener, and brackets the work with onStart and onComplete(null). A throwable
 * cancels the task, so onCancelled reports errorMsg instead of onComplete. Without Wi-Fi a toast
 * is shown and onComplete still fires. setmListener must run before execute.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import mu.astek.kotsa.R;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

public class GetEmergencyTask extends AsyncTask<Void, Void, Void> {
	private DownloadProgressListener	mListener;
	private Context						context;

	public void setmListener(DownloadProgressListener mListener) {
		this.mListener = mListener;
	}

	public GetEmergencyTask(Context context) {
		this.context = context;

	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Boolean value = true;
			// Because value is cleared first, the body runs at most once, and not at all if the
			// task was cancelled before starting.
			while (value && !isCancelled()) {
				value = false;
				if (Utilities.hasWifi(context)) {
					WebServiceHelper wsHelper = new WebServiceHelper(context);
					wsHelper.extractEmergency(mListener);
				} else {
					Utilities.showToastConnection(context);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			cancel(false);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		mListener.onComplete(null);
	}

	@Override
	protected void onPreExecute() {
		mListener.onStart();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		mListener.onError(context.getString(R.string.errorMsg));
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
