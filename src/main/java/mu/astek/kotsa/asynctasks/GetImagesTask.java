/*
 * Downloads client images on a background thread through WebServiceHelper.downloadClientImages,
 * passing it the DownloadProgressListener, then calls onComplete(null). The region and category
 * lists only decide which downloads run. A non-empty update pair triggers one call with
 * updatedDate, and a non-empty insert pair triggers a second with a null date; both reuse the same
 * clientIds and imageSize. A throwable cancels the task, so onCancelled reports errorMsg instead
 * of onComplete. Without Wi-Fi a toast is shown and onComplete still fires.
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

public class GetImagesTask extends AsyncTask<Void, Void, Void> {
	private DownloadProgressListener	mListener;
	private Context						context;
	private String						updatedDate;
	private List<RefRegionDTO>			regionUpdateList;
	private List<RefCategoryDTO>		categoryUpdateList;
	private List<RefRegionDTO>			regionInsertList;
	private List<RefCategoryDTO>		categoryInsertList;
	/**
	 * imageSize and clientIds are not inspected here. They go unchanged to every
	 * downloadClientImages call.
	 */
	private Double						imageSize;
	private List<Integer>				clientIds;

	public void setmListener(DownloadProgressListener mListener) {
		this.mListener = mListener;
	}

	public GetImagesTask(Context context, List<RefRegionDTO> regionUpdateList, List<RefCategoryDTO> categoryUpdateList,
			String updatedDate, List<RefRegionDTO> regionInsertList, List<RefCategoryDTO> categoryInsertList,
			Double imageSize, List<Integer> clientIds) {
		this.context = context;
		this.regionUpdateList = regionUpdateList;
		this.categoryUpdateList = categoryUpdateList;
		this.regionInsertList = regionInsertList;
		this.categoryInsertList = categoryInsertList;
		this.updatedDate = updatedDate;
		this.imageSize = imageSize;
		this.clientIds = clientIds;
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			Boolean value = true;
			// value is cleared on entry, so the body runs at most once, or never if the task was
			// cancelled first.
			while (value && !isCancelled()) {
				value = false;
				if (Utilities.hasWifi(context)) {
					WebServiceHelper wsHelper = new WebServiceHelper(context);
					if (regionUpdateList.size() != 0 && categoryUpdateList.size() != 0) {
						wsHelper.downloadClientImages(clientIds, updatedDate, imageSize, mListener);
					}
					// This check is independent of the one above. When both pairs are non-empty,
					// downloadClientImages runs twice, the second time with no date.
					if (regionInsertList.size() != 0 && categoryInsertList.size() != 0) {
						wsHelper.downloadClientImages(clientIds, null, imageSize, mListener);
					}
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

	public void setContext(Context context) {
		this.context = context;
	}

}
