/*
 * Fetches tab advertising data through AdTabRequest and, when the answer arrives, hands each part
 * to a loader that fetches images off the main thread and reports back through LoadAdTabListener.
 * The parts are the tab ad and the live, me and weather blocking positions. loadAd must run first,
 * because it stores the listener that every later callback reads. Blocking results from an earlier
 * load (cachedBlocking, used together with requestMode) let the me and weather positions reuse
 * drawables they already have instead of downloading them again. The meRequestId and
 * weatherRequestId fields keep only the newest third-party SDK request, so older SDK answers are
 * dropped; loadLocalTopAdData is a separate path that only reads the stored tab data.
 */
package com.dradenix.mjad.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.ISDKRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.tab.data.AdTab;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;
import com.dradenix.mjad.tab.db.BlockingDbManager;
import com.dradenix.mjad.tab.db.TabDbManager;
import com.dradenix.mjad.tab.network.AdBlockingAndIconLoadTask;
import com.dradenix.mjad.tab.network.AdBlockingGifLoadTask;
import com.dradenix.mjad.tab.network.AdBlockingTabIconLoadTask;
import com.dradenix.mjad.tab.network.AdTabDownLoadTask;
import com.dradenix.mjad.tab.network.AdTabRequest;
import com.dradenix.mjad.tab.network.AdTabRequestCallback;
import com.dradenix.mjad.third.LoadBaiduAd;
import com.dradenix.mjad.third.LoadGDTAd;
import com.dradenix.mjad.third.toutiao.LoadTouTiaoAd;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one listener and context per instance, so all loads started from the same instance report
 * to whichever listener the last loadAd call set.
 */
public class AdTabLoad {
    /**
     * Set by loadAd. Callbacks read this field when they fire, not when they were created, so
     * calling loadAd again redirects any loads still in flight to the new listener.
     */
    protected LoadAdTabListener mLoadAdTabListener;
    protected Context mContext;
    /**
     * Blocking results from an earlier load. When the new me or weather entry has the same adId,
     * drawables are copied from here instead of downloading them again.
     */
    private AdTabAndBlocking cachedBlocking;
    /**
     * Only the value 3 turns on reuse of the cached me blocking. Reuse for the weather blocking
     * does not look at this field.
     */
    private int requestMode;
    /**
     * adRequeestId of the newest me-position SDK request. An SDK success whose id differs from it
     * is ignored, so a late answer from an earlier request cannot overwrite newer data.
     */
    private String meRequestId;
    /**
     * Same role as meRequestId, but for the weather-position SDK request.
     */
    private String weatherRequestId;

    /**
     * With this constructor cachedBlocking stays null and requestMode stays 0, so no cached
     * drawables are ever reused.
     */
    public AdTabLoad(Context context) {
        this.mContext = context;
    }

    public AdTabLoad(Context context, AdTabAndBlocking cachedBlocking, int requestMode) {
        this.mContext = context;
        this.cachedBlocking = cachedBlocking;
        this.requestMode = requestMode;
    }

