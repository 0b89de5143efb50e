/*
 * Represents the avatar currently in use. The button does nothing and shows a gray using label on
 * a clear background, and handleChange only resets the status to available.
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

public class UsingState extends AvatarState {

    public UsingState(AvatarInfo avatarInfo) {
        super(avatarInfo);
    }

    @Override
    public void handleButtonClick(AvatarDownloadTask.OnDownLoadListener listener) {

    }

    /**
     * result and o are ignored; any change from this state leaves the status at available, the
     * same as after a successful update.
     */
    @Override
    public void handleChange(boolean result, Object o) {
        mAvatarData.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
    }

    @Override
    public void setViewState(AvatarViewHolder viewHolder) {
        // Only the text label is shown; the download frame with its progress ring stays hidden.
        viewHolder.llAvatarDownload.setVisibility(View.GONE);
        viewHolder.tvAvatarDownload.setVisibility(View.VISIBLE);
        viewHolder.tvAvatarDownload.setText(DeviceTool.getStringById(R.string.avatar_status_using));
        viewHolder.tvAvatarDownload.setTextColor(DeviceTool.getColorById(AppDelegate.getAppContext(), R.color.gray_50p));
        viewHolder.tvAvatarDownload.setBackgroundResource(R.drawable.clear);
    }
}
