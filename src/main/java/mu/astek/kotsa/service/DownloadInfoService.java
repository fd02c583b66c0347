/*
 * Forwards download bookkeeping to DownloadDao: it records download info and other-info entries,
 * and returns the last download date for each as a String.
 */
package mu.astek.kotsa.service;

import android.content.Context;

import mu.astek.kotsa.dao.DownloadDao;
import mu.astek.kotsa.dto.DownloadInfoDTO;
import mu.astek.kotsa.dto.DownloadOtherInfoDTO;

public class DownloadInfoService {

	/**
	 * Created once, from the constructor's Context.
	 */
	DownloadDao downloadDao;

	public DownloadInfoService(Context context) {
		downloadDao = new DownloadDao(context);

	}

	public void insertDownloadInfo(DownloadInfoDTO downloadInfoDTO) {
		downloadDao.insertdownloadInfo(downloadInfoDTO);
	}

	public String getLastDownloadDate() {
		return downloadDao.getLastDownloadDate();
	}

	public void insertDownloadOtherInfo(DownloadOtherInfoDTO downloadOtherInfoDTO) {
		downloadDao.insertdownloadOtherInfo(downloadOtherInfoDTO);
	}

	public String getLastDownloadDateForOtherInfo() {
		return downloadDao.getlastUpdateDateForOtherInfo();
	}

}
