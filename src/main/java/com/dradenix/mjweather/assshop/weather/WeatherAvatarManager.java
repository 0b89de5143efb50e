/*
 * Manages the avatar view on the weather screen together with the shared WeatherAvatarUtil
 * singleton. resetVariant restores the avatar, its assist views and list scrolling, unless the
 * singleton says a dialog is showing. showDialogAfter records the avatar id in use when the dialog
 * opens, which isChangeAvatar later compares against. startQuickChangeClothes copies the view and
 * listener into the singleton's public fields and then opens AvatarChangeActivity.
 */
package com.dradenix.mjweather.assshop.weather;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.assshop.weather.listener.WeatherAvatarListViewListener;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.avatar.BaseAvatarView;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastTool;
import com.dradenix.weathersence.avatar.AvatarConfig;

import moji.com.mjweather.R;

public class WeatherAvatarManager {
    public BaseAvatarView mAvatarView;
    private final LinearLayout avatarLayout;
    private final AreaInfo areaInfo;
    public MJActivity mContext;
    private final WeatherAvatarListViewListener viewListener;
    /**
     * 底部语音按钮
     */
    private boolean botomVoiceVisible;

    public WeatherAvatarManager(MJActivity activity, BaseAvatarView avatarView, LinearLayout avatarLayout, AreaInfo areaInfo, WeatherAvatarListViewListener viewListener) {
        this.mAvatarView = avatarView;
        this.mContext = activity;
        this.avatarLayout = avatarLayout;
        this.areaInfo = areaInfo;
        this.viewListener = viewListener;
    }

    /**
     * Only views that are GONE or INVISIBLE are switched to VISIBLE; views already visible are
     * left untouched.
     */
    private void showAvatarViews() {
        if (mAvatarView.getVisibility() == View.GONE || mAvatarView.getVisibility() == View.INVISIBLE) {
            mAvatarView.setVisibility(View.VISIBLE);
        }
        if (avatarLayout.getVisibility() == View.GONE || avatarLayout.getVisibility() == View.INVISIBLE) {
            avatarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the request-failed toast when showToast is true and otherwise does nothing; no view or
     * dialog state is changed here.
     */
    public void dismissAvatarDialog(boolean showToast) {
        if (showToast) {
            ToastTool.showToast(R.string.weather_avatar_request_failed);
        }
    }


    /**
     * Returns early while WeatherAvatarUtil reports a dialog as shown, so change mode, assist
     * visibility and scrolling stay as they are until that flag is cleared.
     */
    public void resetVariant() {
        if (WeatherAvatarUtil.getInstance().isDialogShow()) {
            return;
        }
        showAvatarViews();
        mAvatarView.setChangeMode(false);
        mAvatarView.setAssistVisiblity(true);
        viewListener.setScrollEnable(true);
    }

    public void setmIsBotomVoiceVisible(boolean isBotomVoiceVisible) {
        this.botomVoiceVisible = isBotomVoiceVisible;
    }

    /**
     * Besides sending the statistics event and stopping AvatarWindowManager, this stores the
     * current avatar id as the original one, so a later isChangeAvatar check detects whether the
     * user picked a different avatar.
     */
    public void showDialogAfter() {
        EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_LIST_SHOW);
        AvatarWindowManager.getInstance().stop();
        WeatherAvatarUtil.getInstance().setOriginalAvatarId(AvatarImageUtil.getAvatarId());
    }

    /**
     * 跳过去换装
     */
    public void startQuickChangeClothes() {
        AvatarConfig.getInstance().setQuickChangeShow(true);
        // The work runs after a 100 ms delay on the avatar view. botomVoiceVisible is read when
        // the Runnable runs, not when this method is called, so a setter call made during the
        // delay still reaches the extras.
        mAvatarView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view and listener are placed on the singleton before startActivity, so they
                // are already set when AvatarChangeActivity is launched.
                WeatherAvatarUtil.getInstance().mAvatarView = mAvatarView;
                WeatherAvatarUtil.getInstance().viewListener = viewListener;
                Intent intent = new Intent(mContext, AvatarChangeActivity.class);
                intent.putExtra("areaInfo",areaInfo);
                intent.putExtra("mIsBotomVoiceVisible",botomVoiceVisible);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.dialog_alpha_in, R.anim.dialog_alpha_out);
            }
        }, 100);
    }
}
