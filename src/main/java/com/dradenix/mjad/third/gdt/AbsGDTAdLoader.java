/*
 * Holds the request state shared by GDT ad loaders: the Context kept weakly, the session ID, the
 * ad, the sequenced flag and the result callback, all set at construction. Subclasses start the
 * request in loadGDTAd and turn a third-party result of type T into ad data in getThirdData.
 */
package com.dradenix.mjad.third.gdt;

import android.content.Context;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.ISDKRequestCallBack;

import java.lang.ref.WeakReference;

public abstract class AbsGDTAdLoader<T> {
    protected WeakReference<Context> weakReference;
    protected String sessionID;
    protected AdCommon adCommon;
    protected boolean otherProgress;
    protected ISDKRequestCallBack callback;


    public AbsGDTAdLoader(Context context, String mSessionID, boolean isOtherUALWithSequenced,
                          AdCommon adCommon, ISDKRequestCallBack request) {
        this.weakReference = new WeakReference<>(context);
        this.sessionID = mSessionID;
        this.adCommon = adCommon;
        this.callback = request;
        this.otherProgress = isOtherUALWithSequenced;

    }

    /**
     * 加载广告
     */
    public abstract void loadGDTAd();

    /**
     * 获取广告信息
     */
    protected abstract boolean getThirdData(T t, AdCommon adCommon, boolean isOtherUALWithSequenced);



}
