/*
 * Refreshes the splash content on a background thread. It downloads the splash XML for
 * updatedDate, extracts it and calls deleteContents on the Kotsa/splashXml path under
 * SplashScreen.externalCacheDir. Only when extraction reports true does it download the current
 * splash for the same date. GetSplashTaskListener gets onStart, then onComplete, or onError with
 * errorMsg if any step throws, since the catch cancels the task. Without Wi-Fi a toast is shown
 * and onComplete still fires.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import mu.astek.kotsa.R;
import mu.astek.kotsa.splashscreen.SplashScreen;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

public class GetSplashTask extends AsyncTask<Void, Void, Void> {
	private GetSplashTaskListener	mListener;
	private Context					context;
	private String					updatedDate;

	public void setmListener(GetSplashTaskListener mListener) {
		this.mListener = mListener;
	}

	public GetSplashTask(Context context, String updatedDate) {
		this.context = context;
		this.updatedDate = updatedDate;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			if (Utilities.hasWifi(context)) {
				WebServiceHelper wsHelper = new WebServiceHelper(context);
				wsHelper.downloadSplashXml(updatedDate);
				boolean result = wsHelper.extractSplashXml();
				// This runs whether extraction returned true or false. If extractSplashXml throws,
				// control jumps to the catch and this call is skipped.
				Utilities.deleteContents(SplashScreen.externalCacheDir + "/Kotsa/" + "splashXml");
				if (result) {
					wsHelper.downloadCurrentSplash(updatedDate);
				}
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

	public interface GetSplashTaskListener {
		public void onStart();

		public void onComplete();

		public void onError(String error);
	}
}
