/*
 * Plugs Mona dynamic ads into the inherited zip download flow, storing records through
 * AdMonaDBManager and files under AdUtil.PATH_DYNAMIC_MONA_AD, with no download logic of its own.
 */
package com.dradenix.mjad.download.task;

import com.dradenix.mjad.common.db.AbsZipDBManager;
import com.dradenix.mjad.common.db.AdMonaDBManager;
import com.dradenix.mjad.util.AdUtil;

public class AdDynamicMonaDownLoadTask extends AbsDownLoadZipTask {

	public AdDynamicMonaDownLoadTask(String adId, String saveLocalPath, String zipUrl, long deadLineTime) {
		super(adId, saveLocalPath, zipUrl, deadLineTime);

	}

	@Override
	protected AbsZipDBManager initAbsZipDBManager() {
		return new AdMonaDBManager();
	}

	@Override
	protected String setLocalDir() {
		return AdUtil.PATH_DYNAMIC_MONA_AD;
	}
}
