/*
 * Clears WebView-related storage on a background thread: three named databases, the webcache,
 * wvcache and wvimage folders under the files directory, and each cache-directory entry whose
 * lower-cased name contains "webviewcache". It always reports TRUE, and onPostExecute does nothing
 * beyond the base class.
 */
package com.dradenix.webview.jsfunction;

import android.content.Context;
import android.os.AsyncTask;

import com.dradenix.tool.log.MJLogger;

import java.io.File;

public class AsyncWebClearCacheTask extends AsyncTask<Void, Void, Boolean> {
	private Context context;
	private String webCacheDirName = "/webcache";

	public AsyncWebClearCacheTask(Context context) {
		this.context = context;
	}

	/**
	 * Deletes depth-first, removing children before the directory itself, because File.delete
	 * fails on a non-empty directory. Exceptions are logged rather than thrown, so a failure ends
	 * only the subtree being deleted.
	 */
	public void deleteFile(File file) {
		try {
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i]);
					}
				}
				file.delete();
			} else {
				MJLogger.d("kai", "delete file no exists " + file.getAbsolutePath());
			}
		} catch (Exception e) {
			MJLogger.e("AsyncWebClearCacheTask", e);
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// A failure here skips the remaining database deletions but not the folder cleanup below.
		try {
			context.deleteDatabase("webview.db");
			context.deleteDatabase("webviewCache.db");
			context.deleteDatabase("webviewCookiesChromium.db");
		} catch (Exception e) {
			MJLogger.e("AsyncWebClearCacheTask", e);
		}
		File appCacheDir = new File(context.getFilesDir().getAbsolutePath() + webCacheDirName);
		MJLogger.d("LQDEBUG", "appCacheDir path=" + appCacheDir.getAbsolutePath());
		File weatherCacheDir = new File(context.getFilesDir().getAbsolutePath() + "/wvcache");
		File imageCacheDir = new File(context.getFilesDir().getAbsolutePath() + "/wvimage");
		if (weatherCacheDir.exists()) {
			deleteFile(weatherCacheDir);
		}
		if (imageCacheDir.exists()) {
			deleteFile(imageCacheDir);
		}
		File cacheDir = new File(context.getCacheDir().getAbsolutePath());
		MJLogger.d("LQDEBUG", "webviewCacheDir path=" + cacheDir.getAbsolutePath());
		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}
		if (cacheDir.exists()) {
			File files[] = cacheDir.listFiles();
			for (int i = 0; i < files.length; i++) {
				// Matching is case-insensitive, so an entry such as "WebViewCache" or
				// "org.webviewcache.x" is also removed.
				if (files[i].getName().toLowerCase().contains("webviewcache")) {
					deleteFile(files[i]);
				}
			}
		}
		return Boolean.TRUE;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	}
}
