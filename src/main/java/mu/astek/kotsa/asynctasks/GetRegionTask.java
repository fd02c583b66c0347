/*
 * Runs WebServiceHelper.extractRegion on a background thread and reports only start, completion
 * and error to GetRegionTaskListener, since no value is returned. A throwable cancels the task, so
 * onCancelled passes errorMsg to onError and onComplete is not called. Without Wi-Fi a toast is
 * shown and onComplete still fires. setmListener must be called before execute because
 * onPreExecute uses the listener.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import mu.astek.kotsa.R;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

/**
 * 
 * This class is used to fetch the region data from server.
 * 
 */
public class GetRegionTask extends AsyncTask<Void, Void, Void> {

	private GetRegionTaskListener	mListener;
	private Context					context;

	public void setmListener(GetRegionTaskListener mListener) {
		this.mListener = mListener;
	}

	public GetRegionTask(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			if (Utilities.hasWifi(context)) {
				WebServiceHelper serverHelper = new WebServiceHelper(context);
				serverHelper.extractRegion();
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
		mListener.onComplete();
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

	public interface GetRegionTaskListener {
		public void onStart();

		public void onComplete();

		public void onError(String error);
	}
}
