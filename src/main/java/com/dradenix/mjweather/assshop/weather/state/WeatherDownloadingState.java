/*
 * State for an avatar whose download is running: it only shows progress, and it ignores clicks and
 * the finished callback, so the preview, suit and voice stay untouched.
 */
package com.dradenix.mjweather.assshop.weather.state;

import android.view.View;
import android.widget.ImageView;

import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

/**
 * 动态爱下载中的状态, 本类用于控制此时头像的显示UI
 */
public class WeatherDownloadingState extends WeatherAvatarState {

    public WeatherDownloadingState(WeatherAvatarStateControl avatarStateControl) {
        super(avatarStateControl);
    }

    @Override
    public void initAvatarUI() {
        super.initAvatarUI();
        MJLogger.d("chao", "initAvatarUI-Downloading:" + mAavtarInfo.name);
    }

    @Override
    public void onDownCancel() {
        super.onDownCancel();
    }

    /**
     * Unlike the undownloaded state, this shows the check mark along with the ring; progress is
     * truncated to an int.
     */
    @Override
    public void onProgressUpdate(float progress) {
        super.onProgressUpdate(progress);
        avatarHolder.mIvChoiced.setVisibility(View.VISIBLE);
        avatarHolder.mRoundProgressBar.setVisibility(View.VISIBLE);
        avatarHolder.mRoundProgressBar.setProgress((int) progress);
        avatarHolder.mTextView.setTextColor(DeviceTool.getColorById(R.color.white));
    }

    /**
     * Leaves the preview and status as they are; a cancel still shows the toast through the base
     * class.
     */
    @Override
    public void onDownFinished(boolean isSuccess, String path, int avatarId) {
    }

    @Override
    public void performClick(AvatarView avatarView, ImageView play) {
        MJLogger.d("chao1", "preformClick:WeatherDownloadingState");
    }
}