    /**
     * Stores the listener, then builds the request callback and starts AdTabRequest. If the
     * context is null, nothing is requested and the listener receives no call at all.
     */
    public void loadAd(LoadAdTabListener listener) {
        this.mLoadAdTabListener = listener;
        if (mContext != null) {
            AdTabRequestCallback callback = new AdTabRequestCallback() {

                @Override
                public void onSuccess(final AdTabAndBlocking adTabAndBlocking, final String sessionId) {

                    // The request status is reset to false before any listener work. The failure
                    // path does the same, so every reply, success or failure, clears it.
                    TabAdRequestManager.INSTANCE.updateTabAdRequestStatus(false);

                    // onBindData first receives the raw data, before any image has loaded. The
                    // loaders below call it again once their drawables are ready.
                    if (mLoadAdTabListener != null) {
                        mLoadAdTabListener.onBindData(adTabAndBlocking);
                    }
                    // A self-priority tab ad goes only to loadTabAdImages, which reports the icon,
                    // top and bottom itself. In that case the three blocking tab icons are neither
                    // loaded nor reported as failed.
                    if (adTabAndBlocking != null && adTabAndBlocking.mAdTab != null && adTabAndBlocking.mAdTab.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
                        loadTabAdImages(adTabAndBlocking.mAdTab);
                    } else {
                        // The live, me and weather tab icons are checked independently. Each
                        // position that is not self-priority with a valid tab icon gets its own
                        // failed callback.
                        if (adTabAndBlocking != null && adTabAndBlocking.mAdLiveViewBlocking != null && adTabAndBlocking.mAdLiveViewBlocking.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && adTabAndBlocking.mAdLiveViewBlocking.isTabIconValid()) {
                            loadBlockingTabIcon(adTabAndBlocking.mAdLiveViewBlocking);
                        } else {
                            if (mLoadAdTabListener != null) {
                                mLoadAdTabListener.onLoadLiveBlockingIconFailed();
                            }
                        }

                        if (adTabAndBlocking != null && adTabAndBlocking.mAdMeBlocking != null && adTabAndBlocking.mAdMeBlocking.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && adTabAndBlocking.mAdMeBlocking.isTabIconValid()) {
                            loadBlockingTabIcon(adTabAndBlocking.mAdMeBlocking);
                        } else {
                            if (mLoadAdTabListener != null) {
                                mLoadAdTabListener.onLoadMeBlockingIconFailed();
                            }
                        }


                        if (adTabAndBlocking != null && adTabAndBlocking.mAdWeatherBlocking != null && adTabAndBlocking.mAdWeatherBlocking.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && adTabAndBlocking.mAdWeatherBlocking.isTabIconValid()) {
                            loadBlockingTabIcon(adTabAndBlocking.mAdWeatherBlocking);
                        } else {
                            if (mLoadAdTabListener != null) {
                                mLoadAdTabListener.onLoadWeatherBlockingIconFailed();
                            }
                        }

                        // Without a self-priority tab ad nothing fills the top, bottom or video
                        // slots, so these four failures are always reported in this branch.
                        if (mLoadAdTabListener != null) {
                            mLoadAdTabListener.onLoadAdTopFailed();
                            mLoadAdTabListener.onLoadAdBottomFailed();
                            mLoadAdTabListener.onLoadVideoTabIconFailed();
                            mLoadAdTabListener.onLoadVideoTabMemberFailed();
                        }
                    }
                    // The live blocking gets a full blocking load only if the database has not
                    // recorded it as shown for this adId; otherwise only the brand resources and
                    // icon are loaded. Both calls pass cached=true, so their loaders never call
                    // onBindData again.
                    if (adTabAndBlocking != null && adTabAndBlocking.mAdLiveViewBlocking != null && adTabAndBlocking.mAdLiveViewBlocking.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && adTabAndBlocking.mAdLiveViewBlocking.isIconValid() && adTabAndBlocking.mAdLiveViewBlocking.isBlockingValid()) {
                        if (!new BlockingDbManager(mContext).isBlockingLiveShow(adTabAndBlocking.mAdLiveViewBlocking.adId)) {
                            loadBlockingAndIcon(adTabAndBlocking, adTabAndBlocking.mAdLiveViewBlocking, true);
                        } else {
                            loadBrandResAndIcon(adTabAndBlocking, adTabAndBlocking.mAdLiveViewBlocking, true);
                        }
                    }
                    // Chain for the me blocking when requestMode is 3 and the cached adId matches.
                    // A popup with the same image URL copies all four drawables; otherwise an
                    // unchanged icon URL copies only the icon; any other case downloads fresh
                    // through loadBrandRes.
                    if (adTabAndBlocking != null && adTabAndBlocking.mAdMeBlocking != null && adTabAndBlocking.mAdMeBlocking.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && adTabAndBlocking.mAdMeBlocking.isIconValid() && adTabAndBlocking.mAdMeBlocking.isBlockingValid()) {
                        if (requestMode == 3) {
                            if (cachedBlocking != null && cachedBlocking.mAdMeBlocking != null && cachedBlocking.mAdMeBlocking.adId == adTabAndBlocking.mAdMeBlocking.adId) {
                                if (adTabAndBlocking.mAdMeBlocking.is_popup
                                        && cachedBlocking.mAdMeBlocking.blockingImageInfo.imageUrl.equals(adTabAndBlocking.mAdMeBlocking.blockingImageInfo.imageUrl)) {
                                    // If the cached entry has no blocking drawable yet, it
                                    // downloads again with cached=false, so onBindData fires once
                                    // the blocking image is ready.
                                    if (mLoadAdTabListener != null && cachedBlocking.mAdMeBlocking.blocking != null) {
                                        adTabAndBlocking.mAdMeBlocking.blocking = cachedBlocking.mAdMeBlocking.blocking;
                                        adTabAndBlocking.mAdMeBlocking.icon = cachedBlocking.mAdMeBlocking.icon;
                                        adTabAndBlocking.mAdMeBlocking.close = cachedBlocking.mAdMeBlocking.close;
                                        adTabAndBlocking.mAdMeBlocking.closeAnimation = cachedBlocking.mAdMeBlocking.closeAnimation;
                                        mLoadAdTabListener.onBindData(adTabAndBlocking);
                                    } else {
                                        loadBlockingAndIcon(adTabAndBlocking, adTabAndBlocking.mAdMeBlocking, false);
                                    }
                                } else if (cachedBlocking.mAdMeBlocking.iconInfo.iconUrl.equals(adTabAndBlocking.mAdMeBlocking.iconInfo.iconUrl)) {
                                    if (mLoadAdTabListener != null && cachedBlocking.mAdMeBlocking.icon != null) {
                                        adTabAndBlocking.mAdMeBlocking.icon = cachedBlocking.mAdMeBlocking.icon;
                                        mLoadAdTabListener.onBindData(adTabAndBlocking);
                                    } else {
                                        // The cached icon is missing, so the resources are
                                        // reloaded. With cached=false, onBindData runs when the
                                        // icon is prepared.
                                        loadBrandResAndIcon(adTabAndBlocking, adTabAndBlocking.mAdMeBlocking, false);
                                    }
                                } else {
                                    loadBrandRes(adTabAndBlocking, adTabAndBlocking.mAdMeBlocking);
                                }
                            } else {
                                loadBrandRes(adTabAndBlocking, adTabAndBlocking.mAdMeBlocking);
                            }
                        } else {
                            loadBrandRes(adTabAndBlocking, adTabAndBlocking.mAdMeBlocking);
                        }

                    } else {
                        // Third-party SDK priority. The request id is saved before the SDK call,
                        // so the callback can compare against it. For example, if a first load
                        // saves "a" and a second saves "b", a late success for "a" fails the
                        // equals check and is dropped.
                        if (adTabAndBlocking != null && adTabAndBlocking.mAdMeBlocking != null && adTabAndBlocking.mAdMeBlocking.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && adTabAndBlocking.mAdMeBlocking.adCommon != null) {

                            List<AdCommon> list = new ArrayList<>();
                            list.add(adTabAndBlocking.mAdMeBlocking.adCommon);
                            meRequestId = adTabAndBlocking.mAdMeBlocking.adCommon.adRequeestId;
                            MJLogger.d("cl_666666", "curMeRequestId=" + meRequestId);
                            loadThirdAdData(sessionId, adTabAndBlocking.mAdMeBlocking.adCommon, new ISDKRequestCallBack() {

                                @Override
                                public void onSuccess(AdCommon adCommon, String requestTimeToken) {

                                    MJLogger.d("AdTabLoad", "AdCommon=" + (adCommon == null ? "" : adCommon.toString()));
                                    MJLogger.d("cl_666666", "adRequeestId=" + (adCommon == null ? null : adCommon.adRequeestId));
                                    // Accepted only when the answer carries the newest request id.
                                    // The returned adCommon then replaces the one in the data, so
                                    // loadBlockingWithoutIcon takes its image URL from the SDK
                                    // result.
                                    if (adTabAndBlocking != null && adTabAndBlocking.mAdMeBlocking != null && adCommon != null && meRequestId.equals(adCommon.adRequeestId)) {

                                        adTabAndBlocking.mAdMeBlocking.adCommon = adCommon;
                                        MJLogger.d("AdTabLoad", "mAdMeBlocking=" + adTabAndBlocking.mAdMeBlocking.toString());

                                        loadBlockingWithoutIcon(adTabAndBlocking, adTabAndBlocking.mAdMeBlocking);
                                    }
                                }

                                @Override
                                public void onFailed(ERROR_CODE errorcode, String errorMessage) {
                                    MJLogger.d("AdTabLoad", "loadThirdAdData onFailed--ERROR_CODE=" + errorcode);
                                    // SDK failure for the me position is reported as a failed me
                                    // block.
                                    if (mLoadAdTabListener != null) {
                                        mLoadAdTabListener.onLoadMeBlockFailed();
                                    }
                                }
                            });
                        } else if (adTabAndBlocking != null && adTabAndBlocking.mAdMeBlocking != null && adTabAndBlocking.mAdMeBlocking.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY && adTabAndBlocking.mAdMeBlocking.isBlockingValid()) {
                            MJLogger.d("AdTabLoad", "mAdMeBlocking=" + adTabAndBlocking.mAdMeBlocking.toString());
                            loadBlockingWithoutIcon(adTabAndBlocking, adTabAndBlocking.mAdMeBlocking);
                        }
                    }
                    // 填充天气运营位
                    if (adTabAndBlocking != null && adTabAndBlocking.mAdWeatherBlocking != null && adTabAndBlocking.mAdWeatherBlocking.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && adTabAndBlocking.mAdWeatherBlocking.isBlockingValid()) {
                        // Weather reuse needs only a cached entry with the same adId; requestMode
                        // is not checked. Because this is the last step of onSuccess, returning
                        // when there is no listener skips only the remaining weather work.
                        if (cachedBlocking != null && cachedBlocking.mAdWeatherBlocking != null && cachedBlocking.mAdWeatherBlocking.adId == adTabAndBlocking.mAdWeatherBlocking.adId) {
                            if (mLoadAdTabListener == null) {
                                return;
                            }
                            // Same popup rule as the me position, but a null cached image URL is
                            // ruled out first and leads to the icon check.
                            if (adTabAndBlocking.mAdWeatherBlocking.is_popup
                                    && cachedBlocking.mAdWeatherBlocking.blockingImageInfo.imageUrl != null && cachedBlocking.mAdWeatherBlocking.blockingImageInfo.imageUrl.equals(adTabAndBlocking.mAdWeatherBlocking.blockingImageInfo.imageUrl)) {
                                // All four drawables move from the cached entry to the new one,
                                // then data is rebound with no network load.
                                if (cachedBlocking.mAdWeatherBlocking.blocking != null) {
                                    adTabAndBlocking.mAdWeatherBlocking.blocking = cachedBlocking.mAdWeatherBlocking.blocking;
                                    adTabAndBlocking.mAdWeatherBlocking.icon = cachedBlocking.mAdWeatherBlocking.icon;
                                    adTabAndBlocking.mAdWeatherBlocking.close = cachedBlocking.mAdWeatherBlocking.close;
                                    adTabAndBlocking.mAdWeatherBlocking.closeAnimation = cachedBlocking.mAdWeatherBlocking.closeAnimation;
                                    mLoadAdTabListener.onBindData(adTabAndBlocking);
                                } else {
                                    loadBlockingAndIcon(adTabAndBlocking, adTabAndBlocking.mAdWeatherBlocking, false);
                                }
                            } else if (cachedBlocking.mAdWeatherBlocking.iconInfo.iconUrl != null && cachedBlocking.mAdWeatherBlocking.iconInfo.iconUrl.equals(adTabAndBlocking.mAdWeatherBlocking.iconInfo.iconUrl)) {
                                if (cachedBlocking.mAdWeatherBlocking.icon != null) {
                                    adTabAndBlocking.mAdWeatherBlocking.icon = cachedBlocking.mAdWeatherBlocking.icon;
                                    mLoadAdTabListener.onBindData(adTabAndBlocking);
                                } else {
                                    loadBrandResAndIcon(adTabAndBlocking, adTabAndBlocking.mAdWeatherBlocking, false);
                                }
                            } else {
                                loadBrandRes(adTabAndBlocking, adTabAndBlocking.mAdWeatherBlocking);
                            }
                        } else {
                            loadBrandRes(adTabAndBlocking, adTabAndBlocking.mAdWeatherBlocking);
                        }
                    } else {
                        // Weather SDK path, mirroring the me path but with its own request id
                        // field. SDK failure here is only logged and the listener gets no call.
                        if (adTabAndBlocking != null && adTabAndBlocking.mAdWeatherBlocking != null && adTabAndBlocking.mAdWeatherBlocking.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && adTabAndBlocking.mAdWeatherBlocking.adCommon != null) {

                            List<AdCommon> list = new ArrayList<>();
                            list.add(adTabAndBlocking.mAdWeatherBlocking.adCommon);
                            weatherRequestId = adTabAndBlocking.mAdWeatherBlocking.adCommon.adRequeestId;
                            loadThirdAdData(sessionId, adTabAndBlocking.mAdWeatherBlocking.adCommon, new ISDKRequestCallBack() {

                                @Override
                                public void onSuccess(AdCommon adCommon, String requestTimeToken) {
                                    if (adTabAndBlocking != null && adTabAndBlocking.mAdWeatherBlocking != null && adCommon != null && weatherRequestId.equals(adCommon.adRequeestId)) {
                                        adTabAndBlocking.mAdWeatherBlocking.adCommon = adCommon;
                                        MJLogger.d("AdTabLoad", "mAdWeatherBlocking=" + adTabAndBlocking.mAdWeatherBlocking.toString());
                                        loadBlockingWithoutIcon(adTabAndBlocking, adTabAndBlocking.mAdWeatherBlocking);
                                        // Once the SDK blocking image starts loading, the weather
                                        // tab icon is reported as failed. This call is made before
                                        // that image has finished.
                                        mLoadAdTabListener.onLoadWeatherBlockingIconFailed();
                                    }
                                }

                                @Override
                                public void onFailed(ERROR_CODE errorcode, String errorMessage) {
                                    MJLogger.d("AdTabLoad", "loadThirdAdData onFailed--ERROR_CODE=" + errorcode);
                                }
                            });
                        } else if (adTabAndBlocking != null && adTabAndBlocking.mAdWeatherBlocking != null && adTabAndBlocking.mAdWeatherBlocking.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY && adTabAndBlocking.mAdWeatherBlocking.isBlockingValid()) {
                            MJLogger.d("AdTabLoad", "mAdWeatherBlocking=" + adTabAndBlocking.mAdWeatherBlocking.toString());
                            loadBlockingWithoutIcon(adTabAndBlocking, adTabAndBlocking.mAdWeatherBlocking);
                            // Like the SDK path: the API blocking load starts, and the weather tab
                            // icon is reported as failed right away.
                            mLoadAdTabListener.onLoadWeatherBlockingIconFailed();
                        }
                    }

                }

                @Override
                public void onFailed(ERROR_CODE errorCode, String sessionId) {

                    TabAdRequestManager.INSTANCE.updateTabAdRequestStatus(false);

                    MJLogger.d("AdTabLoad", "onFailed--ERROR_CODE=" + errorCode.mId + "    sessionId:" + sessionId);
                    if (mLoadAdTabListener != null) {
                        mLoadAdTabListener.onLoadMeBlockFailed();
                    }
                }
            };
            // The callback gets a total time of 15000L, set before getAdInfo so that it applies to
            // this request.
            callback.setTotalTime(15000L);
            AdTabRequest adStartPageRequest = new AdTabRequest(mContext);
            adStartPageRequest.getAdInfo(callback);
        }
    }

