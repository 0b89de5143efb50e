/*
 * Drives a feed ad view inside a video fragment and shows a prompt when video would play without
 * Wi-Fi. loadAd hands an AdCommon to a FeedAdView along with a listener. That listener toggles the
 * fragment's default image and records shows for ads whose style is not 11. showNotWifiDialog
 * stops the ad video and then builds a two-button dialog that cannot be cancelled, saving the
 * user's choice on VideoManager as 1 or 2. Every use of the callback is preceded by checkIsNull,
 * because the fragment it stands for may already be gone.
 */
package com.dradenix.tab.video.presenter;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.MojiAdData;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.newliveview.base.BasePresenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tab.video.R;
import com.dradenix.tab.video.VideoItemExtendInfo;
import com.dradenix.tab.video.VideoManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

public class VideoWatchCustomAdPresenter extends BasePresenter<VideoWatchCustomAdPresenter.VideoWatchCustomAdCallBack> {
    /**
     * Holds the last dialog built, so isDialogShowing can prevent a second one from being stacked
     * on top.
     */
    private MJDialog dialog;
    public VideoWatchCustomAdPresenter(@NonNull VideoWatchCustomAdCallBack iCallBack) {
        super(iCallBack);
    }

    /**
     * Returns null once the callback is detached, and showNotWifiDialog then skips the dialog
     * entirely.
     */
    private Context getCallbackContext() {
        if (checkIsNull()) {
            return null;
        }
        return mCallBack.getFragmentContext();
    }
    /**
     * Returns false when the callback is detached, so the negative button will not restart ad
     * video for a fragment that is no longer added.
     */
    private boolean isCallbackFragmentAdded() {
        if (checkIsNull()) {
            return false;
        }
        return mCallBack.isFragmentAdded();
    }

    /**
     * Returns false until the first dialog has been built.
     */
    public boolean isDialogShowing() {
        if (dialog == null) {
            return false;
        } else {
            return dialog.isShowing();

        }
    }

    public interface VideoWatchCustomAdCallBack extends BasePresenter.ICallback {
        Context getFragmentContext();

        boolean isFragmentAdded();

        /**
         * check show default image
         *
         * @param state if visible is false default image will be gone
         */
        void checkShowDefault(boolean state);
    }

    /**
     * Does nothing if either argument is null.
     */
    public void loadAd(final FeedAdView feedAdView, final AdCommon adCommon) {
        if (feedAdView != null && adCommon != null) {
            AbsCommonViewVisibleListenerImpl iAdCommonViewVisibleListener = new AbsCommonViewVisibleListenerImpl(feedAdView) {
                @Override
                public void onAdCommonViewGone(MojiAdGoneType type) {
                    // When the ad is hidden, the default image is shown in its place.
                    if (!checkIsNull()) {
                        mCallBack.checkShowDefault(true);
                    }
                    MJLogger.v("tagzdx", "  ---   onAdCommonViewGone ---      adid--" + (adCommon.id) + "    " + (mCallBack == null));
                    // Ads with adStyle 11 are never passed to recordShow from this listener.
                    if (adCommon != null && adCommon.adStyle != 11) {
                        feedAdView.recordShow(false, false);
                    }
                }

                @Override
                public void onAdCommonViewVisible() {
                    // When the ad is visible, the default image is hidden, and for styles other
                    // than 11 recordShow(true, false) is recorded.
                    if (!checkIsNull()) {
                        mCallBack.checkShowDefault(false);
                    }
                    MJLogger.v("tagzdx", "  ---  onAdCommonViewVisible ---        adid--" + (adCommon.id) + "    " + (adCommon != null && adCommon.imageInfo != null ? adCommon.imageInfo.imageUrl : ""));
                    if (adCommon != null && adCommon.adStyle != 11) {
                        feedAdView.recordShow(true, false);

                    }
                }
            };
            feedAdView.loadAd(adCommon, iAdCommonViewVisibleListener, adCommon.sessionId);
        }
    }

    public void showNotWifiDialog(final FeedAdView feedAdView, final VideoItemExtendInfo extendInfo) {
        // A stored choice of 1, written by the negative button below, makes later calls return
        // here without touching the ad view.
        if (VideoManager.getInstance().getWifiDialogChoice() == 1) {
            return;
        }
        Context context = getCallbackContext();
        if (context == null) {
            return;
        }

        FeedAdView adView = feedAdView;
        if (adView == null) {
            return;
        }


        // If a dialog is already up, the video is still stopped but no second dialog is built, and
        // the show event is not sent again.
        if(isDialogShowing()){
            adView.videoAdControl(false);
            return;
        }

        // videoAdControl(false) runs before the prompt appears, and only the negative button calls
        // it again with true.
        adView.videoAdControl(false);

        String Wifi_Tip = DeviceTool.getStringById(R.string.no_wifi_tip);
        // The confirm string sits on the negative button and the cancel string on the positive
        // one, so each button's callback, not the label name, decides what it does. Touching
        // outside or pressing back does not close it.
        dialog = new MJDialogDefaultControl.Builder(context)
                .content("\n" + Wifi_Tip + "\n")
                .negativeText(R.string.not_wifi_confirm)
                .positiveText(R.string.not_wifi_cancel)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                        // Stores choice 1, which suppresses all later prompts, shows a toast and
                        // resumes the ad video only while the fragment is still added. It logs "0"
                        // with the video id.
                        dialog.dismiss();
                        VideoManager.getInstance().setWifiDialogChoice(1);
                        ToastTool.showToast(R.string.wifi_dialog_4g);
                        if (isCallbackFragmentAdded()) {
                            feedAdView.videoAdControl(true);
                        }
                        if (extendInfo != null) {
                            EventManager.getInstance().notifEventWithProperty(EVENT_TAG.SMALL_VIDEO_DETAIL_WINDOW_CLICK, "0",extendInfo.video_id);
                        }
                    }
                })
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                        // Stores choice 2 and leaves the video stopped. Because 2 is not 1, the
                        // next call shows the prompt again. It logs "1" with the video id.
                        dialog.dismiss();
                        VideoManager.getInstance().setWifiDialogChoice(2);
                        if (extendInfo != null) {
                            EventManager.getInstance().notifEventWithProperty(EVENT_TAG.SMALL_VIDEO_DETAIL_WINDOW_CLICK, "1",extendInfo.video_id);
                        }
                    }
                })
                .build();
        dialog.show();

        // This is reached only when a new dialog was actually shown, never on the early returns
        // above.
        EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_SELECTED_FRAME_4G_SHOW);
    }
}
