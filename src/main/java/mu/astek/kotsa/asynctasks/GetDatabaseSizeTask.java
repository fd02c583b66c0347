/*
 * Fetches the server's database size off the UI thread and hands it to GetDatabaseSizeTaskListener
 * as a Double. onPreExecute calls onStart, doInBackground checks Wi-Fi and parses the reply, and
 * onPostExecute passes the number to onComplete. Without Wi-Fi a toast is shown and onComplete
 * gets 0.0. The listener must be set before execute, because every callback uses it.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import mu.astek.kotsa.R;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

/**
 * 
 * This class is used to get the database size from server
 *
 */
public class GetDatabaseSizeTask extends AsyncTask<Void, Void, Double> {
	private GetDatabaseSizeTaskListener	mListener;
	private Context						context;

	public void setmListener(GetDatabaseSizeTaskListener mListener) {
		this.mListener = mListener;
	}

	public GetDatabaseSizeTask(Context context) {
		this.context = context;
	}

	@Override
	protected Double doInBackground(Void... params) {

		Double result = 0d;
		try {
			if (Utilities.hasWifi(context)) {
				WebServiceHelper wsHelper = new WebServiceHelper(context);
				result = parseSize(wsHelper.getDatabaseSize());
			} else {
				Utilities.showToastConnection(context);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// Marking the task cancelled makes AsyncTask call onCancelled, which reports errorMsg,
			// in place of onPostExecute, so onComplete is skipped on failure.
			cancel(false);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Double result) {
		mListener.onComplete(result);
	}

	private Double parseSize(String sizeStr) {
		// Trims the reply, drops the MB suffix and parses it, e.g. " 12.5MB" becomes "12.5MB",
		// then "12.5", then 12.5. A null or non-numeric reply throws into the catch in
		// doInBackground.
		return Double.parseDouble(sizeStr.trim().replace("MB", ""));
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

	public interface GetDatabaseSizeTaskListener {
		public void onStart();

		public void onComplete(Double result);

		public void onError(String error);
	}

	/**
	 * Replaces the context used for the Wi-Fi check, the helper and the errorMsg lookup. Changing
	 * it after execute affects only the steps that have not run yet.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

}