    /**
     * 加载品牌方资源和广告
     */
    private void loadBrandResAndIcon(final AdTabAndBlocking adTabAndBlocking, final AdBlocking adBlocking, final boolean cached) {
        // Passes true where loadBlockingAndIcon passes false. This listener binds on
        // onIconPrepared and ignores onBlockingPrepared; with cached=true that bind is skipped.
        new AdBlockingAndIconLoadTask(mContext, adBlocking, true, new BrandResLoadListener() {
            @Override
            public void onIconPrepared() {
                // Rebinding only when the data did not come from the cache, so reused data is not
                // bound twice.
                if (mLoadAdTabListener != null && !cached) {
                    mLoadAdTabListener.onBindData(adTabAndBlocking);
                }
            }

            @Override
            public void onBlockingPrepared() {
            }

            @Override
            public void onLoadDragBtnSuccess() {
                if (mLoadAdTabListener != null) {
                    mLoadAdTabListener.onLoadBlockingDragButtonSuccess();
                }
            }

            @Override
            public void onResLoadMeBlockFailed() {
                // A load failure is forwarded to the listener unchanged, as a me or disaster block
                // failure.
                if (mLoadAdTabListener != null) {
                    mLoadAdTabListener.onLoadMeBlockFailed();
                }
            }

            @Override
            public void onResLoadDisAsterBlockFailed() {
                if (mLoadAdTabListener != null) {
                    mLoadAdTabListener.onLoadDisasterBlockFailed();
                }
            }
        }).execute(ThreadType.IO_THREAD);
    }

