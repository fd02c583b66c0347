/*
 * Downloads and extracts the speak-creole data on a background thread in three ordered steps:
 * downloadSpeakCreoleInfos, then the category extraction, then extractSpeakCreole, each given the
 * DownloadProgressListener. Between the download and the extractions the listener's title is
 * switched to the extractingData string. onStart and onComplete(null) frame the run. A throwable
 * cancels the task, so onError receives errorMsg. Without Wi-Fi a toast is shown and onComplete
 * still fires.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import mu.astek.kotsa.R;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

public class GetSpeakCreoleDataTask extends AsyncTask<Void, Void, Void> {
	private DownloadProgressListener	mListener;
	private Context						context;

	public DownloadProgressListener getmListener() {
		return mListener;
	}

	public void setmListener(DownloadProgressListener mListener) {
		this.mListener = mListener;
	}

	public GetSpeakCreoleDataTask(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			if (Utilities.hasWifi(context)) {
				WebServiceHelper wsHelper = new WebServiceHelper(context);
				wsHelper.downloadSpeakCreoleInfos(mListener);
				// This callback runs on the background thread, not the UI thread.
				mListener.onTitleChanged(context.getResources().getString(R.string.extractingData));
				wsHelper.exractSpeakCreoleCategory(mListener);
				wsHelper.extractSpeakCreole(mListener);
			} else {
				Utilities.showToastConnection(context);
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

}
