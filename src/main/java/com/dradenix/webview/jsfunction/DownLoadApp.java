/*
 * Downloads an app package described by a JSON string from web content. confirm asks for approval
 * in a dialog when a Wi-Fi network is known but not connected, then downLoad reads url, app_name
 * and type: type 1 downloads in-process behind a horizontal progress dialog and launches the
 * installer on success, while any other type hands the URL to MJDownLoad with the Android package
 * MIME type. The progressDialog and appName fields are shared between downLoad and the
 * DownloadFile task, so the dialog must exist before the task runs.
 */
package com.dradenix.webview.jsfunction;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.R;
import com.dradenix.webview.util.MJDownLoad;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadApp {
	private Context context;
	private ProgressDialog progressDialog;
	private File appFile;
	private String downloadDir = FilePathUtil.getDirDownload();
	private String appName;

	public DownLoadApp(Context context) {
		this.context = context;
	}

	public void confirm(final String json) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// When the device reports no Wi-Fi network info at all, the download starts without
		// asking.
		NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mobNetInfo != null && !mobNetInfo.isConnected()) {
			new MJDialogDefaultControl.Builder(context).title(R.string.hint).content(R.string.download_no_wifi).positiveText(R.string.ok).negativeText(R.string.cancel).onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
					downLoad(json);
				}
			}).onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
					dialog.dismiss();
				}
			}).show();
		} else {
			downLoad(json);
		}
	}

	public void downLoad(String json) {
		try {
			JSONObject jobb = new JSONObject(json);
			String mUrl = jobb.optString("url");
			String app_name = jobb.optString("app_name");
			int type = jobb.optInt("type");
			if (type == 1) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("正在努力下载，请稍等片刻...");
				progressDialog.setIndeterminate(false);
				progressDialog.setMax(100);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setCancelable(false);
				// Task arguments are the URL at index 0 and the file name at index 1; the dialog
				// is built first because onPreExecute shows it.
				new DownloadFile().execute(mUrl + "", app_name);
			} else {
				new MJDownLoad(context).downLoadApp(Uri.parse(mUrl), app_name, "application/vnd.android.package-archive", null);
			}
		} catch (JSONException e) {
			MJLogger.e("DownLoadApp", e);
		}
	}

	private class DownloadFile extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(sUrl[0]);
				OkHttpClient client = RequestManagerCenter.getInstance().getClient();
				URLConnection connection = new OkUrlFactory(client).open(url);

				connection.connect();
				int fileLength = connection.getContentLength();
				input = new BufferedInputStream(url.openStream());
				File cacheFile = new File(downloadDir);
				if (!cacheFile.exists()) {
					final boolean mkdirs = cacheFile.mkdirs();
					if (!mkdirs)
						MJLogger.w("BaseWebViewActivity", "File mkdirs failed");
				}
				// The file name comes from the JSON, so the resolved file is checked to stay
				// inside the download directory before anything is written.
				appFile = new File(downloadDir, sUrl[1]);
				if (!isInsideDir(cacheFile, appFile)) {
					input.close();
					throw new IOException("Invalid file name: " + sUrl[1]);
				}
				// Only a name that passed the directory check is stored for the installer step.
				appName = sUrl[1];
				if (appFile.exists()) {
					final boolean delete = appFile.delete();
					if (!delete)
						MJLogger.w("BaseWebViewActivity", "File delete failed");
				}
				output = new FileOutputStream(appFile);
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// The percentage uses long arithmetic: 512 of 2048 bytes gives 512*100/2048 =
					// 25; with no content length, -1 is sent instead.
					publishProgress(fileLength > 0 ? (int) (total * 100 / fileLength) : -1);
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				MJLogger.e("DownLoadApp", e);
				return "failed";
			} finally {
				// These close any stream left open when an exception skipped the closes above;
				// after a normal run they close the streams a second time.
				closeQuietly(output);
				closeQuietly(input);
			}
			return null;
		}

		private void closeQuietly(Closeable c) {
			if (c == null)
				return;
			try {
				c.close();
			} catch (IOException e) {
				MJLogger.e("DownLoadApp", e);
			}
		}

		/**
		 * Compares canonical paths against the base plus a trailing separator, so "../x.apk"
		 * resolving outside the directory fails, and so does a sibling such as /a/download2/x for
		 * base /a/download, since it does not start with "/a/download/".
		 */
		private boolean isInsideDir(File dir, File file) throws IOException {
			String base = dir.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed on both success and failure; only a null result goes on to
			// install.
			progressDialog.dismiss();
			if (result != null)
				return;
			try {
				Intent i = new Intent("android.intent.action.VIEW");
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				FileTool.processIntentToInstall(i, appName);
				context.startActivity(i);
			} catch (Throwable t) {
				MJLogger.e("DownLoadApp", t);
			}
		}


		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// -1: no content length, so the bar runs without a value.
			progressDialog.setIndeterminate(values[0] < 0);
			progressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}
	}
}
