/*
 * Downloads an avatar's resources and then, unless the avatar id is 2, its voice zip, reporting
 * progress and the outcome to one WeatherDownloadListener. downloadTask sets the busy flag and
 * starts an AvatarDownloadTask on an IO thread. That task's success callback chains into
 * downloadVoiceRes, which runs a DownLoadAndUnzipTask and saves the avatar through
 * AvatarDBManager. isWorking is the shared busy flag: it is set on start and cleared on each
 * finish, failure and cancel path. In this chain, progress reaches 1000 after the avatar
 * resources, moves between 1000 and 2000 while the voice zip loads, and drops to 0 on failure.
 */
package com.dradenix.mjweather.assshop.weather.task;

import android.text.TextUtils;
import android.widget.ImageView;

import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.db.AvatarDBManager;
import com.dradenix.mjweather.assshop.task.AvatarDownloadTask;
import com.dradenix.mjweather.assshop.voice.VoicePathManger;
import com.dradenix.mjweather.assshop.voice.task.DownLoadAndUnzipTask;
import com.dradenix.mjweather.assshop.weather.listener.WeatherDownloadListener;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

public  abstract class  BaseDownloadWeatherAvatarTask extends
		MJAsyncTask<Void, Integer, Boolean> {

	public final WeatherDownloadListener mDownloadListener;
	public boolean mHasAllVoice;
	public boolean mHasAvatarRes;
	public AvatarInfo mAavtarInfo;
	private ImageView avatarView;
	/**
	 * Volatile so that a write from a callback thread is visible to callers of isWorking().
	 */
	public volatile boolean isWorking = false;
	public boolean mdownlodResult;

	public BaseDownloadWeatherAvatarTask(WeatherDownloadListener downloadListener) {
		super(ThreadPriority.NORMAL);
		mDownloadListener = downloadListener;
	}


	public AvatarDownloadTask downloadAvatarResTask;

	public void downloadAvatarRes() {
		// Refuses to start a second nested avatar download while one is still running.
		if (downloadAvatarResTask != null && downloadAvatarResTask.isWorking) {
			return;
		}
		downloadAvatarResTask = new AvatarDownloadTask(mAavtarInfo,
				new AvatarDownloadTask.OnDownLoadListener() {

					@Override
					public void onDownFinished(boolean result) {
						if (result) {
							
							mDownloadListener.onProgressUpdate(1000);
							// Avatar id 2 has no voice step, so it finishes here by saving the
							// avatar and reporting success. Any other id continues to
							// downloadVoiceRes, so the listener hears onDownFinished once, at the
							// end of the chain.
							if (mAavtarInfo.id!=2) {
								downloadVoiceRes();
							}else {
								mDownloadListener.onDownFinished(result, mAavtarInfo.prefix, mAavtarInfo.id);
								 new AvatarDBManager().ReInsertNewAvatar(mAavtarInfo);
								isWorking = false;
							}
						} else {

							mDownloadListener.onProgressUpdate(0);

							isWorking = false;
							mDownloadListener.onDownFinished(result, mAavtarInfo.prefix, 
									mAavtarInfo.id);

						}

					}

					@Override
					public void onProgressUpdate(float progress) {
						mDownloadListener.onProgressUpdate(progress);

					}
					
					@Override
					public void onDownCancel() {
						mDownloadListener.onDownCancel();
						isWorking = false;
					}
					
				});
		downloadAvatarResTask.execute(ThreadType.IO_THREAD);
	}

	public void downloadTask() {
		isWorking = true;
		
		 downloadAvatarRes();
	}

	public void downloadVoiceRes() {
		
		

		String zipUrl = mAavtarInfo.voiceUrl;
		VoicePathManger voice = new VoicePathManger();
		String outPutPath = voice.getVoiceFolderById(mAavtarInfo.voiceId);
		// With no voice URL there is nothing to fetch, so the avatar is saved and success is
		// reported at once.
		if (TextUtils.isEmpty(zipUrl)) {
			new AvatarDBManager().ReInsertNewAvatar(mAavtarInfo);
			mDownloadListener.onDownFinished(true, mAavtarInfo.prefix, mAavtarInfo.id);
			isWorking = false;
			return;
		}

		new DownLoadAndUnzipTask(zipUrl, outPutPath, "voice.zip") {

			@Override
			protected void onCancelled() {
				super.onCancelled();
				
				mDownloadListener.onDownCancel();
				isWorking = false;
				
			}

			@Override
			protected Boolean doInBackground(String... params) {
				// The database insert runs on the background thread after a successful download
				// and unzip, so it is done before onPostExecute reports the result.
				boolean down = super.doInBackground(params);
				if (down) {
					 new AvatarDBManager().ReInsertNewAvatar(mAavtarInfo);
				}
				return down;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);

				if (result) {
					mDownloadListener.onProgressUpdate( 2000);

				} else {
					mDownloadListener.onProgressUpdate(0);

				}
				mDownloadListener.onDownFinished(result, mAavtarInfo.prefix, 
						mAavtarInfo.id);
				isWorking = false;

			}

			@Override
			protected void onProgressUpdate(Integer[] values) {

				super.onProgressUpdate(values);

				// Maps the unzip progress onto the upper half of the scale: a value of 50 becomes
				// 1000 + 50 × 10 = 1500.
				mDownloadListener.onProgressUpdate(1000 + values[0] * 10);

			}

		}.execute(ThreadType.NORMAL_THREAD);
	}

	/**
	 * Stores the flags as given, along with the avatar and view. mAavtarInfo must be set before
	 * downloadTask, because both download steps read it.
	 */
	public void initData(boolean mHasNotAllVoice, boolean mHasNotAvatarRes2,
			AvatarInfo info,ImageView avatarView) {
		mHasAllVoice = mHasNotAllVoice;
		mHasAvatarRes = mHasNotAvatarRes2;
		mAavtarInfo = info;
		this.avatarView = avatarView;
	}


	public boolean isWorking() {
		return isWorking;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		mDownloadListener.onDownCancel();
		isWorking = false;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		isWorking = true;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean result;

		// downloadAvatarRes only starts the nested task on its own thread and returns at once, so
		// the result is whatever mdownlodResult holds right after that start.
		mdownlodResult = false;
		 downloadAvatarRes();

		result = mdownlodResult;
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		super.onPostExecute(result);

		if (result) {

			publishProgress(100);
		} else {

			publishProgress(0);
			isWorking = false;
		}
		mDownloadListener.onDownFinished(true, mAavtarInfo.prefix, mAavtarInfo.id);
		isWorking = false;
	}

	@Override
	protected void onProgressUpdate(Integer[] values) {
		super.onProgressUpdate(values);
		mDownloadListener.onProgressUpdate(values[0]);

	}
}
