/*
 * Base of the per-avatar state objects that a WeatherAvatarStateControl picks. It holds the avatar
 * data, the adapter row views and the preview views that every subclass shares. The control
 * injects the avatar info, area and original avatar ID, setAdapterHolder supplies the row, and
 * performClick stores the preview AvatarView and play button that the download callbacks later
 * draw into. Subclasses override the UI setup, click and download callbacks, and use the empty
 * handleChange hook to write the new status back into the shared AvatarInfo.
 */
package com.dradenix.mjweather.assshop.weather.state;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarUtil;
import com.dradenix.mjweather.assshop.weather.adapter.WeatherAvatarAdapter;
import com.dradenix.mjweather.assshop.weather.listener.WeatherDownloadListener;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

/**
 * 状态分层设计 该类用来控制动态爱UI变化以及相关回调
 */
public abstract class WeatherAvatarState implements WeatherDownloadListener {
    WeatherAvatarAdapter adapter;
    /**
     * Row views of the list item; null until setAdapterHolder runs, and initAvatarUI and
     * setAvailableState need them.
     */
    WeatherAvatarAdapter.AvatarHolder avatarHolder;
    public WeatherAvatarStateControl avatarStateControl;
    /**
     * Play button captured in performClick and passed to handlePlay when a download finishes.
     */
    ImageView imageView;
    public WeatherAvatarUtil mWeatherAvatarUtil;
    public AvatarInfo mAavtarInfo;
    public AreaInfo mAraeInfo;
    public int mOrinimalAvatarId;
    public boolean mHasNotAllVoice;
    public boolean mHasNotAvatarRes;
    public AvatarView mAvatarView;

    public WeatherAvatarState(WeatherAvatarStateControl stateControl) {
        avatarStateControl = stateControl;
    }

    public AvatarInfo getmAavtarInfo() {
        return mAavtarInfo;
    }

    public AreaInfo getmCityId() {
        return mAraeInfo;
    }

    public int getmOrinimalAvatarId() {
        return mOrinimalAvatarId;
    }

    /**
     * Sizes the progress ring from the avatar ID and shows the new tag only when the avatar is
     * flagged new; needs mAavtarInfo and the holder set first.
     */
    public void initAvatarUI() {
        avatarHolder.mRoundProgressBar.setMax(WeatherAvatarAdapter.getMaxProgress(mAavtarInfo.id));
        if (mAavtarInfo.isNew) {
            avatarHolder.mTvNew.setVisibility(View.VISIBLE);
        } else {
            avatarHolder.mTvNew.setVisibility(View.GONE);
        }
    }

    public boolean ismHasNotAllVoice() {
        return mHasNotAllVoice;
    }

    public boolean ismHasNotAvatarRes() {
        return mHasNotAvatarRes;
    }

    @Override
    public void onDownCancel() {
        ToastTool.showToast(R.string.weather_avatar_change_failed);
    }

    @Override
    public void onDownFinished(boolean success, String filePath, int avatarId) {
        MJLogger.d("chao", "onDownFinished:" + success + ":" + filePath);
        // A failed download only shows a toast; nothing else changes.
        if (!success) {
            ToastTool.showToast(R.string.weather_avatar_change_failed);
            return;
        }
        mWeatherAvatarUtil = WeatherAvatarUtil.getInstance();
        // The preview shows the file path, or the avatar ID as text when the path is empty (empty
        // path with ID 5 gives "5"). The suit is then applied, the voice plays on the captured
        // button and the list marks this ID chosen; performClick must have run first so the views
        // are set.
        mAvatarView.setDefaultAvatar(TextUtils.isEmpty(filePath) ? "" + avatarId : filePath);
        mWeatherAvatarUtil.useChoicedAvatarSuit(mAavtarInfo);
        mWeatherAvatarUtil.setDefaultPlayAnimaRes();
        mWeatherAvatarUtil.handlePlay(mAavtarInfo.voiceId, imageView);
        adapter.refreshChoiceState(mAavtarInfo.id);
    }

    @Override
    public void onProgressUpdate(float progress) {
        MJLogger.d("chao", "onProgresUpdate:" + progress);
    }

    //点击头像具体逻辑
    public void performClick(AvatarView avatarView, ImageView play) {
        // Records the preview views for later callbacks, logs a preview click with the avatar ID
        // and marks this avatar as chosen in the shared util; subclasses call this before their
        // own handling.
        this.mAvatarView = avatarView;
        EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_PREVIEW_CLICK, "" + mAavtarInfo.id);
        this.imageView = play;
        WeatherAvatarUtil.getInstance().setChoicedAvatarInfo(mAavtarInfo);
        MJLogger.d("chao", "performclick:" + mAavtarInfo.name + ":" + mHasNotAllVoice + ":" + mHasNotAvatarRes);
    }

    public void setAdapterHolder(WeatherAvatarAdapter avatarAdapter, WeatherAvatarAdapter.AvatarHolder avatarHolder) {
        this.adapter = avatarAdapter;
        this.avatarHolder = avatarHolder;
    }

    public void setAvailableState(boolean available) {
        avatarHolder.mIvChoiced.setVisibility(available ? View.VISIBLE : View.GONE);
        avatarHolder.mRoundProgressBar.setVisibility(available ? View.VISIBLE : View.GONE);
        // Available rows show the ring at 0; otherwise the ring is hidden with progress 2000, and
        // the label is dimmed in both cases.
        avatarHolder.mRoundProgressBar.setProgress(available ? 0.0F : 2000.0F);
        avatarHolder.mTextView.setTextColor(DeviceTool.getColorById(R.color.white_50p));
    }

    public void setmAavtarInfo(AvatarInfo mAavtarInfo) {
        this.mAavtarInfo = mAavtarInfo;
    }

    public void setmCityId(AreaInfo mCityId) {
        this.mAraeInfo = mCityId;
    }

    public void setmHasNotAllVoice(boolean mHasNotAllVoice) {
        this.mHasNotAllVoice = mHasNotAllVoice;
    }

    public void setmHasNotAvatarRes(boolean mHasNotAvatarRes) {
        this.mHasNotAvatarRes = mHasNotAvatarRes;
    }

    public void setmOrinimalAvatarId(int mOrinimalAvatarId) {
        this.mOrinimalAvatarId = mOrinimalAvatarId;
    }

    //做状态切换
    public void handleChange(boolean isDownload, Object object) {

    }
}
