/*
 * Holds, as a process-wide singleton, at most one banner, one "mo" and one star listener.
 * requestAvatarAssist makes one network request and fans the result out: on success each
 * registered listener gets its own list from the response, and on failure each gets the same error
 * code. Listeners are read when the callback runs, so one registered or cleared mid-request is
 * honoured. unRegisterAvatarListener clears all three at once.
 */
package com.dradenix.mjweather.assshop.activity;

import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.avatar.data.AssistBanner;
import com.dradenix.mjad.avatar.data.AvatarAssistInfo;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjad.avatar.network.AvatarAssistDetailRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.tool.AppDelegate;

import java.util.List;

public class AssistShopManager {

    private IAvatarBannerListener bannerListener;
    private IAvatarMoListener moListener;
    private IAvatarStarListener starListener;

    public static AssistShopManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that creation happen once.
     */
    private static class SingletonHolder {
        private static AssistShopManager instance = new AssistShopManager();
    }


    public void requestAvatarAssist() {
        // A new request object is built for each call using the application context, so it does
        // not keep an activity.
        MojiAdRequest mojiAdRequest = new MojiAdRequest(AppDelegate.getAppContext());
        mojiAdRequest.getAvatarAssistDetail(new AvatarAssistDetailRequestCallback() {
            @Override
            public void onSuccess(AvatarAssistInfo avatarAssistInfo, String s) {
                // Each listener is null-checked, so a cleared or never-set listener is simply
                // skipped.
                if (bannerListener != null) {
                    bannerListener.onLoadSuccess(avatarAssistInfo.bannerList);
                }
                if (moListener != null) {
                    moListener.onLoadSuccess(avatarAssistInfo.moList);
                }
                if (starListener != null) {
                    starListener.onLoadSuccess(avatarAssistInfo.starList);
                }
            }

            @Override
            public void onFailed(ERROR_CODE error_code, String s) {
                if (bannerListener != null) {
                    bannerListener.onLoadFail(error_code);
                }
                if (moListener != null) {
                    moListener.onLoadFail(error_code);
                }
                if (starListener != null) {
                    starListener.onLoadFail(error_code);
                }
            }

        });
    }

    /**
     * Replaces any earlier banner listener; only the latest one receives results.
     */
    public void setAvatarBannerListener(IAvatarBannerListener listener) {
        this.bannerListener = listener;
    }

    public void setAvatarMoListener(IAvatarMoListener listener) {
        this.moListener = listener;
    }

    public void setAvatarStarListener(IAvatarStarListener listener) {
        this.starListener = listener;
    }

    public void unRegisterAvatarListener() {
        bannerListener = null;
        moListener = null;
        starListener = null;
    }

    public interface IAvatarBannerListener {
        void onLoadSuccess(List<AssistBanner> assistBanners);

        void onLoadFail(ERROR_CODE error);
    }


    public interface IAvatarMoListener {
        void onLoadSuccess(List<AvatarInfo> avatarInfos);

        void onLoadFail(ERROR_CODE error);
    }

    public interface IAvatarStarListener {
        void onLoadSuccess(List<AvatarInfo> avatarInfos);

        void onLoadFail(ERROR_CODE error);
    }


}
