/*
 * Downloads one skin's zip archive to a temporary cache file, unpacks it into that skin's cache
 * folder, then saves the skin's info and licence and loads it, reporting progress to a listener
 * and to the event bus. onPreExecute registers the task with SkinDownloadManager by skin id.
 * doInBackground runs validation, downloadSkin and zipFile in order and stops at the first
 * failure. onPostExecute or onCancelled then deregisters the task and posts the final event. The
 * background steps and the callbacks share cancelDownload, sizeKnown, totalSizeKb,
 * downloadedSizeKb and unzippedEntryCount, and onProgressUpdate computes progress from those
 * fields rather than from the values passed to publishProgress.
 */
package com.dradenix.skinshop.AsyncTask;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.bus.Bus;
import com.dradenix.requestcore.DownloadRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.ProgressListener;
import com.dradenix.skinshop.entiy.BaseDownloadEvent;
import com.dradenix.skinshop.entiy.SKinDetailCancelEvent;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.skinshop.util.Util;
import com.dradenix.skinshop.view.SkinDownloadManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SkinDownloadTask extends MJAsyncTask<String, Integer, Integer> {

	private SkinSDInfo skinInfo;
	private String zipFilePath;
	private SkinDownLoadListener listener;
	/**
	 * Set by the download callbacks inside downloadSync and read after it returns; reset to false
	 * at the start of each downloadSkin call.
	 */
	boolean downloadSuccess = false;
	private Context appContext;// 应用上下文
	private WeakReference<Activity> activityRef;

	/**
	 * Last whole percent (0 to 100) that led to a publishProgress call, used to throttle updates.
	 */
	int lastProgressPercent = 0;

	/**
	 * Set on cancellation or on a failed result; the download progress listener and the unzip loop
	 * check it and stop reporting or abort.
	 */
	public boolean cancelDownload = false;// 是否取消下载

	/**
	 * Returns dVal1/dVal2 as a percent string, rounded half up with the default locale's number
	 * format; with decimalNum 0, 512 of 1024 gives "50" and 1023 of 2048 (49.95) gives "50". A
	 * zero divisor yields NaN or infinity, whose text makes the callers' Integer.parseInt throw.
	 */
	private String formatPercent(double dVal1, double dVal2, int decimalNum) {
		String formatStr = "0.00";
		DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
		df.setMaximumFractionDigits(decimalNum);
		df.setRoundingMode(RoundingMode.HALF_UP);
		formatStr = df.format((dVal1 / dVal2) * 100d);
		return formatStr;
	}

	/**
	 * True only while a referenced activity exists and is not finishing; a null reference or a
	 * collected activity gives false, which makes doInBackground skip the download.
	 */
	private boolean isActivityAlive() {
		if (activityRef != null) {
			final Activity c = activityRef.get();
			return (c != null) && !c.isFinishing();
		}
		return false;
	}

	/**
	 * Blocks until downloadSync finishes and returns whether its success callback ran; an
	 * exception thrown by downloadSync leaves the result false.
	 */
	private boolean downloadSkin() {
		String url = "skin/SkinDownload?SkinID=" + skinInfo.getId();
		downloadSuccess = false;
		lastProgressPercent = 0;
		DownloadRequest request = new DownloadRequest(new File(zipFilePath),
				"https://skinstore.example/" + url, new ProgressListener() {
					@Override
					public void update(long bytesRead, long contentLength,
							boolean done) {
						if (cancelDownload) {
							return;
						}

						sizeKnown = true;// 下载阶段按字节数计算进度
						totalSizeKb = contentLength / 1024;
						downloadedSizeKb = bytesRead / 1024;

						// If parsing fails, for instance when contentLength is 0, percent stays 0
						// and nothing is published.
						int percent = 0;
						try {
							percent = Integer.parseInt(formatPercent(bytesRead,
									contentLength, 0));
						} catch (Exception e) {
							MJLogger.e("SkinDownloadTask", e);
						}
						// Publishes only after a gain of at least 3 points, e.g. at 3, 6, 9 when
						// bytes arrive smoothly.
						if(percent - lastProgressPercent >= 3) {
							lastProgressPercent = percent;
							publishProgress(new Integer[]{0, (int)bytesRead / 1024});
						}
					}
				});
		try {
			request.downloadSync(new DownloadRequest.DownloadCallback() {

				@Override
				public void onFailed(MJException e) {
					MJLogger.e("SkinDownloadTask", e);
					downloadSuccess = false;
				}

				@Override
				public void onSuccess() {
					downloadSuccess = true;
				}
			});
		} catch (Exception e1) {
			MJLogger.e("SkinDownloadTaskdownload", e1);
		}
		MJLogger.i("progress", "download state " + downloadSuccess);
		return downloadSuccess;
	}

	/**
	 * Releases the manager's count and id entry, as onPostExecute does for a finished run, and
	 * tells the listener the download was cancelled.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Raising the flag stops further progress callbacks and makes the unzip loop throw on its
		// next entry, so zipFile returns false.
		cancelDownload = true;
		SkinDownloadManager.getInstance().subDownloadCount();
		SkinDownloadManager.getInstance().removeDownloadTask(skinInfo.getId());
		listener.onDownCancel();
		// the skin's detail, which may have cancelled it, shows the download ended
		Bus.getInstance().post(new BaseDownloadEvent(-1, 0.f, skinInfo.getId()));
	}

	/**
	 * Increments the manager's active count, which onPostExecute or onCancelled decrements again.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		SkinDownloadManager.getInstance().addDownloadCount();
		// Kept by the skin's id while it runs, so that a row bound anew or the skin's detail can cancel it
		SkinDownloadManager.getInstance().putDownloadTask(skinInfo.getId(), this);
		listener.onDownBegin();
	}

	/**
	 * Set by onSkinDetailCancel; decides whether a failed run returns -199 instead of -2.
	 */
	private boolean skinDetailCancelled;

	/**
	 * Delivered on the main thread; only sets the flag read at the end of doInBackground.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSkinDetailCancel(SKinDetailCancelEvent event) {
		skinDetailCancelled = true;
	}

	private long totalSizeKb;// 下载时为压缩包总大小(KB)，解压时为条目总数

	/**
	 * 解压zip文件到指定目录
	 * @param zipFilePath 解压文件所在全路径
	 * @param outFilePath 解压到的目录
	 * @return 是否解压成功
	 */
	public boolean zipFile(String zipFilePath, String outFilePath) {
		ZipFile zip = null;
		OutputStream out = null; // 定义输出流，用于输出每一个实体内容
		InputStream input = null; // 定义输入流，读取每一个ZipEntry
		ZipEntry entry = null; // 每一个zip压缩文件的实体
		String name = null; // 定义每一个zip的实体的名字
		try {
			File file = new File(zipFilePath);
			File outDir = new File(outFilePath);
			if (!outDir.exists()) {
				if (!outDir.mkdirs()) {
					MJLogger.w("SkinDownloadTask", "create folder failed:"
							+ outDir.getAbsolutePath());
				}
			}
			// Canonical target path with a trailing separator, used below to reject any entry
			// whose resolved path falls outside outDir, such as a name containing "../".
			String outDirCanonical = outDir.getCanonicalPath() + File.separator;
			// Below API 24 the ZipFile constructor takes no charset, so names are re-decoded from
			// their raw bytes further down; on 24 and later they are read as GBK directly.
			if (Build.VERSION.SDK_INT < 24) {
				zip = new ZipFile(file);
			} else {
				zip = new ZipFile(file, Charset.forName("GBK"));
			}
			// Switches onProgressUpdate to entry-count progress; from here totalSizeKb holds the
			// number of entries.
			sizeKnown = false;
			totalSizeKb = zip.size();// 按照压缩zip内部条目数计算，
			publishProgress(zip.size(), 0);
			Enumeration<?> zipEnum = zip.entries(); // 得到所有的zip实体
			int setedSize = 0;
			while (zipEnum.hasMoreElements()) { // 循环每一个实体
				// Counts each entry before it is processed, so with 4 entries the reported count
				// runs 1 to 4; the bound keeps the count from passing the total.
				if (unzippedEntryCount <= totalSizeKb) {
					setedSize = ++unzippedEntryCount;
					publishProgress(0, setedSize);
				}

				// 如果用户选择取消下载，则停止解压
				if (cancelDownload) {
					// Throwing jumps to the catch block, which returns false, while finally closes
					// the open streams and the zip.
					throw new Exception();
				}
				entry = (ZipEntry) zipEnum.nextElement(); // 得到实体对象
				// 注意此行，可能导致IO异常
				if (input != null) {
					input.close();
				}
				input = zip.getInputStream(entry); // 得到一个实体的输入流
				name = entry.getName(); // 得到这个实体的名字
				if (Build.VERSION.SDK_INT < 24) {
					// 转换文件名编码
					name = new String(name.getBytes("8859_1"), "GB2312");
				}
				String outFullName = outFilePath + File.separator + name;
				File outFile = new File(outFullName);
				// An entry name that resolves outside the target folder ends extraction with an
				// IOException, and zipFile returns false.
				if (!outFile.getCanonicalPath().startsWith(outDirCanonical)) {
					throw new IOException("zip entry outside target folder:" + name);
				}
				// Directory entries are only created; they have no content to copy.
				if (entry.isDirectory()) {
					if (!outFile.exists() && !outFile.mkdirs()) {
						MJLogger.w("SkinDownloadTask",
								"create folder failed:" + outFile.getAbsolutePath());
					}
					continue;
				}
				// Missing parent folders are created first; creation failures are only logged
				// here.
				if (!outFile.exists()) {
					File pf = outFile.getParentFile();
					if (!pf.exists() && !pf.mkdirs()) {
						MJLogger.w("SkinDownloadTask",
								"create folder failed:" + pf.getAbsolutePath());
					}
					if (!outFile.createNewFile()) {
						MJLogger.w("SkinDownloadTask", "create new file failed:"
								+ outFile.getAbsolutePath());
					}
				}
				// 注意此行，可能导致IO异常
				if (out != null) {
					out.close();
				}
				out = new FileOutputStream(outFile); // 建立本地文件
				byte[] buffer = new byte[8 * 1024];
				int len;
				// 得到每一个ZipEntry的内容，通过循环写到输出流之中
				while ((len = input.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			}
			return true;
		} catch (Exception e) {
			MJLogger.e("SkinDownloadTaskzipFile", e);
			return false;
		} finally {
			try {
				if (null != out) {
					out.flush();
					out.close();
				}
			} catch (IOException e1) {
				MJLogger.e("SkinDownloadTask", e1);
			}
			try {
				if (null != input) {
					input.close();
				}
			} catch (IOException e1) {
				MJLogger.e("SkinDownloadTask", e1);
			}
			try {
				if (null != zip)
					zip.close();
			} catch (IOException e2) {
				MJLogger.e("SkinDownloadTask", e2);
			}
		}
	}

	private boolean sizeKnown;// 是否处于下载阶段
	private long downloadedSizeKb;// 已下载的压缩包大小(KB)

	private int unzippedEntryCount;// 已经解压条目数

	/**
	 * Derives the temporary zip path from the skin id, e.g. id 42 becomes temp/42.zip under the
	 * skin caches directory, creating the temp folder if needed; a failed mkdirs is only logged.
	 */
	public SkinDownloadTask(SkinSDInfo skinInfo,
			WeakReference<Activity> activityRef, SkinDownLoadListener listener) {

		super(ThreadPriority.NORMAL);
		unzippedEntryCount = 0;
		appContext = AppDelegate.getAppContext();
		this.skinInfo = skinInfo;
		this.listener = listener;
		File cacheFile = new File(
				SkinFolder.getSkinCachesDir(appContext),
				"temp");
		if (!cacheFile.exists()) {
			if (!cacheFile.mkdirs()) {
				MJLogger.w("SkinDownloadTask",
						"create folder failed:" + cacheFile.getAbsolutePath());
			}
		}
		zipFilePath = cacheFile.getAbsolutePath() + "/" + this.skinInfo.getId()
				+ ".zip";
		this.activityRef = activityRef;

	}

	/**
	 * Returns the nonzero server validation result when the pay type is "1", 5 on success, -199
	 * after a detail cancel event, and -2 for any other failure.
	 */
	@Override
	protected Integer doInBackground(String... arg0) {
		int rtnFlag = 0;
		String outDir = SkinFolder.getSkinCachesByID(appContext,
				skinInfo.getId()).getAbsolutePath();
		if ("1".equals(skinInfo.getPayType())) {
			rtnFlag = SkinUtil.validateSkinFromServer(skinInfo.getId());
		}
		// 服务端校验失败时直接返回校验结果
		if (rtnFlag != 0) {
			return rtnFlag;
		}
		// The three steps short-circuit: the download starts only while the activity is alive, and
		// unzipping only after a successful download.
		if (isActivityAlive() && downloadSkin() && zipFile(zipFilePath, outDir)) {
			boolean saved = SkinUtil.saveSkinInfo(outDir, skinInfo);
			// 存储序列号
			SkinUtil.saveLicence(outDir, skinInfo);
			SkinUtil.loadSkin(appContext, skinInfo.getId());
			SkinUtil.parseDowlandSetting(
					AppDelegate.getAppContext(), skinInfo.getId());
			// Success depends only on saveSkinInfo; the licence, load and settings steps run
			// regardless and their results are not checked.
			if (saved) {
				return 5;// 下载成功
			}
		}
		// Any failure, including a failed saveSkinInfo, deletes both the temporary zip and the
		// partly extracted skin folder.
		Util.delFile(zipFilePath);
		Util.delFolder(SkinFolder.getSkinCachesByID(appContext,
				skinInfo.getId()).getAbsolutePath());
		if (skinDetailCancelled) {
			return -199;// 已取消
		}
		return -2;
	}

	/**
	 * Deregisters the task and posts state 1 with 100 on success, or state -1 with 0 otherwise;
	 * onDownFinished is called only if the activity is alive and the task was not cancelled.
	 */
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		SkinDownloadManager.getInstance().subDownloadCount();
		SkinDownloadManager.getInstance().removeDownloadTask(skinInfo.getId());
		if (result.intValue() != 5) {
			// Marking a failure as cancelled also blocks any progress update still pending.
			cancelDownload = true;
			listener.onDownCancel();
			Bus.getInstance().post(
					new BaseDownloadEvent(-1, 0.f,
							skinInfo.getId()));
		} else {
			Bus.getInstance().post(
					new BaseDownloadEvent(1,
							100.f, skinInfo.getId()));
		}
		if(!isActivityAlive() || isCancelled()){
			return;
		}
		listener.onDownFinished(result);
	}

	/**
	 * Progress runs from 0 to 1000. Downloading maps a whole percent onto 0 to 900, e.g. 512 of
	 * 1024 KB gives 50 times 9, which is 450. Unzipping adds the share of entries done to 900,
	 * e.g. 50 of 200 entries gives 900 plus 25, which is 925.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		if (!cancelDownload) {// 未取消下载时才更新进度
			float newProgress = 0;

			if (sizeKnown) {// 下载占整个流程的90%
				try {
					newProgress = Integer.parseInt(formatPercent(
							downloadedSizeKb, totalSizeKb, 0)) * 9;
				} catch (Exception e) {
					newProgress = 0;
				}
			} else {
				newProgress = 90 * 10f + unzippedEntryCount / (float) totalSizeKb
						* 100f;
			}
			listener.onProgressUpdate(newProgress);
			Bus.getInstance().post(
					new BaseDownloadEvent(0,
							newProgress, skinInfo.getId()));
		}
		super.onProgressUpdate(values);

	}

	/**
	 * onDownBegin comes first, then onProgressUpdate with the 0 to 1000 value; at the end,
	 * onDownCancel follows a cancellation or any non-success result, and onDownFinished gets
	 * doInBackground's result code when the activity is still alive.
	 */
	public interface SkinDownLoadListener {
		public void onDownBegin();

		public void onDownFinished(Integer result);

		public void onDownCancel();

		public void onProgressUpdate(float progress);
	}

}
