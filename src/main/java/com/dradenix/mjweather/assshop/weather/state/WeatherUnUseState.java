/*
 * State for a downloaded avatar that is not in use. A click switches to it at once, with no
 * download: it plays the avatar's voice and runs the finish callback with the avatar's prefix.
 * That callback draws the preview, applies the suit, refreshes the list and marks the avatar in
 * use.
 */
package com.dradenix.mjweather.assshop.weather.state;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.dradenix.mjad.avatar.data.AVATAR_STATUS;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarUtil;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.IOException;

import moji.com.mjweather.R;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 动态爱未使用的状态, 本类用于控制此时头像的显示UI
 */
public class WeatherUnUseState extends WeatherAvatarState {
    public WeatherUnUseState(WeatherAvatarStateControl avatarStateControl) {
        super(avatarStateControl);
    }

    @Override
    public void handleChange(boolean isDownload, Object object) {
        super.handleChange(isDownload, object);
        mAavtarInfo.status = AVATAR_STATUS.AVATAR_STATE_USING;
    }

    @Override
    public void initAvatarUI() {
        super.initAvatarUI();
        //界面初始化图像显示
        MJLogger.d("chao", "initAvatarUI-UnUse:" + mAavtarInfo.name);
        avatarHolder.mIvChoiced.setVisibility(View.GONE);
        avatarHolder.mRoundProgressBar.setVisibility(View.GONE);
        avatarHolder.mRoundProgressBar.setProgress(2000.0F);
        avatarHolder.mTextView.setTextColor(DeviceTool.getColorById(R.color.white_50p));
    }

    @Override
    public void onDownCancel() {
        super.onDownCancel();
        // A cancel keeps the avatar available.
        mAavtarInfo.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
    }


    @Override
    public void onDownFinished(boolean isSuccess, String filePath, int avatarId) {
        // For prefix p the GIF path is AVATAR_FILE_PATH + "avatar" + p + "/mona.gif".
        File file = new File(AvatarImageUtil.AVATAR_FILE_PATH + "avatar" + filePath, "mona.gif");
        //id 为 8 的头像有 gif 时用作背景显示
        if (8 == avatarId && file.exists()) {
            GifDrawable gifFromFile = null;
            try {
                gifFromFile = new GifDrawable(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If decoding fails, the stack trace is printed and the preview is left as it was, but
            // the steps after this still run.
            if (null != gifFromFile) {
                mAvatarView.getmAvatarIV().setImageDrawable(null);
                ViewCompat.setBackground(mAvatarView, gifFromFile);
            }
        } else {
            // Other avatars drop any GIF background and show the path, or the ID as text when the
            // path is empty.
            ViewCompat.setBackground(mAvatarView, null);
            String result = TextUtils.isEmpty(filePath) ? avatarId + "" : filePath;
            mAvatarView.setDefaultAvatar(result);
        }
        // mWeatherAvatarUtil is set in performClick, so this call needs performClick to have run
        // first.
        mWeatherAvatarUtil.useChoicedAvatarSuit(mAavtarInfo);
        adapter.refreshChoiceState(mAavtarInfo.id);
        // The status becomes in use whatever isSuccess holds.
        handleChange(isSuccess, null);
        EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_PREVIEW_SUCCESS);

    }

    @Override
    public void onProgressUpdate(float progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    public void performClick(AvatarView avatarView, ImageView play) {
        super.performClick(avatarView, play);
        mWeatherAvatarUtil = WeatherAvatarUtil.getInstance();
        mWeatherAvatarUtil.setDefaultPlayAnimaRes();
        mWeatherAvatarUtil.handlePlay(mAavtarInfo.voiceId, play);
        // Passes the prefix as the path; an empty prefix makes the preview show the ID as text.
        onDownFinished(true, mAavtarInfo.prefix, mAavtarInfo.id);
        MJLogger.d("chao1", "preformClick:UnUseSate");
    }
}
