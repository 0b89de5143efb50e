/*
 * State for an avatar whose files are not yet on disk. A click starts a download through
 * AvatarDownloadControl with this object as its listener, and the callbacks then drive the row's
 * progress ring and label. If the download ends while the dialog is showing, the preview is
 * updated and the status is recomputed and written back.
 */
package com.dradenix.mjweather.assshop.weather.state;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.dradenix.mjad.avatar.data.AVATAR_STATUS;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarUtil;
import com.dradenix.mjweather.assshop.weather.task.AvatarDownloadControl;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import moji.com.mjweather.R;

/**
 * 动态爱未下载的状态, 本类用于控制此时头像的显示UI
 */
public class WeatherUnDownloadState extends WeatherAvatarState {
    private AvatarDownloadControl downloadControl;
    /**
     * Blocks a second download from repeated clicks; cleared on cancel and, only while the dialog
     * shows, on finish.
     */
    private boolean downloading;

    public WeatherUnDownloadState(WeatherAvatarStateControl avatarStateControl) {
        super(avatarStateControl);
    }

    @Override
    public void handleChange(boolean isDownload, Object object) {
        super.handleChange(isDownload, object);
        // Success marks the avatar in use, and failure returns it to undownloaded.
        if (isDownload) {
            mAavtarInfo.status = AVATAR_STATUS.AVATAR_STATE_USING;
        } else {
            mAavtarInfo.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
        }
    }

    @Override
    public void initAvatarUI() {
        super.initAvatarUI();
        setAvailableState(false);
    }

    @Override
    public void onDownCancel() {
        super.onDownCancel();
        avatarHolder.mTextView.setText(mAavtarInfo.avatarName);
        downloading = false;
        mAavtarInfo.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
    }

    @Override
    public void onDownFinished(boolean isSuccess, String filePath, int avatarId) {
        // The label goes back to the avatar name even when the dialog is gone.
        avatarHolder.mTextView.setText(mAavtarInfo.avatarName);
        if (WeatherAvatarUtil.getInstance().isDialogShow()) {
            if (isSuccess) {
                mWeatherAvatarUtil = WeatherAvatarUtil.getInstance();
                mAvatarView.setDefaultAvatar(TextUtils.isEmpty(filePath) ? avatarId + "" : filePath);
                // Clears any GIF background that WeatherUnUseState may have set on the preview.
                ViewCompat.setBackground(mAvatarView, null);
                mWeatherAvatarUtil.useChoicedAvatarSuit(mAavtarInfo);
                mWeatherAvatarUtil.setDefaultPlayAnimaRes();
                mWeatherAvatarUtil.setChoicedAvatarInfo(mAavtarInfo);
                mWeatherAvatarUtil.handlePlay(mAavtarInfo.voiceId, imageView);
                EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_PREVIEW_SUCCESS);
            } else {
                ToastTool.showToast(R.string.weather_avatar_change_failed);
            }
            // setAvatarStatus recomputes the status from disk first, then handleChange overwrites
            // it with in use or undownloaded, so the later call decides the status.
            avatarStateControl.setAvatarStatus();
            handleChange(isSuccess, null);
            adapter.refreshChoiceState(mAavtarInfo.id);
            downloading = false;
        }
    }

    @Override
    public void onProgressUpdate(float progress) {
        super.onProgressUpdate(progress);
        avatarHolder.mIvChoiced.setVisibility(View.GONE);
        avatarHolder.mRoundProgressBar.setVisibility(View.VISIBLE);
        avatarHolder.mRoundProgressBar.setProgress((int) progress);
        avatarHolder.mTextView.setTextColor(DeviceTool.getColorById(R.color.white));
    }

    @Override
    public void performClick(AvatarView avatarView, ImageView play) {
        super.performClick(avatarView, play);
        //下载头像
        downloadControl = new AvatarDownloadControl(this, ismHasNotAllVoice(), ismHasNotAvatarRes(), getmAavtarInfo(), play);
        if (downloading)
            return;
        // Marks the shared info as downloading and shows the downloading label before the download
        // starts.
        mAavtarInfo.status = AVATAR_STATUS.AVATAR_STATE_DOWNLOADING;
        downloading = true;
        avatarHolder.mTextView.setText(R.string.weather_avatar_current_download);
        downloadControl.download();
    }
}
