/*
 * Starts the avatar-and-voice download for one avatar and keeps at most one running task per
 * control. Each start builds a fresh DownloadWeatherAvatarTask from the listener, flags, avatar
 * and view given to the constructor.
 */
package com.dradenix.mjweather.assshop.weather.task;

import android.widget.ImageView;

import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.weather.listener.WeatherDownloadListener;

public class AvatarDownloadControl {

	private final ImageView avatarView;

	private DownloadWeatherAvatarTask weatherDownloadTask;
	public AvatarInfo mAavtarInfo;
	public boolean mHasNotAllVoice;
	public boolean mHasNotAvatarRes;
	public WeatherDownloadListener mDownloadListener;

	public AvatarDownloadControl(
			WeatherDownloadListener downloadListener, boolean hasNotAllVoice,
			boolean mHasNotAvatarRes, AvatarInfo avatarInfo, ImageView avatarView) {
		this.mDownloadListener = downloadListener;
		this.mHasNotAllVoice = hasNotAllVoice;
		this.mHasNotAvatarRes = mHasNotAvatarRes;
		this.mAavtarInfo = avatarInfo;
		this.avatarView = avatarView;

	}

	public void download() {

		  // A call is ignored while the current task's isWorking flag is set. Once a finish,
		  // failure or cancel clears that flag, the next call starts a new download.
		  if(weatherDownloadTask!=null&&weatherDownloadTask.isWorking()){
		      return ;
		  }
		
		weatherDownloadTask = new DownloadWeatherAvatarTask(mDownloadListener);
		weatherDownloadTask.initData(mHasNotAllVoice, 
				                     mHasNotAvatarRes, 
				                     mAavtarInfo,
				                     avatarView);
		weatherDownloadTask.downloadTask();
		
	}
	
	

}
