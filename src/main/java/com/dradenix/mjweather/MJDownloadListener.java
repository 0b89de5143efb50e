/*
 * Implements the download status callbacks with empty bodies, so completion, failure,
 * cancellation, progress and event notifications are received and ignored. MJApplication installs
 * a new instance as the global download listener.
 */
package com.dradenix.mjweather;

import com.dradenix.download.MJDownloadRequest;
import com.dradenix.download.MJDownloadStatusListener;

public class MJDownloadListener implements MJDownloadStatusListener {

	@Override
	public void onDownloadComplete(MJDownloadRequest downloadRequest) {

	}

	@Override
	public void onDownloadFailed(MJDownloadRequest downloadRequest, int errorCode, String errorMessage) {

	}

	@Override
	public void onDownloadCancel(MJDownloadRequest downloadRequest) {

	}

	@Override
	public void onProgress(MJDownloadRequest downloadRequest, long downloadComplete, long totalBytes, int progress) {

	}

	@Override
	public void onDownloadEvent(String event) {

	}
}
