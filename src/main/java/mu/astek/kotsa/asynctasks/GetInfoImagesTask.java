/*
 * Downloads the images for a list of info ids off the UI thread via
 * WebServiceHelper.downloadInfoImages, using updateDate, and signals GetInfoImagesTaskListener.
 * onPreExecute calls onStart and onPostExecute calls the argument-less onComplete, so no result
 * value is produced. Any throwable cancels the task, so onError receives errorMsg instead of
 * onComplete. Without Wi-Fi only a toast is shown and onComplete is still called, so a listener
 * cannot tell a skipped download from a finished one.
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
 * This class is used to download the info images.
 *
 */
public class GetInfoImagesTask extends AsyncTask<Void, Void, Void> {
	private GetInfoImagesTaskListener	mListener;
	private Context						context;
	private String						updateDate;
	private List<Integer>				infoIds;

	public void setmListener(GetInfoImagesTaskListener mListener) {
		this.mListener = mListener;
	}

	public GetInfoImagesTask(Context context, String updateDate, List<Integer> infoIds) {
		this.context = context;
		this.updateDate = updateDate;
		this.infoIds = infoIds;
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			if (Utilities.hasWifi(context)) {
				WebServiceHelper webServiceHelper = new WebServiceHelper(context);
				webServiceHelper.downloadInfoImages(infoIds, updateDate);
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
	protected void onPreExecute() {
		mListener.onStart();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		mListener.onComplete();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		mListener.onError(context.getString(R.string.errorMsg));
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public interface GetInfoImagesTaskListener {
		public void onStart();

		public void onComplete();

		public void onError(String error);
	}
}