    /**
     * 加载icon
     */
    private void loadBlockingTabIcon(final AdBlocking tabBlocking) {
        // A non-null StateListDrawable means success and a null one means failure. The result is
        // routed to the listener method for tabBlocking.position, and positions other than the
        // four checked get no callback.
        new AdBlockingTabIconLoadTask(mContext, tabBlocking) {

            @Override
            protected void onPostExecute(StateListDrawable stateListDrawable) {
                super.onPostExecute(stateListDrawable);
                if (stateListDrawable != null) {
                    // The show is recorded only on success, so a failed icon is never counted as
                    // shown.
                    tabBlocking.mBlockingTabControl.recordShow();
                    // tabIconShow stores the outcome on the blocking itself: true here, false in
                    // the failure branch.
                    tabBlocking.tabIconShow = true;
                    if (tabBlocking.position == MojiAdPosition.POS_BLOCKING_TAB_TIME_PAGE) {
                        mLoadAdTabListener.onLoadLiveBlockingIconSuccess(stateListDrawable);
                    } else if (tabBlocking.position == MojiAdPosition.POS_BLOCKING_TAB_HOME_PAGE) {
                        mLoadAdTabListener.onLoadWeatherBlockingIconSuccess(stateListDrawable);
                    } else if (tabBlocking.position == MojiAdPosition.POS_DISASTER_SPECIAL_BLOCKING) {
                        //灾害
                        mLoadAdTabListener.onLoadDisasterBlockingIconSuccess(stateListDrawable);
                    } else if (tabBlocking.position == MojiAdPosition.POS_BLOCKING_TAB_MY_PAGE) {
                        mLoadAdTabListener.onLoadMeBlockingIconSuccess(stateListDrawable);
                    }
                } else {

                    tabBlocking.tabIconShow = false;
                    if (tabBlocking.position == MojiAdPosition.POS_BLOCKING_TAB_TIME_PAGE) {
                        mLoadAdTabListener.onLoadLiveBlockingIconFailed();
                    } else if (tabBlocking.position == MojiAdPosition.POS_BLOCKING_TAB_HOME_PAGE) {
                        mLoadAdTabListener.onLoadWeatherBlockingIconFailed();
                    } else if (tabBlocking.position == MojiAdPosition.POS_BLOCKING_TAB_MY_PAGE) {
                        mLoadAdTabListener.onLoadMeBlockingIconFailed();
                    } else if (tabBlocking.position == MojiAdPosition.POS_DISASTER_SPECIAL_BLOCKING) {
                        mLoadAdTabListener.onLoadDisasterBlockingIconFailed();
                    }
                }
            }
        }.execute(ThreadType.IO_THREAD);
    }

