/*
 * Downloads one weather-egg ad zip, checks it against the expected MD5, unpacks it into a folder
 * named after that MD5 inside the zip directory, and records it through AdEggDBManager. Each
 * outcome is reported through setDownloadState and, when one was given, the IAdEggSyncDownload
 * listener. Two locks keep duplicate work apart: a ReentrantLock per URL, held in the shared
 * static map under sMapLock, and a file lock on a sibling ".lock" file. The finally block releases
 * both locks and deletes the lock file and any zip left behind.
 */
package com.dradenix.mjad.download.task;

import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdPublish;
import com.dradenix.mjad.common.db.AbsZipDBManager;
import com.dradenix.mjad.common.db.AdEggDBManager;
import com.dradenix.mjad.download.IAdEggSyncDownload;
import com.dradenix.mjad.download.interfaces.IAdPreloadCallback;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.requestcore.DownloadRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.ProgressListener;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.concurrent.locks.ReentrantLock;

public class AdDynamicEggDownLoadTask extends AbsDownLoadZipTask {
	/**
	 * Copied from adPublish.cacheLabeling; when non-empty it is stored with setNewBgExistCache
	 * after a success, on both the already-unpacked path and the fresh-unzip path.
	 */
	private String cacheLabel;
	/**
	 * Null when the two-argument constructor is used, so every notification checks it first.
	 */
	private IAdEggSyncDownload syncListener;

	public AdDynamicEggDownLoadTask(AdPublish adPublish, String zipSaveLocalPath) {
		super(String.valueOf(adPublish.adId), zipSaveLocalPath, adPublish.url, adPublish.endTime);
		this.cacheLabel = adPublish.cacheLabeling;
	}


	public AdDynamicEggDownLoadTask(AdPublish adPublish, String zipSaveLocalPath, IAdEggSyncDownload listener) {
		super(String.valueOf(adPublish.adId), zipSaveLocalPath, adPublish.url, adPublish.endTime);
		this.cacheLabel = adPublish.cacheLabeling;
		this.syncListener = listener;
	}

	/**
	 * Returns value/sum as a percentage rounded HALF_UP to scale fraction digits in the default
	 * locale, e.g. 512 of 2048 with scale 0 gives "25" and 2 of 3 gives "67"; callers pass scale
	 * 0, so the result has no fraction for Integer.parseInt.
	 */
	private String formatPercent(double value, double sum, int scale) {
		DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
		df.setMaximumFractionDigits(scale);
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(value / sum * 100);
	}

	@Override
	protected AbsZipDBManager initAbsZipDBManager() {
		return new AdEggDBManager();
	}

