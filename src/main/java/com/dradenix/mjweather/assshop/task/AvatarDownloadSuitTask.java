/*
 * Runs one background job that fetches an avatar package, installs it under the avatar folder for
 * its prefix, optionally splits it into images, then fetches and unpacks the avatar's voice zip.
 * doInBackground runs these stages in order, retrying the package download, the install and the
 * split once each, and stops at the first stage that still fails. Shared fields carry state
 * between the worker and the UI callbacks: downloadPath is set by downloadAvatar before the
 * install reads it, and isDownloadPhase and totalSizeKb decide how onProgressUpdate scales values.
 * The listener sees progress on a 0 to 1000 scale: 0 to 500 for package bytes, then stage values
 * offset by 500.
 */
package com.dradenix.mjweather.assshop.task;

import android.text.TextUtils;

import com.dradenix.mjad.avatar.data.AVATAR_STATUS;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.db.AvatarDBManager;
import com.dradenix.mjweather.assshop.voice.VoicePathManger;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import moji.com.mjweather.R;

import okhttp3.OkUrlFactory;

/**
 * 下载形象和机器人声音都用地址
 * 
 */
public class AvatarDownloadSuitTask extends MJAsyncTask<Void, Integer, Boolean> {
	/**
	 * Marks the task busy and the avatar as downloading before the worker starts; isWorking is
	 * cleared again only in onPostExecute or onCancelled, after the listener has been told.
	 */
	@Override
	protected void onPreExecute() {
		isWorking = true;
		super.onPreExecute();
		avatarInfo.status = AVATAR_STATUS.AVATAR_STATE_DOWNLOADING;
	}

	private static final String TAG = "AvatarDownloadSuitTask";

	private AvatarInfo avatarInfo;
	private AvatarDownloadTask.OnDownLoadListener downLoadListener;
	/**
	 * Chooses how onProgressUpdate reads its values: while true, values[1] is kilobytes received
	 * against totalSizeKb; once false, values[0] is a stage value offset by 500.
	 */
	private boolean isDownloadPhase = true;
	/**
	 * Set from outside or by onCancelled; only downloadAvatar reads it (before connecting, after
	 * the response code and between chunks), so the install, split and voice steps do not check
	 * it.
	 */
	public boolean cancelDownload = false;
	public volatile boolean isWorking = false;
	/**
	 * Package size in kilobytes by integer division of the content length, so a 3000-byte body
	 * gives 2.
	 */
	private int totalSizeKb;
	/**
	 * Local package file set by downloadAvatar; doInBackground reads its extension to choose
	 * between unzipping and copying, and deletes it after a split.
	 */
	private String downloadPath;