    /**
     * 加载tab广告图片
     */
    private void loadTabAdImages(final AdTab adTab) {
        // The tab icon needs a valid icon and at least four drawables back from the download. The
        // top and bottom results are reported synchronously just after the task starts, so they
        // can reach the listener before the icon result.
        if (adTab != null && adTab.isTabIconValid()) {
            new AdTabDownLoadTask(mContext, adTab, null) {

                @Override
                protected void onPostExecute(List<StateListDrawable> drawables) {
                    super.onPostExecute(drawables);
                    // For example, three drawables fail this check and lead to onLoadAdIconFailed.
                    if (drawables != null &&
                            drawables.size() >= 4) {
                        // TabAdControl receives the ad info and the downloaded drawables before it
                        // is passed to the listener.
                        TabAdControl adControl = new TabAdControl(mContext);
                        adControl.setAdInfo(adTab);
                        adControl.drawables = drawables;
                        if (mLoadAdTabListener != null) {
                            mLoadAdTabListener.onLoadAdIconSuccess(adControl);
                        }
                    } else {
                        if (mLoadAdTabListener != null) {
                            mLoadAdTabListener.onLoadAdIconFailed();
                        }
                    }
                }
            }.execute(ThreadType.IO_THREAD);
        } else {
            if (mLoadAdTabListener != null) {
                mLoadAdTabListener.onLoadAdIconFailed();
            }
        }

        if (adTab != null && adTab.isTabTopValid()) {
            if (mLoadAdTabListener != null) {
                // Only the URL is handed on; loading the top image is left to the listener.
                mLoadAdTabListener.onLoadAdTopSuccess(adTab.tabTop.imageUrl);
            }
        } else {
            if (mLoadAdTabListener != null) {
                mLoadAdTabListener.onLoadAdTopFailed();
            }
        }

        if (adTab != null && adTab.isTabBottomValid()) {
            if (mLoadAdTabListener != null) {
                mLoadAdTabListener.onLoadAdBottomSuccess(adTab.tabBottom.imageUrl);
            }
        } else {
            if (mLoadAdTabListener != null) {
                mLoadAdTabListener.onLoadAdBottomFailed();
            }
        }
    }

