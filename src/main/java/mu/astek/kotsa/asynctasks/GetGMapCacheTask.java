/*
 * Downloads the map cache for one GMapType through WebServiceHelper.downloadMapCache, which
 * receives the GetMapCacheTaskListener along with the type. onPreExecute calls onStart and
 * onPostExecute passes true to onComplete. Without Wi-Fi the task shows a toast and cancels
 * itself, so onError gets errorMsg and onComplete is not called.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import mu.astek.kotsa.R;
import mu.astek.kotsa.enums.GMapType;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

public class GetGMapCacheTask extends AsyncTask<Void, Integer, Boolean> {

	private GetMapCacheTaskListener	mListener;
	private Context					context;
	private GMapType				gMapType;

	public GetGMapCacheTask(Context context, GMapType gMapType) {
		super();
		this.context = context;
		this.gMapType = gMapType;
	}

	public void setmListener(GetMapCacheTaskListener mListener) {
		this.mListener = mListener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean result;
		if (Utilities.hasWifi(context)) {
			WebServiceHelper wsHelper = new WebServiceHelper(context);
			wsHelper.downloadMapCache(mListener, gMapType);
			result = true;
		} else {
			Utilities.showToastConnection(context);
			// Cancelling here routes completion to onCancelled, so the false returned below never
			// reaches onPostExecute.
			cancel(false);
			result = false;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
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

	/**
	 * This task itself invokes only onStart, onComplete and onError. The whole listener is passed
	 * to downloadMapCache, which can reach the other two.
	 */
	public interface GetMapCacheTaskListener {
		public void onStart();

		public void onComplete(Boolean result);

		public void onError(String error);

		public void onProgress(Integer progress);

		public void onExtracting(String message);
	}

}