	public AvatarDownloadSuitTask(AvatarInfo avatarInfo,
			AvatarDownloadTask.OnDownLoadListener downLoadListener) {
		// The avatarInfo reference is kept as given, so the status and progress set by the
		// callbacks land on the caller's object.
		super(ThreadPriority.NORMAL);
		this.avatarInfo = avatarInfo;
		this.downLoadListener = downLoadListener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean downLoadResult = false;
		if (avatarInfo != null) {
			int avatarId = avatarInfo.id;
			String avatarPrefix = avatarInfo.prefix;

			// 1, 下载形象图包
			int downLoadTimes = 0;
			// The post-increment test lets the body run at most twice: counts 0 and 1 pass, 2
			// stops; the install and split loops use the same bound.
			while (!downLoadResult && downLoadTimes++ <= 1) {
				downLoadResult = downloadAvatar();
			}
			if (!downLoadResult) {
				MJLogger.w(TAG, "Avatar download failed!");
				return false;
			}

			// From here on, published values are stage values rather than kilobyte counts.
			isDownloadPhase = false;
			// 2, 解析文件
			boolean unZipResult = false;
			int unzipTimes = 0;
			while (!unZipResult && unzipTimes++ <= 1) {
				// downloadPath ends in zip only when downloadAvatar took the same official-type
				// branch, so this choice matches how the file was saved.
				if (avatarInfo.type == AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id
						&& downloadPath.endsWith("zip")) {
					unZipResult = unzipFile(
							downloadPath,
							AvatarImageUtil.AVATAR_FILE_PATH
									+ "avatar"
									+ avatarPrefix);
				} else {
					// A non-zip package is a single picture, copied into the avatar folder under a
					// file name built from the prefix.
					unZipResult = copyFile(
							downloadPath,
							AvatarImageUtil.AVATAR_FILE_PATH
									+ "avatar"
									+ avatarPrefix + "/"
									+ "avatarDefault7_"
									+ avatarInfo.prefix + ".png");
				}
			}

			// 3，解析文件失败
			if (!unZipResult) {
				MJLogger.w(TAG, "Avatar unzip failed!");
				return false;
			}
			// Shown as 550 of 1000 after the offset in onProgressUpdate.
			publishProgress(50);

			// 4, 拆分配置文件，解析数据
			boolean avatarSpliteSuccess = unZipResult;
			// Splitting runs only when AvatarImageUtil reports the avatar files missing; otherwise
			// avatarSpliteSuccess keeps the install result and the downloaded package is left on
			// disk.
			boolean needSpliteAvatar = AvatarImageUtil
					.isAvatarFileNotExisted(
							AvatarImageUtil.getAvatarId(),
							avatarPrefix, avatarInfo.type);
			if (needSpliteAvatar) {
				AvatarImageUtil.SpliteProgressListener spliteProgressListener = new AvatarImageUtil.SpliteProgressListener() {
					@Override
					public void progressUpdate(double progress) {
						// Places split progress after the install's 50; for example a progress of
						// 0.5 gives 50 + 75 - 1 = 124, shown as 624.
						publishProgress(50 + (int) Math
								.floor(progress * 150) - 1);
					}
				};
				avatarSpliteSuccess = false;
				int spliteTimes = 0;
				while (!avatarSpliteSuccess && spliteTimes++ <= 1) {
					// Each split attempt holds AvatarImageUtil.LOCK, so it cannot overlap other
					// code that takes the same lock.
					synchronized (AvatarImageUtil.LOCK) {
						avatarSpliteSuccess = AvatarImageUtil
								.spliteDownloadPic(
										AvatarImageUtil.getAvatarConfigFilePath(avatarPrefix),
										avatarPrefix, avatarId,
										spliteProgressListener);
					}
				}

				if (!avatarSpliteSuccess) {
					MJLogger.w(TAG, "Avatar splite failed!");
					return false;
				}
				// The package is removed only after a successful split; runs that fail return
				// before this point, and downloadAvatar deletes any existing file before writing
				// again.
				deleteFileByPath(downloadPath);
				publishProgress(200); // 以上拆分完成100%
			}

			// 5，下载声音
			boolean downloadVoice = downloadVoice();

			// The avatar is written to the database only when both the split or install and the
			// voice succeeded, and never for entries whose strartDate is ad_suit_avatar.
			if (avatarSpliteSuccess && downloadVoice) {
				if (!"ad_suit_avatar".equals(avatarInfo.strartDate)) {
					new AvatarDBManager().ReInsertNewAvatar(avatarInfo);
				}
			}

			return (avatarSpliteSuccess && downloadVoice) ? true : false;
		}

		// Reached only when avatarInfo is null, giving false.
		return downLoadResult;
	}