    /**
     * 加载广告资源和图标并展示
     */
    protected void loadBlockingAndIcon(final AdTabAndBlocking adTabAndBlocking, final AdBlocking adBlocking, final boolean cached) {
        // Passes false to the task. This listener binds on onBlockingPrepared (unless cached) and
        // ignores onIconPrepared, so the blocking image decides when the data is rebound.
        new AdBlockingAndIconLoadTask(mContext, adBlocking, false, new BrandResLoadListener() {
            @Override
            public void onBlockingPrepared() {
                if (mLoadAdTabListener != null && !cached) {
                    mLoadAdTabListener.onBindData(adTabAndBlocking);
                }
            }

            @Override
            public void onLoadDragBtnSuccess() {
                if (mLoadAdTabListener != null) {
                    mLoadAdTabListener.onLoadBlockingDragButtonSuccess();
                }
            }

            @Override
            public void onIconPrepared() {

            }

            @Override
            public void onResLoadMeBlockFailed() {
                if (mLoadAdTabListener != null) {
                    mLoadAdTabListener.onLoadMeBlockFailed();
                }
            }

            @Override
            public void onResLoadDisAsterBlockFailed() {
                if (mLoadAdTabListener != null) {
                    mLoadAdTabListener.onLoadDisasterBlockFailed();
                }
            }
        }).execute(ThreadType.IO_THREAD);
    }

