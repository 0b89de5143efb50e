package com.dradenix.mjweather.assshop.weather.listener;

/**
 * Download listener
 */
public interface WeatherDownloadListener {

	/**
	 * Update download progress
	 */
	void onProgressUpdate(float progress);

	/**
	 * Download finished
	 */
	void onDownFinished(boolean success, String filePath, int avatarId);

	/**
	 * Cancel download
	 */
	void onDownCancel();
}
