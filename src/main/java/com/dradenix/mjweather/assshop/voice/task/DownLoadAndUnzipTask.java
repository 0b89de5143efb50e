package com.dradenix.mjweather.assshop.voice.task;

import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

public class DownLoadAndUnzipTask extends MJAsyncTask<String, Integer, Boolean> {
	private String fileName;
	private String downloadUrl;
	private String saveDir;

	public DownLoadAndUnzipTask(String url, String path, String fileName) {
		super(ThreadPriority.NORMAL);
		this.downloadUrl = url;
		this.saveDir = path;
		this.fileName = fileName;
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] buffer = new byte[1024 * 4];
			// saveDir is joined without a separator, so it must end with one.
			File file = new File(saveDir + fileName);

			URL url = new URL(downloadUrl);
			// A call of the app's client, so that its interceptors (the https-to-http rewrite) apply as
			// to its other requests; both timeouts are 2 seconds, and a slow server ends in an IOException
			// and a false result.
			Response response = RequestManagerCenter.getInstance().getClient().newBuilder().connectTimeout(2, TimeUnit.SECONDS)
					.readTimeout(2, TimeUnit.SECONDS).build().newCall(new Request.Builder().url(url).build()).execute();
			is = response.body().byteStream();
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code() + " " + downloadUrl);
			}
			// The content length is -1 when the length is unknown; progress then stays at 0 until
			// the unzip.
			int sum = 0, length = 0, totalLength = (int) response.body().contentLength();
			os = new FileOutputStream(file);
			while ((length = is.read(buffer)) != -1) {
				sum++;
				os.write(buffer, 0, length);
				int progress = 0;
				if (totalLength > 0) {
					// Progress counts whole buffers, not bytes read, so it can overshoot. For
					// example, 3 reads of a 10000-byte body give 3*4096*100/10000 = 122, clamped
					// to 100.
					progress = sum * buffer.length * 100 / totalLength;
				}
				if (progress > 100)
					progress = 100;
				// 下载占总进度的前一半
				publishProgress(progress / 2);
			}
			// The unzip starts only after the whole body has been written, and the zip file is
			// left in saveDir.
			boolean result = FileTool.unzip(file.getAbsolutePath(), saveDir);
			return result;
		} catch (MalformedURLException e) {
			MJLogger.e("DownLoadAndUnzipTask", e);
		} catch (IOException e) {
			MJLogger.e("DownLoadAndUnzipTask", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					MJLogger.e("DownLoadAndUnzipTask", e);
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					MJLogger.e("DownLoadAndUnzipTask", e);
				}
			}
		}
		// A bad URL or any I/O failure reaches here and returns false.
		return false;
	}
}
