/*
 * Third-party splash ad, adding a fill flag and Tencent native ad data.
 */
package com.dradenix.mjad.splash.data;

import com.qq.e.ads.nativ.NativeADDataRef;

public class AdSplashThird extends AdSplash {
    public boolean hasSDKAdReady = false; //广告是否被填充
    public NativeADDataRef tencentAd; //腾讯原素材
    public static final long serialVersionUID = 1L;
}
