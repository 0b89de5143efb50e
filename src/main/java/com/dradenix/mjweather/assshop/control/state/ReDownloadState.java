/*
 * State after a failed download. It reuses UnDownloadState but overrides all three behaviours. A
 * click checks storage and network, marks the status DOWNLOADING, and starts an
 * AvatarDownloadSuitTask unless this state's previous task is still working. Ad avatars past their
 * date window show an expired label instead of a progress ring.
 */
package com.dradenix.mjweather.assshop.control.state;

import android.view.View;

import com.dradenix.mjad.avatar.data.AVATAR_STATUS;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.data.avatar.AvatarViewHolder;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.task.AvatarDownloadSuitTask;
import com.dradenix.mjweather.assshop.task.AvatarDownloadTask;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.thread.ThreadType;

import moji.com.mjweather.R;

public class ReDownloadState extends UnDownloadState {

	public ReDownloadState(AvatarInfo mAvatarData) {
		super(mAvatarData);
	}

	@Override
	public void handleChange(boolean flag, Object obj) {
		mAvatarData.status = AVATAR_STATUS.AVATAR_STATE_DOWNLOADING;
	}

	@Override
	public void setViewState(AvatarViewHolder holder) {
		if (mAvatarData.type == AVATAR_DATA_TYPE.AVATAR_TYPE_AD.id
				&& !"ad_suit_avatar".equals(mAvatarData.strartDate)
				&& !DateFormatTool.checkDate(mAvatarData.strartDate, mAvatarData.endDate)) {//广告皮肤主题不在有效期
			holder.tvAvatarDownload.setVisibility(View.VISIBLE);
			holder.llAvatarDownload.setVisibility(View.GONE);
			holder.tvAvatarDownload.setText(DeviceTool.getStringById(R.string.avatar_out_time));
			// The expired case also swaps in a disabled-looking background, unlike AvailableState.
			holder.tvAvatarDownload.setBackgroundResource(R.drawable.avs_mo_unuse);
		} else {//其它皮肤皮肤
			holder.tvAvatarDownload.setVisibility(View.GONE);
			holder.llAvatarDownload.setVisibility(View.VISIBLE);
			holder.roundProgressBar.setVisibility(View.VISIBLE);
			// Shows an empty ring until the new download reports progress.
			holder.roundProgressBar.setProgress(0);
		}
		holder.tvAvatarDownload.setTextColor(DeviceTool.getColorById(AppDelegate.getAppContext(), R.color.setting_primary_color));
	}

	/**
	 * Held per state instance; it lets repeated clicks on the same state skip starting a second
	 * concurrent download.
	 */
	private AvatarDownloadSuitTask downloadTask;

	@Override
	public void handleButtonClick(AvatarDownloadTask.OnDownLoadListener mListener) {
		if (!DeviceTool.isSDCardEnable()) {
			ToastTool.showToast(R.string.rc_nosdcardOrProtocted);
			// Missing storage and missing network both report the same "2" property to
			// DOWNLOAD_STATUS.
			EventManager.getInstance().notifEvent(EVENT_TAG.DOWNLOAD_STATUS, String.valueOf(mAvatarData.id), EventParams.getProperty("2"));
			return;
		}

		if (!DeviceTool.isConnected()) {
			ToastTool.showToast(R.string.network_exception);
			EventManager.getInstance().notifEvent(EVENT_TAG.DOWNLOAD_STATUS, String.valueOf(mAvatarData.id), EventParams.getProperty("2"));
			return;
		}
		if (downloadTask == null || !downloadTask.isWorking) {
			// The status becomes DOWNLOADING before the task runs, and the listener goes only to
			// the task.
			handleChange(true, null);
			downloadTask = new AvatarDownloadSuitTask(mAvatarData, mListener);
			downloadTask.execute(ThreadType.IO_THREAD);
		}
	}
}
