/*
 * Requests a splash image resource by name over the ad socket channel. Building the object starts
 * the request through the inherited getAdInfo. sendMsg tags the builder with the resource-image
 * type, the splash position and the name, then hands it to the socket manager with the callback.
 */
package com.dradenix.mjad.splash.network;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.base.network.socket.AdSocketManager;

/**
 * 闪屏图片请求类
 *
 */
@Deprecated
public class AdSplashImageRequest extends AdRequest<AdSplashImageRequsetCallback> {
    private String imageName;

    /**
     * 请求闪屏图片，imageName为空时使用defaultValue
     */
    public AdSplashImageRequest(Context mContext, String defaultValue, String imageName, AdSplashImageRequsetCallback adRequsetCallback) {
        super(mContext);
        if (!TextUtils.isEmpty(imageName)) {
            this.imageName = imageName;
        } else {
            this.imageName = defaultValue;
        }
        // With a null callback, nothing is sent.
        if (adRequsetCallback == null) {
            return;
        }
        // The timeout is turned off on the callback before the request goes out.
        adRequsetCallback.setNeedTimeOut(false);
        getAdInfo(adRequsetCallback);

    }

    @Override
    protected void sendMsg(AdSplashImageRequsetCallback adSplashImageRequsetCallback) {
        this.builder.setType(AdCommonInterface.AdType.RESOURCE_IMAGE);
        this.builder.addPosition(AdCommonInterface.AdPosition.POS_SPLASH);
        this.builder.setImageName(imageName);
        AdSocketManager.getInstance().sendMessage(this.builder, adSplashImageRequsetCallback);
    }
}