	@Override
	protected void onCancelled(Boolean result) {
		super.onCancelled(result);
		// Progress is reset only when the cancelled run had not succeeded; the same
		// download-status property as a failed run is then reported.
		if (avatarInfo != null && !result) {
			avatarInfo.progress = 0;
		}
		// Setting the flag also makes onProgressUpdate ignore any progress published after
		// cancelling.
		cancelDownload = true;
		totalSizeKb = 0;
		if (downLoadListener != null) {
			downLoadListener.onDownCancel();
		}
		isWorking = false;
		if (avatarInfo != null) {
			EventManager.getInstance().notifEvent(
					EVENT_TAG.DOWNLOAD_STATUS,
					String.valueOf(avatarInfo.id),
					EventParams.getProperty("2"));
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Failure reports property 2 and, except for ad_suit_avatar entries, shows a network error
		// toast, whichever stage failed; success reports property 1.
		if (!result) {
			EventManager.getInstance().notifEvent(
					EVENT_TAG.DOWNLOAD_STATUS,
					String.valueOf(avatarInfo.id),
					EventParams.getProperty("2"));
			if (!"ad_suit_avatar".equals(avatarInfo.strartDate)) {
				ToastTool.showToast(R.string.network_exception);
			}
		} else {
			EventManager.getInstance().notifEvent(
					EVENT_TAG.DOWNLOAD_STATUS,
					String.valueOf(avatarInfo.id),
					EventParams.getProperty("1"));
		}
		totalSizeKb = 0;
		if (downLoadListener != null) {
			downLoadListener.onDownFinished(result);
		}
		isWorking = false;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (!cancelDownload) {
			float downloadProgress;
			if (isDownloadPhase) {
				// For example, a totalSizeKb of 2000 and a values[1] of 500 give 500 / 2000 * 500
				// = 125; a zero size keeps the bar at 0.
				downloadProgress = totalSizeKb > 0 ? (float) values[1] / totalSizeKb * 500 : 0;
			} else {
				// Stage values such as 50 after the install, 200 after the split, 200 to 300 while
				// the voice downloads and 300 to 500 while it unzips become 550 to 1000.
				downloadProgress = values[0] + 500f;
			}
			MJLogger.d(TAG, "downloadProgress:" + downloadProgress);
			if (downLoadListener != null) {
				downLoadListener.onProgressUpdate(downloadProgress);
			}
		}
	}

	private boolean downloadAvatar() {
		HttpURLConnection urlConn = null;
		try {
			File file;
			// An empty durl still creates the folder, then new URL on the empty string throws
			// MalformedURLException, which the outer catch turns into false.
			String path = !TextUtils.isEmpty(avatarInfo.durl) ? avatarInfo.durl
					: "";
			// 如果path为空这里也要创建文件夹
			File dir = new File(AvatarImageUtil.AVATAR_FILE_PATH
					+ "avatar" + avatarInfo.prefix
					+ "/");
			if ((!dir.exists()) && (!dir.mkdirs())) {
				MJLogger.w(TAG, "File mkdirs failed");
			}
			// 判断是zip包还是图片
			if (avatarInfo.type == AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id
					&& path.endsWith("zip")) {
				// The package is named by id directly under AVATAR_FILE_PATH, outside the prefix
				// folder, so clearing that folder below does not remove it.
				downloadPath = AvatarImageUtil.AVATAR_FILE_PATH
						+ "avatar" + avatarInfo.id
						+ ".zip";
			} else {
				downloadPath = AvatarImageUtil.AVATAR_FILE_PATH
						+ "avatar" + avatarInfo.id
						+ ".png";
			}

			file = new File(downloadPath);
			// Any earlier package with this id is deleted and an empty file is created, so each
			// attempt writes from scratch.
			if (fileExists(downloadPath)) {
				deleteFileByPath(downloadPath);
			}
			// 如果文件不存在则创建文件
			if (!file.exists() && !file.createNewFile()) {
				MJLogger.w(TAG, "File create failed");
			}

			InputStream is = null;
			FileOutputStream fos = null;
			if (cancelDownload) {
				return false;
			}
			URL url = new URL(path);
			// 创建连接
			urlConn = new OkUrlFactory(RequestManagerCenter.getInstance().getClient()).open(url);
			try {

				urlConn.setRequestMethod("GET");
				urlConn.setConnectTimeout(5 * 1000);
				// Any status other than 200 fails the attempt, and doInBackground may retry once.
				if (urlConn.getResponseCode() == 200) {
					final int fileLength = urlConn.getContentLength();

					isDownloadPhase = true;
					// If the server sends no content length, getContentLength returns -1 and
					// totalSizeKb becomes 0, so download progress stays at 0.
					totalSizeKb = fileLength / 1024;
					if (cancelDownload) {
						return false;
					}
					// Sends the size first with a zero received count, so the listener sees 0
					// before any bytes arrive.
					publishProgress(fileLength / 1024, 0);
					is = urlConn.getInputStream();

					if (is != null) {
						fos = new FileOutputStream(file);

						byte[] buf = new byte[4096];
						int ch = -1;
						int process = 0;
						while ((ch = is.read(buf)) != -1) {
							if (cancelDownload) {
								return false;
							}
							fos.write(buf, 0, ch);
							process += ch;
							// The published count is cumulative kilobytes, so ten 4096-byte chunks
							// report 40.
							publishProgress(0, process / 1024);

						}
						// 已有旧配置时清空形象目录
						if (AvatarImageUtil.isAvatarConfigExisted(
								avatarInfo.id, avatarInfo.prefix)) {
							deleteFolderContents(AvatarImageUtil.AVATAR_FILE_PATH
									+ "avatar"
									+ avatarInfo.prefix + "/");
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			} catch (Exception e) {
				MJLogger.e(TAG, e.getMessage());
				return false;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception ex) {
						MJLogger.e(TAG, ex);
					}
				}

				if (fos != null) {
					try {
						fos.close();
					} catch (Exception ex) {
						MJLogger.e(TAG, ex);
					}
				}
			}
		} catch (Exception e) {
			MJLogger.e(TAG, e.getMessage());
			return false;
		} finally {
			if (urlConn != null) {
				// 释放网络连接资源
				urlConn.disconnect();
			}
		}
		// True only after the whole body was read with no cancel.
		return true;
	}

	private boolean downloadVoice() {
		String voiceUrl = "";
		String voicePath = "";

		// The event is reported before the checks, so it is sent even when the avatar has no
		// voice.
		EventManager.getInstance().notifEvent(
				EVENT_TAG.VOICE_DOWNLOAD_CLOCK_CLICK,
				String.valueOf(avatarInfo.voiceId));

		// A missing voice URL or a voiceId of 0 counts as success and publishes 500, which the
		// listener sees as 1000, complete.
		if (TextUtils.isEmpty(avatarInfo.voiceUrl)) {
			publishProgress(500);
			return true;
		}
		if (avatarInfo.voiceId == 0) {
			// 某些形象的声音时0表示没声音
			publishProgress(500);
			return true;
		}
		voiceUrl = avatarInfo.voiceUrl;
		VoicePathManger voicePathManger = new VoicePathManger();
		voicePath = voicePathManger.getVoiceFolderById(avatarInfo.voiceId);

		/**** 读取网络声音数据 *****/
		int count = 0;
		int chunkCount = 0;
		byte[] data = new byte[4096];
		InputStream is = null;
		OutputStream os = null;
		HttpURLConnection urlconn = null;
		try {
			URL url = null;
			// The zip is written inside the folder VoicePathManger returns for this voiceId, then
			// unpacked into that same folder.
			File sdCard = new File(voicePath + "voice.zip");
			url = new URL(voiceUrl);
			urlconn = new OkUrlFactory(RequestManagerCenter.getInstance().getClient()).open(url);
			urlconn.setConnectTimeout(2000);
			urlconn.setReadTimeout(2000);
			// 获得长度
			int s = urlconn.getContentLength();
			os = new FileOutputStream(sdCard);
			is = urlconn.getInputStream();
			while ((count = is.read(data)) != -1) {
				chunkCount++;
				os.write(data, 0, count);
				int p = 0;
				if (s > 0) {
					// The percentage is estimated from whole buffers: for an s of 40960, after 5
					// chunks it is 5 * 4096 * 100 / 40960 = 50, published as 250 and shown as 750;
					// a short last chunk can push it past 100, hence the cap.
					p = (chunkCount * data.length * 100) / s;
				}
				if (p > 100) {
					p = 100;
				}
				p = p + 200;
				publishProgress(p);
			}

			// The unzip result becomes the voice step's result and, through it, doInBackground's.
			return unZipVoiceFile(sdCard.getAbsolutePath(),
					voicePath, s);

		} catch (MalformedURLException e) {
			MJLogger.e(TAG, e);
			return false;
		} catch (IOException e) {
			MJLogger.e(TAG, e);
			return false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				MJLogger.e(TAG, e);
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				MJLogger.e(TAG, e);
			}
		}
	}

	/**
	 * Entries are written under filePath; entries whose resolved path leaves the target folder are
	 * skipped. Returns false when a folder cannot be created or an entry cannot be read or
	 * written.
	 */
	public boolean unZipVoiceFile(String zipfilePath, String filePath, long s) {
		InputStream inputStream = null;
		BufferedInputStream bufferedInputStream = null;
		ZipInputStream zin = null;
		FileOutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(zipfilePath);
			bufferedInputStream = new BufferedInputStream(inputStream);
			zin = new ZipInputStream(bufferedInputStream);
			File dir = new File(filePath);
			// An existing directory is used as it is; otherwise it must be creatable or the unzip
			// fails.
			if (dir.exists() && dir.isDirectory()) {
			} else {
				if (!dir.mkdirs()) {
					return false;
				}

			}
			int count = 0;
			long totalCount = 0;
			float percert = 0;
			byte data[] = new byte[1024];
			for (ZipEntry entry; (entry = zin.getNextEntry()) != null;) {
				String temp = entry.getName();
				File entryFile = new File(filePath + temp);
				if (!isInsideFolder(dir, entryFile)) {
					MJLogger.w(TAG, "Zip entry outside target folder: " + temp);
					continue;
				}
				// Progress adds compressed entry sizes, directory entries included, and compares
				// them with the downloaded zip length s, which also measures compressed data.
				totalCount = totalCount + entry.getCompressedSize();
				if (entry.isDirectory()) {
					// 目录条目不更新进度
					if (entryFile.mkdirs()) {
						continue;
					} else {
						return false;
					}
				} else {
					outputStream = null;
					try {
						outputStream = new FileOutputStream(entryFile,
								false);
						while ((count = zin.read(data)) != -1) {
							outputStream.write(data, 0, count);
						}
					} catch (IOException e) {
						MJLogger.e(TAG, e);
						return false;
					} finally {
						if (outputStream != null) {
							try {
								outputStream.close();
								// closeEntry runs only when the output file was opened.
								zin.closeEntry();
							} catch (IOException e) {
								MJLogger.e(TAG, e);
							}
						}

					}
				}
				// For example, 20480 compressed bytes against an s of 40960 give 100, published as
				// 400 and shown as 900; the cap keeps the published value at 500 or below.
				percert = ((float) totalCount / s) * 200;
				if (percert > 200) {
					percert = 200;
				}
				publishProgress(300 + (int) percert);

			}

		} catch (Exception e) {
			MJLogger.e(TAG, e);
			return false;
		} finally {
			try {
				if (zin != null) {
					zin.close();
				}
				if (bufferedInputStream != null) {
					bufferedInputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				MJLogger.e(TAG, e);
			}
		}

		return true;
	}

	private boolean unzipFile(String fileName, String folderPath) {
		MJLogger.v(
				"zipdebug",
				"unZipFile() called with: " + "filePath = [" + fileName
						+ "], folderPath = [" + folderPath + "]");
		// 创建压缩文件
		File file = new File(fileName);
		// 创建文件输出路径
		File destFile = new File(folderPath);
		// 防止外部目录存在，如 /mnt/sdcard/scan/
		if (!destFile.exists() && !destFile.mkdirs()) {
			MJLogger.w(TAG, "File mkdirs failed");
		}
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(file);

			@SuppressWarnings("unchecked")
			Enumeration<ZipEntry> enumeration = (Enumeration<ZipEntry>) zipFile
					.entries();
			while (enumeration.hasMoreElements()) {
				ZipEntry zipEntry = enumeration.nextElement();
				// Entry names are joined to folderPath with a separator, so an entry a/b.png lands
				// at folderPath/a/b.png.
				String str = folderPath + File.separator + zipEntry.getName();
				MJLogger.d(TAG, "str:" + str);
				// Re-encodes the joined path's characters as ISO-8859-1 bytes and decodes them as
				// GB2312; the re-decoded path is the one checked and written.
				str = new String(str.getBytes("8859_1"), "GB2312");
				// 如果是文件，就先创建一个文件,然后用IO流把内容copy过去
				File f = new File(str);
				if (!isInsideFolder(destFile, f)) {
					MJLogger.w(TAG, "Zip entry outside target folder: " + zipEntry.getName());
					continue;
				}
				if (zipEntry.isDirectory()) {
					// A directory entry only needs its folder; a failure to create it is logged,
					// and files below it still create their own parents.
					if (!f.isDirectory() && !f.mkdirs()) {
						MJLogger.w(TAG, "File mkdirs failed");
					}
					continue;
				}
				// 创建个文件目录
				if (!f.exists()) {
					File parent = f.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}
					if (!f.createNewFile()) {
						MJLogger.w(TAG, "File create failed");
					}
				}
				// 将压缩文件内容写入到这个文件中
				copyZipEntry(zipFile, zipEntry, f);
			}
		} catch (Exception e) {
			MJLogger.v("zipdebug", "unZipFile: " + e);
			MJLogger.e(TAG, "zipFile Exception " + e.getMessage());
			return false;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					MJLogger.w(TAG, e.getMessage());
				}
			}
		}
		return true;
	}

	/**
	 * Compares canonical paths, which resolve .. and links, and appends a separator to the base so
	 * that a sibling such as /data/avatarA2 does not count as inside /data/avatarA; the folder
	 * itself counts as inside, and an IOException fails the caller's unzip.
	 */
	private static boolean isInsideFolder(File folder, File target) throws IOException {
		String base = folder.getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	private void copyZipEntry(ZipFile zipFile, ZipEntry zipEntry, File f) {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = zipFile.getInputStream(zipEntry);
			os = new FileOutputStream(f);
			// 写入文件内容
			int c;
			byte[] by = new byte[8 * 1024];
			// read with a non-empty buffer returns at least one byte or -1, so testing > 0 ends
			// the loop at end of stream.
			while ((c = is.read(by)) > 0) {
				os.write(by, 0, c);
			}
		} catch (Exception e) {
			MJLogger.w(TAG, e.getMessage());
			throw new RuntimeException(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					MJLogger.w(TAG, e.getMessage());
				}
			}
			if (os != null) {
				try {
					os.flush();
					os.close();
				} catch (Exception e) {
					MJLogger.w(TAG, e.getMessage());
				}
			}
		}
	}

	/**
	 * Returns false both for a missing file and for a failed delete, so callers cannot tell the
	 * two apart.
	 */
	private boolean deleteFileByPath(String filePath) {
		File mFile;
		try {
			mFile = new File(filePath);
			return deleteFile(mFile);
		} catch (Exception e) {
			MJLogger.e(TAG, "delFile Exception " + e.getMessage());
			return false;
		}
	}

	private boolean deleteFile(File file) {
		if (file != null && file.exists()) {
			try {
				if (!file.delete()) {
					MJLogger.w(TAG, "File delete failed");
					return false;
				} else {
					return true;
				}
			} catch (Exception e) {
				MJLogger.e(TAG, "delFile Exception " +e.getMessage());
			}
		}
		return false;
	}

	/**
	 * Empties the folder and then removes it; gives false if the folder itself cannot be removed,
	 * otherwise the contents result.
	 */
	private boolean deleteFolder(String folderPath) {
		boolean result = false;
		try {
			// 删除完里面所有内容
			result = deleteFolderContents(folderPath);
			// 删除空文件夹
			String filePath = folderPath;
			File myFilePath = new File(filePath);
			if (!myFilePath.delete()) {
				MJLogger.w(TAG, "File delete failed");
				return false;
			}

			return result;
		} catch (Exception e) {
			MJLogger.e(TAG, "delFolder Exception " + e.getMessage());
			return result;
		}
	}

	private boolean deleteFolderContents(String folderPath) {
		// result is never changed, so the method reports true whatever happens; failed deletes
		// only show in the log.
		boolean result = true;
		File file = new File(folderPath);
		// 返回true，说明这个文件存在
		if (file.exists() && file.isDirectory()) {
			String[] files = file.list();
			for (String tempFile : files) {

				File delResult = null;
				if (folderPath.endsWith(File.separator)) {
					delResult = new File(folderPath + tempFile);
				} else {
					delResult = new File(folderPath + File.separator + tempFile);
				}
				if (delResult.isFile()) {
					if (!delResult.delete()) {
						MJLogger.w(TAG, "File delete failed");
					}

				}

				if (delResult.isDirectory()) {
					// 递归，再次进行删除
					deleteFolderContents(folderPath + "/" + tempFile);

					deleteFolder(folderPath + "/" + tempFile);
				}
			}
		}

		return result;
	}

	private boolean copyFile(String src, String target) {

		FileInputStream fis = null;
		FileOutputStream fos = null;

		try {
			File file = new File(src);
			// A missing source counts as success with nothing copied, so doInBackground goes on to
			// the split check.
			if (file.exists() == false) {
				return true;

			} else {
				fis = new FileInputStream(src);
				fos = new FileOutputStream(target);

				byte[] buffer = new byte[8 * 1024];
				int count = -1;
				while ((count = fis.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				fos.flush();
				return true;
			}
		} catch (Exception e) {
			MJLogger.e(TAG, "copyFile Exception "+e.getMessage());

		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				MJLogger.w(TAG, e.getMessage());
			}

		}

		// Reached only after an exception during the copy.
		return false;
	}

	private boolean fileExists(String fileName) {
		try {
			File file = new File(fileName);
			return file.exists();
		} catch (Exception e) {

			return false;
		}
	}

	/**
	 * Three callbacks with the same names as those the task calls on its listener: one for a
	 * cancelled run, one with the overall result, and one with the combined 0 to 1000 progress.
	 */
	public interface OnDownLoadListener {
		public void onDownCancel();

		public void onDownFinished(boolean avatarDownloadResult);

		public void onProgressUpdate(float progress);
	}
}