    /**
     * 加载广告（gif或图片）并展示
     */
    protected synchronized void loadBlockingWithoutIcon(final AdTabAndBlocking adTabAndBlocking, final AdBlocking adBlocking) {
        // The image URL comes from adCommon.imageInfo for SDK priority and from blockingImageInfo
        // otherwise. The synchronized lock covers only this setup; the image itself finishes
        // loading later, outside the lock.
        String imageurl = "";
        if (adBlocking.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
            // SDK entries without a usable image URL return silently, with no failure callback.
            if (mContext == null || adBlocking == null || adBlocking.adCommon == null || adBlocking.adCommon.imageInfo == null || TextUtils.isEmpty(adBlocking.adCommon.imageInfo.imageUrl)) {
                return;
            }
            imageurl = adBlocking.adCommon.imageInfo.imageUrl;
        } else {
            if (mContext == null || adBlocking == null || adBlocking.blockingImageInfo == null || TextUtils.isEmpty(adBlocking.blockingImageInfo.imageUrl)) {
                // An empty URL at API priority is reported by tabType: 2 is a me block failure and
                // 4 a disaster block failure. Any other tabType, or any other priority, returns
                // silently.
                if (adBlocking != null && adBlocking.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY) {
                    if (mLoadAdTabListener != null) {
                        if (adBlocking.tabType == 2) {
                            mLoadAdTabListener.onLoadMeBlockFailed();
                        } else if (adBlocking.tabType == 4) {
                            mLoadAdTabListener.onLoadDisasterBlockFailed();
                        }
                    }
                }
                return;
            }
            imageurl = adBlocking.blockingImageInfo.imageUrl;
        }

        MJLogger.d("AdTabLoad", "Picasso load url = " + imageurl);
        // Chosen by the exact suffix ".gif", which is case-sensitive. Any other URL, ".GIF"
        // included, is loaded through Picasso.
        if (imageurl.endsWith(".gif")) {
            new AdBlockingGifLoadTask(mContext, imageurl, new GIfBlockingLoadListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    // A null GIF drawable leaves the blocking unchanged and no callback is made.
                    if (drawable != null) {
                        adBlocking.blocking = drawable;
                        if (mLoadAdTabListener != null) {
                            mLoadAdTabListener.onBindData(adTabAndBlocking);
                        }
                    }
                }
            }).execute(ThreadType.IO_THREAD);
        } else {
            // A throwaway ImageView serves as the Picasso target. On success its drawable is taken
            // as the blocking image.
            final ImageView view = new ImageView(mContext);
            Picasso.get().load(imageurl).into(view, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    MJLogger.d("AdTabLoad", "Picasso onSuccess--proFile.getDrawable()=" + view.getDrawable());
                    // Data is rebound only when the view really holds a drawable.
                    if (view.getDrawable() != null) {
                        adBlocking.blocking = view.getDrawable();
                        if (mLoadAdTabListener != null) {
                            mLoadAdTabListener.onBindData(adTabAndBlocking);
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    MJLogger.d("AdTabLoad", "Picasso onError--");
                    if (adBlocking == null) {
                        return;
                    }
                    // A Picasso error uses the same tabType rule as the empty-URL case and is
                    // reported only at API priority.
                    if (adBlocking.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY) {
                        if (mLoadAdTabListener != null) {
                            if (adBlocking.tabType == 2) {
                                mLoadAdTabListener.onLoadMeBlockFailed();
                            } else if (adBlocking.tabType == 4) {
                                mLoadAdTabListener.onLoadDisasterBlockFailed();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 加载资源
     */
    protected void loadBrandRes(AdTabAndBlocking adTabAndBlocking, AdBlocking blocking) {
        // A popup loads the blocking and its icon and binds when the blocking is ready. Otherwise
        // brand resources and icon load and bind when the icon is ready. Both use cached=false.
        if (blocking.is_popup) {
            loadBlockingAndIcon(adTabAndBlocking, blocking, false);
        } else {
            loadBrandResAndIcon(adTabAndBlocking, blocking, false);
        }
    }

    /**
     * 获取tab 缓存数据
     */
    public void loadLocalTopAdData(final LoadAdTabTopListener topListener) {
        // The stored AdTab is read on the IO thread. The listener then receives the top image URL,
        // or null when nothing is stored or the top is invalid.
        new MJAsyncTask<Void, Void, String>(ThreadPriority.NORMAL) {
            @Override
            protected String doInBackground(Void... params) {
                TabDbManager dbAgent = new TabDbManager();
                AdTab adInfo = dbAgent.getData();
                if (adInfo != null && adInfo.isTabTopValid()) {
                    return adInfo.tabTop.imageUrl;
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (topListener != null) {
                    topListener.onLoadAdTop(s);
                }
            }
        }.execute(ThreadType.IO_THREAD);
    }

    /**
     * 下载第三方sdk广告
     */
    protected void loadThirdAdData(String sessionId, AdCommon adCommon, ISDKRequestCallBack back) {
        // Picks the loader from adCommon.partener. A null adCommon, a null partner or an unlisted
        // partner calls back.onFailed with NODATA at once.
        ThirdAdPartener partner = null;
        if (adCommon != null) {
            partner = adCommon.partener;
        }
        if (partner != null) {
            switch (partner) {
                case PARTENER_BAIDU: {
                    // Baidu is built with the application context and HTTPS support, then loadAd
                    // is called explicitly.
                    LoadBaiduAd loadBaiduAd = new LoadBaiduAd.Builder()
                            .setContext(AppDelegate.getAppContext())
                            .setSessionId(sessionId)
                            .setAdCommon(adCommon)
                            .setISDKRequestCallBack(back)
                            .setSupportHttps(true)
                            .build();
                    loadBaiduAd.loadAd();
                    break;
                }
                case PARTENER_GDT: {
                    // Built with the application context; TouTiao below gets mContext instead.
                    LoadGDTAd loadGDTAd = new LoadGDTAd(AppDelegate.getAppContext(), sessionId, false, adCommon, back);
                    break;
                }
                case PARTENER_TOUTIAO: {
                    LoadTouTiaoAd loadTouTiaoAd = new LoadTouTiaoAd(mContext, sessionId, adCommon, back);
                    break;
                }
                default:
                    // The sessionId is passed as the second argument, the error message slot of
                    // onFailed.
                    back.onFailed(ERROR_CODE.NODATA, sessionId);
                    break;
            }
        } else {
            back.onFailed(ERROR_CODE.NODATA, sessionId);
        }
    }
}
