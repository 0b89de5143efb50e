/*
 * State for the avatar that is currently in use: a click re-applies it to the preview, keeps its
 * status in use, refreshes the list and plays its voice.
 */
package com.dradenix.mjweather.assshop.weather.state;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.mjad.avatar.data.AVATAR_STATUS;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarUtil;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

/**
 * 动态爱使用中的状态, 本类用于控制此时头像的显示UI
 */
public class WeatherUsingState extends WeatherAvatarState {

    /**
     * Package-private, so only code in this package, such as the state control, creates it.
     */
    WeatherUsingState(WeatherAvatarStateControl avatarStateControl) {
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
        //初始化头像显示
        avatarHolder.mIvChoiced.setVisibility(View.VISIBLE);
        avatarHolder.mRoundProgressBar.setVisibility(View.VISIBLE);
        avatarHolder.mRoundProgressBar.setProgress(2000.0F);
        avatarHolder.mTextView.setTextColor(DeviceTool.getColorById(R.color.white));
    }

    @Override
    public void onDownFinished(boolean open, String path, int avatarId) {
        //当前为原始头像时不重新设置头像
        if (avatarId != WeatherAvatarUtil.getInstance().getOriginalAvatarId()) {
            String result = TextUtils.isEmpty(path) ? avatarId + "" : path;
            mAvatarView.setDefaultAvatar(result);
        }
        // The status stays in use whatever open holds.
        handleChange(open, null);
        adapter.refreshChoiceState(mAavtarInfo.id);
        EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_PREVIEW_SUCCESS);
    }


    @Override
    public void performClick(AvatarView avatarView, ImageView play) {
        super.performClick(avatarView, play);
        WeatherAvatarUtil instance = WeatherAvatarUtil.getInstance();
        // The preview is updated before the play animation and voice start.
        onDownFinished(true, mAavtarInfo.prefix, mAavtarInfo.id);
        instance.setDefaultPlayAnimaRes();
        instance.handlePlay(mAavtarInfo.voiceId, play);
        MJLogger.d("chao1", "preformClick:WeatherUsingState");
    }
}
