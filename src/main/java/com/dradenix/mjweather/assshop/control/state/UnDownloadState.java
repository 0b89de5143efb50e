/*
 * Drives an avatar that has not been downloaded yet. A button press checks storage and network,
 * marks the avatar as downloading and starts a suit download task on the IO thread. setViewState
 * draws either an expired label or an empty progress ring. The listener passed to
 * handleButtonClick is handed to the task.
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
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.thread.ThreadType;

import moji.com.mjweather.R;

/**
 * 管控下载状态
 */
public class UnDownloadState extends AvatarState{
    /**
     * Last task started from this state; its isWorking flag stops a second press from launching a
     * parallel download.
     */
    private AvatarDownloadSuitTask downloadTask;

    public UnDownloadState(AvatarInfo avatarInfo) {
        super(avatarInfo);
    }

    @Override
    public void handleButtonClick(AvatarDownloadTask.OnDownLoadListener listener) {
        // The download event is reported before the storage and network checks, so presses that
        // end in a toast are counted too.
        EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_DOWNLOAD, String.valueOf(mAvatarData.id));

        if (!DeviceTool.isSDCardEnable()) {
            ToastTool.showToast(R.string.rc_nosdcardOrProtocted);
            return;
        }

        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_exception);
            return;
        }

        // A new task starts only when none exists or the previous one has stopped working.
        // handleChange ignores its arguments here, so the status reads downloading before the task
        // is built.
        if (downloadTask == null || !downloadTask.isWorking) {
            handleChange(true, null);
            downloadTask = new AvatarDownloadSuitTask(mAvatarData, listener);
            downloadTask.execute(ThreadType.IO_THREAD);
        }
    }

    @Override
    public void handleChange(boolean result, Object o) {
        mAvatarData.status = AVATAR_STATUS.AVATAR_STATE_DOWNLOADING;
    }

    @Override
    public void setViewState(AvatarViewHolder viewHolder) {
        // An ad avatar counts as expired unless its start date holds the ad_suit_avatar marker or
        // checkDate accepts the date pair. An expired one gets the out-of-time text label instead
        // of the progress ring.
        if (mAvatarData.type == AVATAR_DATA_TYPE.AVATAR_TYPE_AD.id && !"ad_suit_avatar".equals(mAvatarData.strartDate) && !DateFormatTool.checkDate(mAvatarData.strartDate, mAvatarData.endDate)) {
            viewHolder.tvAvatarDownload.setVisibility(View.VISIBLE);
            viewHolder.llAvatarDownload.setVisibility(View.GONE);
            viewHolder.tvAvatarDownload.setText(DeviceTool.getStringById(R.string.avatar_out_time));
            viewHolder.tvAvatarDownload.setBackgroundResource(R.drawable.avs_mo_unuse);
        } else {
            viewHolder.tvAvatarDownload.setVisibility(View.GONE);
            viewHolder.llAvatarDownload.setVisibility(View.VISIBLE);
            viewHolder.roundProgressBar.setVisibility(View.VISIBLE);
            viewHolder.roundProgressBar.setProgress(0);
        }

        viewHolder.tvAvatarDownload.setTextColor(DeviceTool.getColorById(AppDelegate.getAppContext(), R.color.setting_primary_color));
    }
}
