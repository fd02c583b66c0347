/*
 * Extracts recommendation data with WebServiceHelper.extractRecommendation on a background thread,
 * passing the DownloadProgressListener, and stores the returned id list in recommendationIds.
 * onPreExecute calls onStart and onPostExecute passes that list to onComplete. A throwable cancels
 * the task, so onError reports errorMsg and onComplete is skipped. Without Wi-Fi a toast is shown
 * and onComplete receives null.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import mu.astek.kotsa.R;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

public class GetRecommendationTask extends AsyncTask<Void, Void, Void> {
	private DownloadProgressListener	mListener;
	private Context						context;

	public void setmListener(DownloadProgressListener mListener) {
		this.mListener = mListener;
	}

	public GetRecommendationTask(Context context) {
		this.context = context;

	}

	/**
	 * Written on the background thread in doInBackground and read in onPostExecute. It is null
	 * when the Wi-Fi check fails.
	 */
	List<Integer>	recommendationIds;

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Boolean value = true;
			// The body runs once at most, because value is cleared before the work.
			while (value && !isCancelled()) {
				value = false;
				if (Utilities.hasWifi(context)) {
					WebServiceHelper wsHelper = new WebServiceHelper(context);
					recommendationIds = wsHelper.extractRecommendation(mListener);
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

		mListener.onComplete(recommendationIds);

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
