/*
 * Asks the server for the total size of images to download for two region/category selections and
 * reports the sum through GetImageSizeTaskListener. The update pair is queried with updatedDate
 * and the insert pair with a null date. A pair is skipped unless both of its lists are non-empty.
 * onStart and onComplete frame the work. A throwable cancels the task, so onError gets errorMsg
 * instead. Without Wi-Fi a toast is shown and onComplete receives 0.0.
 */
package mu.astek.kotsa.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.RefCategoryDTO;
import mu.astek.kotsa.dto.RefRegionDTO;
import mu.astek.kotsa.utils.Utilities;
import mu.astek.kotsa.webservicehelper.WebServiceHelper;

public class GetImageSizeTask extends AsyncTask<Void, Void, Double> {
	private GetImageSizeTaskListener	mListener;
	private Context						context;
	/**
	 * region and category are queried together with updatedDate, and regionInsert and
	 * categoryInsert together with no date.
	 */
	private List<RefRegionDTO>			region;
	private List<RefCategoryDTO>		category;
	private String						updatedDate;
	private List<RefRegionDTO>			regionInsert;
	private List<RefCategoryDTO>		categoryInsert;

	public void setmListener(GetImageSizeTaskListener mListener) {
		this.mListener = mListener;
	}

	public GetImageSizeTask(Context context, List<RefRegionDTO> region, List<RefCategoryDTO> category,
			String updatedDate, List<RefRegionDTO> regionInsert, List<RefCategoryDTO> categoryInsert) {

		this.context = context;
		this.region = region;
		this.category = category;
		this.regionInsert = regionInsert;
		this.categoryInsert = categoryInsert;
		this.updatedDate = updatedDate;
	}

	@Override
	protected Double doInBackground(Void... params) {

		// This is the running total, and each getImageSize result is added to it. For example, 3.5
		// for the update pair plus 1.25 for the insert pair gives 4.75.
		Double size = new Double(0d);
		try {
			if (Utilities.hasWifi(context)) {
				WebServiceHelper wsHelper = new WebServiceHelper(context);
				// Both lists must have entries; if either is empty the query is skipped. A null
				// list throws into the catch and cancels the task.
				if (region.size() > 0 && category.size() > 0) {
					size += wsHelper.getImageSize(region, category, updatedDate);
				}
				if (regionInsert.size() > 0 && categoryInsert.size() > 0) {
					size += wsHelper.getImageSize(regionInsert, categoryInsert, null);
				}
			} else {
				Utilities.showToastConnection(context);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			cancel(false);
		}
		return size;
	}

	@Override
	protected void onPostExecute(Double result) {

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

	public interface GetImageSizeTaskListener {
		public void onStart();

		public void onComplete(Double result);

		public void onError(String error);
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
