/*
 * Runs WebServiceHelper.extractExchangeRate off the UI thread with the DownloadProgressListener,
 * framed by onStart and onComplete(null). Any throwable cancels the task, so onCancelled reports
 * errorMsg and onComplete is skipped. Without Wi-Fi only a toast is shown and onComplete still
 * runs. The listener must be set before execute.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import mu.astek.kotsa.R;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

public class GetExchangeRateTask extends AsyncTask<Void, Void, Void> {
	private DownloadProgressListener	mListener;
	private Context						context;

	public void setmListener(DownloadProgressListener mListener) {
		this.mListener = mListener;
	}

	public GetExchangeRateTask(Context context) {
		this.context = context;

	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Boolean value = true;
			// The flag is reset at once, so this loop makes at most one pass, and none if the task
			// is already cancelled.
			while (value && !isCancelled()) {
				value = false;
				if (Utilities.hasWifi(context)) {
					WebServiceHelper wsHelper = new WebServiceHelper(context);
					wsHelper.extractExchangeRate(mListener);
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
