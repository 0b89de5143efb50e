/*
 * State while an avatar is downloading. It shows the progress ring at the info's current progress,
 * ignores clicks, and maps the download outcome to AVAILABLE on success or REDOWNLOAD on failure.
 */
package com.dradenix.mjweather.assshop.control.state;

import android.view.View;

import com.dradenix.mjad.avatar.data.AVATAR_STATUS;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.data.avatar.AvatarViewHolder;
import com.dradenix.mjweather.assshop.task.AvatarDownloadTask;

public class DownloadingState extends AvatarState {

	public DownloadingState(AvatarInfo mAvatarData) {
		super(mAvatarData);
	}

	@Override
	public void handleChange(boolean flag, Object obj) {
		// flag is the success result; obj is ignored.
		if (flag) {
			mAvatarData.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
		} else {
			mAvatarData.status = AVATAR_STATUS.AVATAR_STATE_REDOWNLOAD;
		}
	}

	@Override
	public void setViewState(AvatarViewHolder holder) {
		holder.llAvatarDownload.setVisibility(View.VISIBLE);
		holder.tvAvatarDownload.setVisibility(View.GONE);

		holder.roundProgressBar.setVisibility(View.VISIBLE);
		if (mAvatarData != null) {
			holder.roundProgressBar.setProgress(mAvatarData.progress);
		}
	}

	/**
	 * Clicks during a download do nothing.
	 */
	@Override
	public void handleButtonClick(AvatarDownloadTask.OnDownLoadListener mListener) {
		
	}
}
