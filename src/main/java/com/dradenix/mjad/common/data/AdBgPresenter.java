/*
 * Drives the background ad. loadAdData passes this presenter to BgAdExtractor, which answers
 * through onAdDataSuccess or onAdDataFail. A good result is handed to BgAdViewCreater on the main
 * thread; that creator gets this presenter as its IBgAdCtrl in the constructor. onAdViewVisible
 * and onAdViewGone keep bgVisible and the saved blur URL in step with the display. They also
 * forward the change to the tag controller and to MJSceneManager's background-drawing flag, and
 * that UI work always runs on the main thread.
 */
package com.dradenix.mjad.common.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dradenix.mjad.background.BgAdExtractor;
import com.dradenix.mjad.background.creater.BgAdViewCreater;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.background.interfaces.IBgAdCtrl;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.framead.AdStaticBgType;

public class AdBgPresenter implements IBgAdCtrl {
    private BgAdExtractor bgAdExtractor;//提取广告数据
    private BgAdViewCreater bgAdViewCreater;//创建广告view
    private Handler handler;
    private AdBg bgAd;
    private IBgSwitchAvatarListener switchAvatarListener;
    private IBgAdTagCtrl tagCtrl;
    /**
     * Only onAdViewVisible sets this to true and only onAdViewGone sets it to false. It changes on
     * the calling thread, before any work those methods post has run.
     */
    private boolean bgVisible = false;

    public AdBgPresenter(Context ctx) {
        bgAdExtractor = new BgAdExtractor(ctx);
        bgAdViewCreater = new BgAdViewCreater(ctx);
        bgAdViewCreater.setIBgAdCtrl(this);
        // Bound to the main looper so that view filling and tag or scene updates can be posted to
        // the UI thread from any callback thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /** 返回背景广告是否显示 */
    public boolean getBgVisibility() {
        return bgVisible;
    }

    /** 加载背景广告 */
    public void loadAdData(int type) {
        // The listener is read when each load starts, so setIListener must be called before
        // loadAdData for it to reach the extractor.
        bgAdExtractor.setiBgSwitchAvatarListener(switchAvatarListener);
        bgAdExtractor.loadAdBg(this, type);
    }

    @Override
    public void onAdDataFail(boolean shouldTrack) {
        MJLogger.d("zdxbgv2", "  onAdDataFail ");
        // Clears bgAd, the blur URL and visibility first, and only then resets the view creator.
        onAdViewGone(shouldTrack);
        if (bgAdViewCreater != null) {
            bgAdViewCreater.resetAd();
        }
    }

    @Override
    public void onAdDataSuccess(final AdBg adBg) {
        MJLogger.d("zdxbgv2", "  onAdDataSuccess ");
        // Stored even when null, because onAdViewVisible falls back to bgAd when the creator
        // carries no ad.
        bgAd = adBg;
        MJLogger.d("zdxbgv2", "  adBg == null ? " + (adBg == null) + "   bgAdViewCreater == null ?  " + (bgAdViewCreater == null));
        // A null ad or a missing creator is treated as a failure. Any creator is reset and its
        // dynamic playback is stopped before onAdDataFail(true) runs.
        if (adBg == null || bgAdViewCreater == null) {
            if (bgAdViewCreater != null) {
                bgAdViewCreater.resetAd();
                bgAdViewCreater.stopDynamic();
            }
            {
                MJLogger.d("zdxbgv2", "    onAdDataFail 55555 ");
                onAdDataFail(true);
            }
            // Reached only when the ad exists but the creator is null. The session is then tagged
            // with show type value 4 and its background stat is sent at once.
            if (adBg != null) {
                AdStatistics.getInstance().setBgShowType(adBg.sessionId, AdStatistics.getInstance().show_type_value_4);
                AdStatistics.getInstance().sendBgStat(adBg.sessionId);
            }
        } else {
            handler.post(new Runnable() {//只填充最近一次请求的广告
                @Override
                public void run() {
                    // Drops any response whose sessionId no longer matches the extractor's latest
                    // session. A slow earlier request that finishes after a newer one therefore
                    // never overwrites the newer ad.
                    if (bgAdExtractor != null && !TextUtils.isEmpty(bgAdExtractor.getLastSessionId()) && adBg.sessionId.equals(bgAdExtractor.getLastSessionId())) {
                        bgAdViewCreater.fillData(adBg, adBg.sessionId);
                    }
                }
            });
        }
    }

    @Override
    public void onAdViewGone(final boolean shouldTrack) {
        bgAd = null;
        new MojiAdPreference().saveWeatherBgAdBlurUrl("");
        // On the main thread the UI teardown runs inline; from any other thread it is posted, and
        // the handler is recreated if it is null.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (bgAdViewCreater != null) {
                bgAdViewCreater.stopDynamic();
            }
            if (tagCtrl != null) {
                tagCtrl.onBgAdViewGone(shouldTrack);
            }
            MJSceneManager.getInstance().setDrawAdBackGround(false, AdStaticBgType.OLD);
        } else {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bgAdViewCreater != null) {
                        bgAdViewCreater.stopDynamic();
                    }
                    if (tagCtrl != null) {
                        tagCtrl.onBgAdViewGone(shouldTrack);
                    }
                    MJSceneManager.getInstance().setDrawAdBackGround(false, AdStaticBgType.OLD);
                }
            });
        }
        // Set before any posted teardown runs, so getBgVisibility already reports false while the
        // scene flag may still be true.
        bgVisible = false;
    }

    @Override
    public void onAdViewVisible(final BgAdViewCreater viewCreater) {
        if (viewCreater != null) {
            new MojiAdPreference().saveWeatherBgAdBlurUrl(viewCreater.mBlurBgUrl);
        }
        bgVisible = true;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            MJLogger.d("zdxbgv2", "  onAdViewVisible 111111 ");
            if (tagCtrl != null) {
                // Prefers the ad held by the creator that turned visible, and falls back to the
                // last ad delivered to onAdDataSuccess.
                tagCtrl.onBgAdViewVisible(viewCreater == null || viewCreater.mAdBg == null ? bgAd : viewCreater.mAdBg);
            }
            MJSceneManager.getInstance().setDrawAdBackGround(true, AdStaticBgType.OLD);
        } else {
            MJLogger.d("zdxbgv2", "  onAdViewVisible 22222 ");
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (tagCtrl != null) {
                        tagCtrl.onBgAdViewVisible(viewCreater == null || viewCreater.mAdBg == null ? bgAd : viewCreater.mAdBg);
                    }
                    MJSceneManager.getInstance().setDrawAdBackGround(true, AdStaticBgType.OLD);
                }
            });
        }
    }

    /** 设置监听器 */
    public void setIListener(IBgSwitchAvatarListener iBgSwitchAvatarListener, IBgAdTagCtrl iAdTabCtrl) {
        // Both listeners may be null; every use of tagCtrl checks for null first.
        this.switchAvatarListener = iBgSwitchAvatarListener;
        this.tagCtrl = iAdTabCtrl;
    }
}
