/*
 * Checks in the background whether the PHP web service is reachable and reports to a listener. The
 * listener gets onStart before the work, onComplete with the Boolean after it, and onError with
 * the errorMsg string when the task is cancelled. Set a listener through setmListener before
 * execute, because each callback calls it directly.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import mu.astek.kotsa.R;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

public class WebServiceStatusTask extends AsyncTask<Void, Void, Boolean> {

	private Context context;
	private WebServiceStatusTaskListener mListener;

	public WebServiceStatusTask(Context context) {
		this.context = context;
	}

	public void setmListener(WebServiceStatusTaskListener mListener) {
		this.mListener = mListener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		WebServiceHelper webServiceHelper = new WebServiceHelper(context);
		return webServiceHelper.isPhpWebServiceReachable();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mListener.onComplete(result);
	}
	

	@Override
	protected void onPreExecute() {
		mListener.onStart();
	};
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		mListener.onError(context.getString(R.string.errorMsg));
	}

	public interface WebServiceStatusTaskListener {
		public void onStart();

		public void onError(String errorMessage);

		public void onComplete(Boolean status);
	}
}
