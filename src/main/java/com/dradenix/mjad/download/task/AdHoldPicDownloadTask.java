/*
 * Downloads the holder image of an AdCommon on an IO thread. The image URL is parsed by MD5Parser
 * into a file name and an expected MD5, and the file is saved under a per-position cache
 * directory. It is then checked against that MD5 and, when it passes, its path is stored in
 * adCommon.videoFilePath. Each state change goes through setDownloadState, which notifies
 * AdMultiDownloadManager. A ReentrantLock per URL, taken from a shared static map, keeps
 * concurrent tasks for the same image from downloading at once.
 */
package com.dradenix.mjad.download.task;

import android.text.TextUtils;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.preload.MD5Parser;
import com.dradenix.mjad.download.AdMultiDownloadManager;
import com.dradenix.mjad.download.interfaces.IAdPreloadCallback.AdDownLoadState;
import com.dradenix.mjad.download.interfaces.IDownloadEntry;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.requestcore.DownloadRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.ProgressListener;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class AdHoldPicDownloadTask extends MJAsyncTask<Void, Void, Void> implements IDownloadEntry {

	/**
	 * Guards the check-then-put on urlLockMap; nothing here removes entries, so the map keeps one
	 * lock for each distinct URL seen.
	 */
	private static final Object lockMonitor = new Object();
	private static ConcurrentHashMap<String,ReentrantLock> urlLockMap = new ConcurrentHashMap<String,ReentrantLock>();
	/**
	 * Starts at WAIT, the only state in which startDownload executes the task.
	 */
	private AdDownLoadState downloadState= AdDownLoadState.WAIT;
	private AdCommon adCommon = null;

	public AdHoldPicDownloadTask(AdCommon adCommon) {
		super(ThreadPriority.NORMAL);
		this.adCommon = adCommon;
	}

	@Override
	public AdDownLoadState getDownloadState() {
		return this.downloadState;
	}

	@Override
	public String getDownloadURL() {
		if (adCommon != null) {
			return AdDispatcher.getHolderImgUrlByAdCommon(adCommon);
		}
		return null;
	}
	private String formatPercent(double value, double sum, int scale) {
		DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
		df.setMaximumFractionDigits(scale);
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(value / sum * 100);
	}
	@Override
	public void setDownloadState(AdDownLoadState downloadState) {
		// downloadState.name() throws on a null state, so callers must always pass a value.
		MJLogger.v("zdxcache", " ---  setDownloadState--  " + downloadState.name());
		this.downloadState = downloadState;
		AdMultiDownloadManager.getInstance().postDownloadEntryStatusChange(this);
	}

	@Override
	public void startDownload() {
		// Nothing here sets the state back to WAIT, so once the state has changed, later calls do
		// nothing.
		if(getDownloadState() == AdDownLoadState.WAIT) {
			this.execute(ThreadType.IO_THREAD);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// A missing AdCommon or position means no cache path can be built, so the task fails at
		// once.
		if (adCommon != null && adCommon.position != null) {
			final String holderImgUrl = AdDispatcher.getHolderImgUrlByAdCommon(adCommon);
			if (TextUtils.isEmpty(holderImgUrl)) {
				MJLogger.v("zdxcache", " --- failed 22");
				setDownloadState(AdDownLoadState.ONFAILED);
				return null;
			}
			final MD5Parser parser = new MD5Parser();
			// The parser's map must contain non-empty "filename" and "md5" entries; a null or
			// empty map takes the "failed 33" branch.
			final Map<String, String> fileName = parser.parse(holderImgUrl);
			if (fileName != null && !fileName.isEmpty()) {
				final String name = fileName.get("filename");
				final String md5 = fileName.get("md5");
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(md5)) {
					MJLogger.v("zdxcache", " --- failed 44");
					setDownloadState(AdDownLoadState.ONFAILED);
					return null;
				}
				ReentrantLock lock;
				synchronized (lockMonitor) {
					if (urlLockMap.containsKey(holderImgUrl) && urlLockMap.get(holderImgUrl) != null) {
						lock = urlLockMap.get(holderImgUrl);
					} else {
						lock = new ReentrantLock();
						urlLockMap.put(holderImgUrl, lock);
					}
				}
				try {
					// The path joins the cache root, the position and the parsed name, e.g.
					// position "3" and name "a.jpg" give the root + "3" + separator + "a.jpg".
					final File picFile = new File(AdUtil.PATH_CACHE_HOLDER_AD + adCommon.position + FilePathUtil.FILE_URL_SEPARATOR + name);
					// Acquired inside the try, so an interruption while waiting is handled by the
					// catch below and marks the task ONFAILED.
					lock.lockInterruptibly();
					MJLogger.v("zdxcache", " --- " + "下载链接-" + "-" + holderImgUrl);
					new DownloadRequest(picFile, holderImgUrl, new ProgressListener() {
						@Override
						public void update(long bytesRead, long contentLength, boolean done) {
							if (!done && contentLength != -1) {
								MJLogger.v("zdxcache", " 下载进度-  " + Integer.parseInt(formatPercent(bytesRead, contentLength, 0)));
							}
						}
					}).download(new DownloadRequest.DownloadCallback() {
						@Override
						public void onFailed(MJException error) {
							MJLogger.e("zdxcache", error);
							FileTool.deleteFile(picFile.getAbsolutePath());
							setDownloadState(AdDownLoadState.ONFAILED);
						}

						@Override
						public void onSuccess() {
							MJLogger.i("zdxcache", picFile.getPath() + " pic下载成功");
							// The md5 parsed from the URL is the checksum the file must match; a
							// mismatch deletes the file.
							if (AdFileUtil.checkFilePassword(picFile, md5)) {
								MJLogger.i("zdxcache", picFile.getPath() + " pic" + "   校验成功");
								adCommon.videoFilePath = picFile.getPath(); //赋值动态广告文件路径以供展示     注意是在校验通过后才赋值
								setDownloadState(AdDownLoadState.SUCCESS);
							} else {
								MJLogger.i("zdxcache", picFile.getPath() + " pic" + "  但校验失败");
								AdFileUtil.deleteFile(picFile);
								setDownloadState(AdDownLoadState.ONFAILED);
							}
						}
					});
				} catch (Exception e) {
					// Any exception also removes a partly written file, so a later attempt starts
					// from nothing.
					setDownloadState(AdDownLoadState.ONFAILED);
					File file = new File(AdUtil.PATH_CACHE_HOLDER_AD + adCommon.position + File.separator + name);
					if (file.exists()) {
						MJLogger.e("zdxcache", e + "" + "   异常时删除广告文件 ");
						AdFileUtil.deleteFile(file);
					}
				} finally {
					MJLogger.e("zdxcache", "释放锁");
					// The lock is released as soon as download returns, and only if this thread
					// actually acquired it.
					if (lock.isHeldByCurrentThread()) {
						lock.unlock();
					}
				}
			} else {
				MJLogger.v("zdxcache", " --- failed 33");
				setDownloadState(AdDownLoadState.ONFAILED);
			}
		} else {
			setDownloadState(AdDownLoadState.ONFAILED);
		}
		return null;
	}


}
