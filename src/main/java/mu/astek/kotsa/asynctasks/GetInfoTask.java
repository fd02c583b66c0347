/*
 * Extracts info data on a background thread with WebServiceHelper.extractInfo, which takes the
 * DownloadProgressListener and returns a list of ids kept in infoIds. onPostExecute hands that
 * list to onComplete. A throwable cancels the task and onError gets errorMsg. Without Wi-Fi a
 * toast is shown and onComplete receives null.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import mu.astek.kotsa.R;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

/**
 * 
 * This class is used to fetch the info data from server.
 *
 */
public class GetInfoTask extends AsyncTask<Void, Void, Void> {
	private DownloadProgressListener	mListener;
	private Context						context;
	/**
	 * This is set only by a successful extractInfo call and stays null when the Wi-Fi check fails.
	 */
	List<Integer>						infoIds;

	public void setmListener(DownloadProgressListener mListener) {
		this.mListener = mListener;
	}

	public GetInfoTask(Context context) {
		this.context = context;

	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Boolean value = true;
			// The body makes a single pass at most, and is skipped entirely if the task is already
			// cancelled.
			while (value && !isCancelled()) {
				value = false;
				if (Utilities.hasWifi(context)) {
					WebServiceHelper wsHelper = new WebServiceHelper(context);
					infoIds = wsHelper.extractInfo(mListener);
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
		mListener.onComplete(infoIds);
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