	@Override
	protected String setLocalDir() {
		return AdUtil.PATH_WEATHER_EGG_AD;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The zip is named after the expected MD5, so it sits next to the folder the unzip step
		// creates under the same name.
		final File zipFile = new File(mZipFilePath + "/" + mFileMD5 + ".zip");
		ReentrantLock lock;
		// The lookup and put happen together under sMapLock, so two tasks for the same URL always
		// share one lock; a key mapped to null is given a fresh lock.
		synchronized (sMapLock) {
			if (sLockMap.containsKey(mDynamicZipUrl) && sLockMap.get(mDynamicZipUrl) != null) {
				lock = sLockMap.get(mDynamicZipUrl);
			} else {
				lock = new ReentrantLock();
				sLockMap.put(mDynamicZipUrl, lock);
			}
		}
		final File lockFile = new File(mZipFilePath + "/" + mFileMD5 + ".lock");
		MojiAdPreference adPreference = new MojiAdPreference();
		// An empty URL skips all file work and goes straight to the failure branch at the end.
		if (!TextUtils.isEmpty(mDynamicZipUrl)) {
			MJLogger.d("AdEggSyncDownloader", "下载链接 ->" + mDynamicZipUrl);
			File file = new File(mZipFilePath);
			// A failed mkdirs is only logged; the download then fails on its own and reports
			// through onFailed or the catch below.
			if (!file.exists()) {
				if (!file.mkdirs()) {
					MJLogger.w("AdEggSyncDownloader", "File mkdirs failed");
				}
			}
			// An existing unzipped folder counts as already downloaded. No checksum is recomputed on
			// this path and the file lock is not taken.
			if (new File(mZipFilePath + "/" + mFileMD5).exists()) {
				if (!TextUtils.isEmpty(cacheLabel)) {
					adPreference.setNewBgExistCache(cacheLabel);
				}
				setDownloadState(IAdPreloadCallback.AdDownLoadState.SUCCESS);
				if (syncListener != null)
					syncListener.onSuccess();
				MJLogger.v("AdEggSyncDownloader", mZipFilePath + "  文件已经存在，校验一致。无需下载.");
			} else {
				// The file lock is taken before the in-process lock; mFL1 may be null, which the
				// finally block checks.
				FileTool.MJFileLock mFL1 = FileTool.lockOnFile(lockFile);
				try {
					// If the thread is interrupted while waiting, the InterruptedException lands
					// in the catch below and the task is marked ONFAILED.
					lock.lockInterruptibly();
					// The finally block deletes the zip and releases both locks right after this
					// call returns, so the callbacks' work has to be done by then.
					new DownloadRequest(zipFile, mDynamicZipUrl, new ProgressListener() {
						@Override
						public void update(long bytesRead, long contentLength, boolean done) {
							MJLogger.v("AdEggSyncDownloader", " 下载进度-  " + bytesRead + "    total- " + contentLength + "   done- " + done);
							// A contentLength of -1 means the size is unknown, and no percentage
							// can be computed from it.
							if (!done && contentLength != -1) {
								MJLogger.v("AdEggSyncDownloader", " 下载进度-  " + Integer.parseInt(formatPercent(bytesRead, contentLength, 0)));
							}
						}
					}).downloadSync(new DownloadRequest.DownloadCallback() {
						@Override
						public void onFailed(MJException error) {
							MJLogger.e("AdEggSyncDownloader", error);
							FileTool.deleteFile(zipFile.getAbsolutePath());
							setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
							if (syncListener != null)
								syncListener.onFailed();
						}

						@Override
						public void onSuccess() {

							MJLogger.v("zdxmd5AdEggSyncDownloader", "  下载链接-- " + mDynamicZipUrl);
							MJLogger.v("zdxmd5AdEggSyncDownloader", "   本地文件路径--   " + zipFile.getPath().toString());
							MJLogger.v("zdxmd5AdEggSyncDownloader", "  服务器下发的MD5值-- " + mFileMD5);
							MJLogger.v("zdxmd5AdEggSyncDownloader", "  客户端计算的MD5-- " + AdFileUtil.getFileMD5String(zipFile));
							// On a mismatch the zip is deleted and never unpacked, so no folder is
							// created and the next run downloads again.
							if (!AdFileUtil.checkFilePassword(zipFile, mFileMD5)) {
								setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
								if (syncListener != null)
									syncListener.onFailed();
								MJLogger.i("AdEggSyncDownloader", " 动态广告下载成功  但校验失败  " + zipFile.getPath().toString());
								FileTool.deleteFile(zipFile.getAbsolutePath()); //压缩包清理
							} else {
								MJLogger.i("AdEggSyncDownloader", zipFile.getPath() + " 动态广告下载成功   校验成功");
								try {
									//解压zip包
									boolean unZipSuccess = AdFileUtil.unZip(zipFile.getPath(), mZipFilePath, mFileMD5);
									File file = new File(mZipFilePath + "/" + mFileMD5);
									if (!unZipSuccess) {
										MJLogger.i("AdEggSyncDownloader", " 动态广告下载成功 解压失败  " + zipFile.getPath().toString() + "");
										// The partial folder is removed so that a later run does
										// not mistake it for a finished unpack.
										FileTool.deleteFile(file.getAbsolutePath());  //zip解压目录
										setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
										if (syncListener != null)
											syncListener.onFailed();
									} else {
										// The directory is recorded with the deadline held by the
										// superclass only after the unzip succeeds.
										updateZipDB(mZipFilePath, mDeadLine);
										setDownloadState(IAdPreloadCallback.AdDownLoadState.SUCCESS);
										if (syncListener != null)
											syncListener.onSuccess();
										if (!TextUtils.isEmpty(cacheLabel)) {
											adPreference.setNewBgExistCache(cacheLabel);
										}
									}
								} catch (IOException e) {
									File file = new File(mZipFilePath + "/" + mFileMD5);
									MJLogger.i("AdEggSyncDownloader", " 动态广告下载成功 解压失败  " + zipFile.getPath().toString() + "");
									FileTool.deleteFile(file.getAbsolutePath()); //zip解压目录
									setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
									if (syncListener != null)
										syncListener.onFailed();
								} finally {
									//无论解压成功或是失败  删除压缩包
									MJLogger.i("AdEggSyncDownloader", "动态广告下载成功  4444444  " + zipFile.getPath().toString());
									FileTool.deleteFile(zipFile.getAbsolutePath()); //压缩包清理
								}

							}
						}
					});
				} catch (Exception e) {
					MJLogger.e("AdEggSyncDownloader", e);
					setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
					if (syncListener != null)
						syncListener.onFailed();
				} finally {
					// The file lock is released before its lock file is deleted.
					if (mFL1 != null) {
						MJLogger.i("AdEggSyncDownloader", "动态广告下载成功  释放文件锁  ");
						mFL1.release();
					}
					try {
						//解锁full包的本地保存路径，用于下次download
						if (lockFile.exists()) {
							MJLogger.e("AdEggSyncDownloader", " 清理文件锁" + lockFile.getAbsolutePath());
							FileTool.deleteFile(lockFile.getAbsolutePath());
						}
						if (zipFile.exists()) {  //zip存在即删除
							MJLogger.e("AdEggSyncDownloader", " 清理压缩包文件 " + zipFile.getAbsolutePath());
							FileTool.deleteFile(zipFile.getAbsolutePath());
						}
					} catch (Exception e) {
						MJLogger.e("AdEggSyncDownloader", e);
					}
					// If lockInterruptibly threw before acquiring, the lock is not held, and
					// calling unlock would throw IllegalMonitorStateException.
					if (lock.isHeldByCurrentThread()) {
						lock.unlock();
					}
				}
			}
		} else {
			setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
			if (syncListener != null)
				syncListener.onFailed();
		}
		return null;
	}

}
