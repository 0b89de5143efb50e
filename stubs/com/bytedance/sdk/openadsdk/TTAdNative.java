// Stand-in for the Pangle (ByteDance ads) SDK ad loader, which no registry serves.
// An ad never fills: each load answers onError on the main thread, as the SDK calls back.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {
    private static final int NO_AD = 20001;

    TTAdNative() {
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_AD, "no ad"));
        }
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_AD, "no ad"));
        }
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
