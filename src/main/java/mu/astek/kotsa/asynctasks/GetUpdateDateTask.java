/*
 * Asks the server for its last update date on a background thread via
 * WebServiceHelper.getUpdatDate and hands the string to GetUpdateDateTaskListener.onComplete,
 * after onStart has fired on the UI thread. A throwable cancels the task, so onError receives
 * errorMsg and onComplete is not called. Without Wi-Fi a toast is shown and onComplete receives
 * null, so listeners must handle a null date.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import mu.astek.kotsa.R;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

/**
 * 
 * This class is used to get the last update date.
 *
 */
public class GetUpdateDateTask extends AsyncTask<Void, Void, String> {
	private GetUpdateDateTaskListener	mListener;
	private Context						context;

	public void setmListener(GetUpdateDateTaskListener mListener) {
		this.mListener = mListener;
	}

	public GetUpdateDateTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		String lastUpdatedDate = null;
		try {
			if (Utilities.hasWifi(context)) {
				WebServiceHelper wsHelper = new WebServiceHelper(context);
				lastUpdatedDate = wsHelper.getUpdatDate();
			} else {
				Utilities.showToastConnection(context);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			cancel(false);
		}
		return lastUpdatedDate;
	}

	@Override
	protected void onPostExecute(String result) {
		mListener.onComplete(result);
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

	public interface GetUpdateDateTaskListener {
		public void onStart();

		public void onComplete(String result);

		public void onError(String error);
	}

	/**
	 * Swaps the context used by the Wi-Fi check, the helper and the errorMsg lookup. A change made
	 * after execute reaches only the steps still to run.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

}
