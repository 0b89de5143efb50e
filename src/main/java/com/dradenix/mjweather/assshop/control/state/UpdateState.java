/*
 * Drives an avatar whose installed copy has a newer version. A press checks storage and network,
 * sets the status to updating and starts a voice download task on the IO thread. setViewState
 * always shows the text button with the progress frame hidden. Unlike the undownloaded state, no
 * statistics event is sent.
 */
package com.dradenix.mjweather.assshop.control.state;

import android.view.View;

import com.dradenix.mjad.avatar.data.AVATAR_STATUS;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.data.avatar.AvatarViewHolder;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.task.AvatarDownloadTask;
import com.dradenix.mjweather.assshop.task.AvatarDownloadVoiceTask;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.thread.ThreadType;

import moji.com.mjweather.R;

/**
 * description        The state when there exist new version to update
 */
public class UpdateState extends AvatarState{

    /**
     * Holds the last voice task so a press made while it isWorking is ignored instead of starting
     * a second download.
     */
    private AvatarDownloadVoiceTask downloadTask;

    public UpdateState(AvatarInfo avatarInfo) {
        super(avatarInfo);
    }

    @Override
    public void handleButtonClick(AvatarDownloadTask.OnDownLoadListener listener) {
        if (!DeviceTool.isSDCardEnable()) {
            ToastTool.showToast(R.string.rc_nosdcardOrProtocted);
            return;
        }

        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_exception);
            return;
        }

        if (downloadTask == null || !downloadTask.isWorking) {
            // The status is set to updating before the task is built, so it already reads updating
            // while the task runs.
            handleChange(true, null);
            downloadTask = new AvatarDownloadVoiceTask(mAvatarData, listener);
            downloadTask.execute(ThreadType.IO_THREAD);
        }
    }

    @Override
    public void handleChange(boolean result, Object o) {
        mAvatarData.status = AVATAR_STATUS.AVATAR_STATE_UPDATING;
    }

    @Override
    public void setViewState(AvatarViewHolder viewHolder) {
        viewHolder.llAvatarDownload.setVisibility(View.GONE);
        viewHolder.tvAvatarDownload.setVisibility(View.VISIBLE);

        // Same expiry rule as for undownloaded avatars: an ad avatar whose start date is not the
        // ad_suit_avatar marker and fails checkDate shows the out-of-time label. Otherwise it
        // shows the update label with its background removed by resource id 0.
        if (mAvatarData.type == AVATAR_DATA_TYPE.AVATAR_TYPE_AD.id && !"ad_suit_avatar".equals(mAvatarData.strartDate) && !DateFormatTool.checkDate(mAvatarData.strartDate, mAvatarData.endDate)) {
            viewHolder.tvAvatarDownload.setText(DeviceTool.getStringById(R.string.avatar_out_time));
            viewHolder.tvAvatarDownload.setBackgroundResource(R.drawable.avs_mo_unuse);
        } else {
            viewHolder.tvAvatarDownload.setText(DeviceTool.getStringById(R.string.avatar_my_list_update));
            viewHolder.tvAvatarDownload.setBackgroundResource(0);
        }
        viewHolder.tvAvatarDownload.setTextColor(DeviceTool.getColorById(AppDelegate.getAppContext(), R.color.setting_primary_color));
    }
}
