/*
 * Represents an avatar whose update is in progress. Presses are ignored, the view shows a plain
 * updating label, and handleChange settles the outcome of the update.
 */
package com.dradenix.mjweather.assshop.control.state;

import android.view.View;

import com.dradenix.mjad.avatar.data.AVATAR_STATUS;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.data.avatar.AvatarViewHolder;
import com.dradenix.mjweather.assshop.task.AvatarDownloadTask;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;

import moji.com.mjweather.R;

public class UpdatingState extends AvatarState {
    public UpdatingState(AvatarInfo avatarInfo) {
        super(avatarInfo);
    }

    /**
     * Does nothing, so pressing the button during an update neither restarts nor cancels it.
     */
    @Override
    public void handleButtonClick(AvatarDownloadTask.OnDownLoadListener listener) {

    }

    @Override
    public void handleChange(boolean result, Object o) {
        // A true result marks the avatar available. A false result puts the status back to
        // update-pending rather than leaving it at updating.
        if (result) {
            mAvatarData.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
        } else {
            mAvatarData.status = AVATAR_STATUS.AVATAR_STATE_UPDATE;
        }
    }

    @Override
    public void setViewState(AvatarViewHolder viewHolder) {
        viewHolder.llAvatarDownload.setVisibility(View.GONE);
        viewHolder.tvAvatarDownload.setVisibility(View.VISIBLE);
        viewHolder.tvAvatarDownload.setText(DeviceTool.getStringById(R.string.avatar_my_list_updating));
        viewHolder.tvAvatarDownload.setBackgroundResource(0);
        viewHolder.tvAvatarDownload.setTextColor(DeviceTool.getColorById(AppDelegate.getAppContext(), R.color.setting_primary_color));
    }
}
