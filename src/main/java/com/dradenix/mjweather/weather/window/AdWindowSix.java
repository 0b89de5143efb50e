/*
 * Builds the style-six ad window, which plays a muted, looping video with text and an optional
 * button for an AvatarCard. initLayout inflates the layout and configures the AdVideoPlayer and
 * registers this window as its callback. setWindowData then fills the button and text and passes
 * the card's video settings to the player. show, hide and stop, and AppIntoBackground events,
 * pause or resume playback through changeState. From the callbacks, play-time reports go out as a
 * statistics event, and detail requests go to the shared native click handling. The player is also
 * the transition view.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.base.data.AdVideoPlayerParam;
import com.dradenix.mjad.base.view.videoview.AdVideoPlayer;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AdWindowSix extends AdWindowNative implements AdVideoPlayer.IAdVideoCustomCallback {

    /**
     * Comes from initLayout; every method that uses it checks for null, so calls before initLayout
     * do nothing to playback.
     */
    private AdVideoPlayer videoPlayer;

    public AdWindowSix(Context context, ViewGroup parent) {
        super(context, parent);
    }


    public AdWindowSix(Context context, ViewGroup parent, AvatarCard cardBean) {
        super(context, parent, cardBean);
    }

    @Override
    public View getTransView() {
        // Returns the player, null until initLayout runs.
        return videoPlayer;
    }


    @Override
    public void volumeClickCallBack(boolean isMute) {

    }

    @Override
    protected void initLayout() {
        mLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_ad_window_style_six, parent, false);
        mButton = mLayout.findViewById(R.id.big_window_button);
        videoPlayer = mLayout.findViewById(R.id.advideo);
        // Flags are chained on the player's builder-style setters; setupVideo reapplies the same
        // flags before each load.
        videoPlayer.setIsNeedShowView(false).setIsNeedMute(true).setIsNeedScreenFull(false).setIsNeedSystemVolume(false);

        mContent = mLayout.findViewById(R.id.big_window_text);
        mLayout.setVisibility(View.GONE);
        mTextLayout = mLayout.findViewById(R.id.ll_big_window_text);
        mShowType = IWindow.SHOW_TYPE.AUTO;
        // Registers this window for the IAdVideoCustomCallback methods implemented here.
        videoPlayer.setIAdVideoCustomCallback(this);
    }

    @Override
    public void onAutoComplete(boolean isComplete) {

    }

    @Override
    public void sendVideoPlayTimeStatistics(long posTime, int playTime) {
        try {
            if (mAvatarCard != null) {

                MJLogger.v("zdxnative", "  sendVideoPlayTimeStatistics  playValidTime--- " + playTime + "      playTime--- " + posTime);
                // JSONException from bad adShowParams JSON is caught below, and no event is sent.
                JSONObject jsonObject = new JSONObject(mAvatarCard.adShowParams);
                jsonObject.put("adValidity", posTime >= mAvatarCard.playValidTime ? "1" : "0");
                jsonObject.put("validTime", posTime);
                EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_VIDEO_PLAY_DU, jsonObject.toString());
            }

        } catch (JSONException e) {
            MJLogger.e("AdWindowFour", e);
        }
    }


    @Override
    public void setButton() {
        if (mButton != null) {
            if (mAvatarCard != null && !TextUtils.isEmpty(mAvatarCard.buttonContent)) {
                mButton.setVisibility(View.VISIBLE);
                mButton.setText(mAvatarCard.buttonContent);

                // Records whether the parsed color was applied; the default selector is used only
                // when it is false and there is no button image.
                boolean colorSet = false;
                if (!TextUtils.isEmpty(mAvatarCard.buttonColor) && mAvatarCard.buttonColor.startsWith("#")) {
                    try {
                        MJLogger.d("tonglei", "setButton: " + mAvatarCard.buttonColor);
                        int baseColor = Color.parseColor(mAvatarCard.buttonColor);
                        //GradientDrawable为shape

                        GradientDrawable defaultDrawable = new GradientDrawable();
                        defaultDrawable.setColor(baseColor);
                        //设置圆角
                        defaultDrawable.setCornerRadius(DeviceTool.dp2px(4));

                        GradientDrawable pressedDrawable = new GradientDrawable();
                        // Pressed shade: each RGB channel minus 50, floored at 0; e.g. (40,90,255)
                        // becomes (0,40,205).
                        pressedDrawable.setColor(Color.argb(255, //默认色值透明度为255，最大值
                                ((Color.red(baseColor) - 50) > 0 ? (Color.red(baseColor) - 50) : 0), //R 值
                                ((Color.green(baseColor) - 50) > 0 ? (Color.green(baseColor) - 50) : 0), //G 值
                                ((Color.blue(baseColor) - 50) > 0 ? (Color.blue(baseColor) - 50) : 0))); //B 值

                        pressedDrawable.setCornerRadius(DeviceTool.dp2px(4));
                        StateListDrawable stateListDrawable = new StateListDrawable();
                        // The pressed entry precedes the catch-all empty state, because the first
                        // match wins.
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                        stateListDrawable.addState(new int[]{}, defaultDrawable);

                        if (Build.VERSION.SDK_INT < 16) {

                            mButton.setBackgroundDrawable(stateListDrawable);
                        } else {
                            mButton.setBackground(stateListDrawable);
                        }
                        colorSet = true;

                    } catch (Exception e) {
                        MJLogger.e("AdWindowFour", e);
                    }
                }

                // The button image load runs after the color step, so it replaces a color
                // background when both are present.
                if (mAvatarCard.buttonImg != null && !TextUtils.isEmpty(mAvatarCard.buttonImg.imageUrl)) {
                    Picasso.get().load(mAvatarCard.buttonImg.imageUrl).into(mButton);
                } else if (!colorSet) {
                    mButton.setBackgroundResource(R.drawable.big_window_button_selector);
                }

            } else {
                mButton.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public void setWindowData(AvatarCard cardBean) {
        // setupVideo follows initLayout because it needs the player found there.
        mAvatarCard = cardBean;
        avatarCardAdControl.setAdInfo(cardBean);
        initLayout();
        setShowType();
        setButton();
        setContent();
        setupVideo();
        setOnClickListener();
    }

    private void setupVideo() {
        MJLogger.v("zdxnative","  native  set six ad window video ");
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.setIsNeedShowView(false).setIsNeedMute(true).setIsNeedScreenFull(false).setIsNeedSystemVolume(false);

        // Needs a non-null videoUrl object with a non-empty imageUrl field; otherwise the player
        // gets an empty URL below.
        if (mAvatarCard != null && mAvatarCard.videoUrl != null && !TextUtils.isEmpty(mAvatarCard.videoUrl.imageUrl)) {

            AdVideoPlayerParam adVideoPlayerParam = new AdVideoPlayerParam();
            adVideoPlayerParam.videoUrl = mAvatarCard.videoUrl.imageUrl;
            // The cover is left unset when the card has none.
            if (mAvatarCard.videoCover != null) {
                adVideoPlayerParam.coverImageInfo = mAvatarCard.videoCover;
            }
            adVideoPlayerParam.isAutoPlay = mAvatarCard.isAutoPlay;
            adVideoPlayerParam.playValidTime = mAvatarCard.playValidTime;
            adVideoPlayerParam.videoLength = mAvatarCard.duration;
            // Looping is always on, whatever the card says.
            adVideoPlayerParam.isCyclePlay = true;
            // A failure while applying the params is only logged, and the player keeps its prior
            // state.
            try {
                videoPlayer.setAdVideoPlayerParam(adVideoPlayerParam);
            } catch (Exception e) {
                if (!TextUtils.isEmpty(e.toString())) {
                    MJLogger.v("zdxnative","  native exception --- "+e.toString());
                }
            }
        } else {
            videoPlayer.setUp("",1,0);
        }

    }

    /**
     * EventBus delivers this on the main thread; going to background passes false, and coming to
     * foreground passes true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeVideo(AppIntoBackground event) {
        if (event != null) {
            changeVideoState(!event.mIsBackground);
        }
    }


    /**
     * 后台变video的状态
     */
    public void changeVideoState(boolean show) {
        if (videoPlayer != null) {
            videoPlayer.changeState(show);
        }
    }

    @Override
    public void show() {
        // Base show runs first, then playback resumes.
        super.show();

        MJLogger.v("zdxnative","  show  " );

        if (videoPlayer != null) {
            videoPlayer.changeState(true);
        }
    }


    @Override
    public void hide() {
        // Base hide runs before playback is paused.
        super.hide();
        MJLogger.v("zdxnative","  hide --  " );

        if (videoPlayer != null) {
            videoPlayer.changeState(false);
        }

    }

    @Override
    public void stop() {
        super.stop();
        MJLogger.v("zdxnative","  stop --  " );
        if (videoPlayer != null) {
            videoPlayer.changeState(false);
        }
    }

    @Override
    public void toDetail(String url, View view) {
        // The url argument is ignored; the click goes through AdWindowNative.onClick to the ad
        // control.
        super.onClick(view);
    }

    @Override
    public boolean shouldShowNetWarning() {
        // Returning false suppresses the network warning; showNetWarning below is empty to match.
        return false;
    }

    @Override
    public void showNetWarning() {

    }
}
