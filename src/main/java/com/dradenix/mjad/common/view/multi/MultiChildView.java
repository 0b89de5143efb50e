/*
 * Hosts one ad inside a multi-ad container. fillData or loadAdData creates a
 * CommonAdStyleViewControl that loads the ad and calls back onAdViewVisible or onAdViewGone on
 * this view. On visible, the creater's content view is swapped in, touch, click and badge handling
 * are attached, registered observers get onVisible with the ad height, and the ttFeedAd, if any,
 * is bound. recordShow is driven from outside to record exposure once per visible period and to
 * pause video when hidden. onTouch captures coordinates that onClick copies into the ad info
 * before handing the click to the control.
 */
package com.dradenix.mjad.common.view.multi;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeType;
import com.dradenix.mjad.base.view.BaseAdViewGroup;
import com.dradenix.mjad.common.control.CommonAdStyleViewControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.listener.AdViewCloseListener;
import com.dradenix.mjad.common.listener.AdViewShownListener;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleEightCreater;
import com.dradenix.mjad.common.view.multi.interfaces.IMojiAdChild;
import com.dradenix.mjad.common.view.multi.interfaces.IMultiObservable;
import com.dradenix.mjad.common.view.multi.interfaces.IMultiVisibilityObserver;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.reddot.data.AdRedDot;
import com.dradenix.mjad.reddot.db.RedDotDbManager;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.third.toutiao.MJTTAppDownloadListener;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.view.IAbstractMask;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 该类用于实现单个广告容器类
 */
public class MultiChildView extends BaseAdViewGroup implements AdViewShownListener, View.OnClickListener, View.OnTouchListener, IMultiObservable<AdCommon>, IMojiAdChild {
    /**
     * Created lazily by the first fillData or loadAdData and reused after that; most methods do
     * nothing while it is null.
     */
    protected CommonAdStyleViewControl adStyleViewControl;
    protected List<IMultiVisibilityObserver> multiObserverList;
    /**
     * Set from creater.mResizeHeight; when it is still 0, the observer notifications fall back to
     * the measured getHeight().
     */
    public int height;
    /**
     * When non-null it is passed to creater.getView; it is cleared on gone, so a later visible ad
     * without a new fillData uses the plain getView().
     */
    private IAbstractMask abstractMask;
    /**
     * Keeps recordShow from sending exposure twice; reset when the view is hidden or a new ad
     * becomes visible.
     */
    private boolean hasRecordedShow;
    /**
     * Lets updateCommonStatistics send only once per visible period; reset by a hidden call or by
     * a new visible ad.
     */
    private boolean hasSentCommonStatistics;
    private View adContentView;

    /**
     * -999 marks a coordinate as not captured; all four are reset on each new visible ad, and
     * onClick relies on the marker to fill a missing up point.
     */
    private int downX = -999;
    private int downY = -999;
    private int upX = -999;
    private int upY = -999;

    private AdViewCloseListener closeListener;

    public AdViewCloseListener getAdViewCloseListener() {
        return closeListener;
    }

    public MultiChildView(Context context) {
        super(context);

    }

    public MultiChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 玩转魔界信息流埋点
     */
    private void recordGameGateShow() {
        // Only the game gate position records its show here, on becoming visible, instead of
        // waiting for recordShow; the third-party priority stat selects showCommonThirdAd, and
        // common statistics are sent in the same step.
        if (adStyleViewControl != null && adStyleViewControl.getAdInfo() != null) {
            if (adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_GAME_GATE) {
                adStyleViewControl.recordShow(adContentView);
                if (adStyleViewControl.getAdInfo().adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                    AdStatistics.getInstance().showCommonThirdAd(adStyleViewControl.getAdInfo().sessionId, adStyleViewControl.getAdInfo().position.value);
                } else {
                    AdStatistics.getInstance().showCommonAd(adStyleViewControl.getAdInfo().sessionId, adStyleViewControl.getAdInfo().position.value);
                }
                AdStatistics.getInstance().sendCommonStatistics(MojiAdPosition.POS_GAME_GATE.value);
            }

        }
    }

    /**
     * Sends once per visible period. For the sequence true, true, false, true it sends twice: the
     * second true is skipped and the false re-arms the flag. Nothing is sent while mAdPosition is
     * null.
     */
    private void updateCommonStatistics(boolean isVisible) {
        if (isVisible) {
            if (!hasSentCommonStatistics && mAdPosition != null) {
                hasSentCommonStatistics = true;
                AdStatistics.getInstance().sendCommonStatistics(mAdPosition.getNumber());
            }

        } else {
            hasSentCommonStatistics = false;
        }
    }

    /**
     * Returns null for positions without a badge, and onAdViewVisible then draws none. onClick
     * uses AdUtil.getRedDotType instead of this mapping.
     */
    private BadgeType getRedDotType() {

        if (adStyleViewControl != null && adStyleViewControl.getAdInfo() != null && adStyleViewControl.getAdInfo().position != null) {
            switch (adStyleViewControl.getAdInfo().position) {
                case POS_GAME_GATE:
                    return BadgeType.MESSAGE_HOMEPAGE_FEED_ENTRY;
                case POS_VOICE_BROADCAST_UNDER:
                    return BadgeType.MESSAGE_NUM_TAOBAO;
                default:
                    return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 绑定头条广告
     */
    public void bindToutiaoData() {
        // Runs at the end of onAdViewVisible, so adContentView is the view that was just added.
        // This view and adContentView are given to registerViewForInteraction, and clicks reported
        // by the SDK are recorded through the control's recordClick.
        if (adStyleViewControl != null && adStyleViewControl.getAdInfo() != null &&
                adStyleViewControl.getAdInfo().ttFeedAd != null) {
            List<View> creativeViews = new ArrayList<>();
            creativeViews.add(this);
            adStyleViewControl.getAdInfo().ttFeedAd.registerViewForInteraction(this, adContentView, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {

                    adStyleViewControl.recordClick();

                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    MJLogger.v("LoadTouTiaoAd", " onAdCreativeClick  ");
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    MJLogger.d("LoadTouTiaoAd", "id: " + adStyleViewControl.getAdInfo().id + "   position: " + adStyleViewControl.getAdInfo().position + "   title: " + adStyleViewControl.getAdInfo().title);
                }
            });
            // 4: 下载类广告
            if (adStyleViewControl.getAdInfo().ttFeedAd.getInteractionType() == 4) {
                // The Activity is set only when mContext is one; the download listener is set
                // either way.
                if (mContext instanceof Activity) {
                    adStyleViewControl.getAdInfo().ttFeedAd.setActivityForDownloadApp((Activity) mContext);
                }
                adStyleViewControl.getAdInfo().ttFeedAd.setDownloadListener(new MJTTAppDownloadListener());
            }
        } else {
            MJLogger.v("LoadTouTiaoAd", " bindToutiaoData convertView is null ! ad view gone  ");
        }
    }

    @Override
    public void changeCrystalVideoPlay(boolean isPlay) {
        // Requires loaded ad info before delegating, unlike changeSelfVideoPlay.
        if (adStyleViewControl != null && adStyleViewControl.getAdInfo() != null) {
            changeSelfVideoPlay(isPlay);

        }
    }

    @Override
    public void changeSelfVideoPlay(boolean isPlay) {
        // Only the style-eight creater has video, so for any other creater the call does nothing.
        if (adStyleViewControl != null && adStyleViewControl.getCreater() instanceof AdStyleEightCreater) {
            ((AdStyleEightCreater) adStyleViewControl.getCreater()).videoAdControl(isPlay);
        }
    }

    @Override
    public void fillData(List<AdCommon> data, IAbstractMask abstractMask, String pageFrom) {
        // Without a context, no control is created and observers are told at once that the ad is
        // gone.
        if (mContext != null) {
            this.abstractMask = abstractMask;
            // The visible listener is attached only when the control is first created; later calls
            // reuse the control and just load new data.
            if (adStyleViewControl == null) {
                adStyleViewControl = new CommonAdStyleViewControl(mContext);
                adStyleViewControl.setOnAdViewVisibleListener(this);
            }
            adStyleViewControl.loadAd(data, pageFrom);
        } else {
            notifyObserverGone(MojiAdGoneType.GONE_WITH_NORMAL, pageFrom, null);
        }
    }

    @Override
    protected void loadAdData(int tab, AbsCommonViewVisibleListenerImpl listener) {
        // Needs both the position from the base class and a context; otherwise observers get gone
        // with an empty pageFrom.
        if (mAdPosition != null && mContext != null) {
            if (adStyleViewControl == null) {
                adStyleViewControl = new CommonAdStyleViewControl(mContext);
                adStyleViewControl.setOnAdViewVisibleListener(this);
                if (listener != null) {
                    adStyleViewControl.setOnAdViewVisibleListener(listener);
                }
            }
            adStyleViewControl.loadAd(-1, tab, mAdPosition);
        } else {
            notifyObserverGone(MojiAdGoneType.GONE_WITH_NORMAL, "", null);
        }
    }

    @Override
    public void onAdViewGone(MojiAdGoneType type, String pageFrom) {
        // The mask is dropped so a later visible ad does not reuse it.
        abstractMask = null;
        notifyObserverGone(type, pageFrom, null);
    }

    @Override
    public void onAdViewVisible(AbsAdStyleViewCreater creater) {
        //初始化触摸的坐标
        downX = -999;
        downY = -999;
        upX = -999;
        upY = -999;
        // A new ad counts as not yet shown, so recordShow and updateCommonStatistics will report
        // it again.
        hasRecordedShow = false;
        hasSentCommonStatistics = false;
        if (adStyleViewControl != null) {
            adStyleViewControl.isNeedRecordShow = true;
        }

        // The touch listener is attached even when the creater is only updating, so coordinates
        // keep being captured.
        if (creater != null)
            creater.setOnTouchListener(this);

        // When creater.isUpdate is true, the existing content view is kept and only the steps
        // after this block run. Otherwise the old child is removed and the creater's view replaces
        // it.
        if (null != creater && !creater.isUpdate) {
            this.removeAllViews();
            if (abstractMask != null) {
                adContentView = creater.getView(abstractMask);
            } else {
                adContentView = creater.getView();
            }
            // Forwards the close listener so the creater's close action reaches whoever set it on
            // this view.
            creater.setMultiCloseListener(this.closeListener);
            this.height = creater.mResizeHeight;
            adContentView.setOnClickListener(this);
            this.addView(adContentView);
            BadgeType badgeType = getRedDotType();
            if (badgeType != null) {
                BadgeBuilder
                        .context(mContext)
                        .position(1)
                        .style(12)
                        .type(badgeType)
                        .targetView(adContentView)
                        .build()
                        .show();
            }
        }


        if (creater != null && creater.isHomeBanner()) {
            creater.setAdContent();
        }

        // For the front page top position, while this view is not yet VISIBLE, the height is read
        // from the creater again; this also covers the isUpdate case, where the block above is
        // skipped.
        if (adStyleViewControl != null && adStyleViewControl.getAdInfo() != null && adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_WEATHER_FRONT_PAGE_TOP && getVisibility() != VISIBLE) {
            this.height = creater.mResizeHeight;
        }
        // Observers are notified before the view is made visible, so they get the height field, or
        // the measured height if that field is 0.
        notifyObserverVisible(creater, null, null);
        this.setVisibility(View.VISIBLE);
        // These run after the view is added so that adContentView is current for recordShow and
        // registerViewForInteraction.
        recordGameGateShow();
        bindToutiaoData();
    }

    @Override
    public void onClick(View v) {
        if (adStyleViewControl != null) {
            AdCommon adCommon = adStyleViewControl.getAdInfo();
            // Coordinates and view size go into the ad info only when addCoordinate is 1.
            if (adCommon != null && adCommon.addCoordinate == 1) {
                int width = v.getWidth();
                int height = v.getHeight();
                // With no ACTION_UP captured, the up point falls back to the down point. For
                // example, down at (40, 60) with no up gives up = (40, 60). If no down was
                // captured either, both stay -999.
                if (upX == -999 && downX != upX) {
                    upX = downX;
                }

                if (upY == -999 && downY != upY) {
                    upY = downY;
                }
                adCommon.up_x = upX;
                adCommon.up_y = upY;
                adCommon.down_x = downX;
                adCommon.down_y = downY;
                adCommon.adViewHeight = height;
                adCommon.viewWidth = width;
                adStyleViewControl.setAdInfo(adCommon);

            }
            // The click goes to the control whether or not coordinates were attached.
            adStyleViewControl.setClick(v);

            if (adCommon != null) {
                BadgeType type = AdUtil.getRedDotType(adCommon.position);
                if (adCommon.position != null && type != null) {
                    // The red dot is marked clicked in the database only on its first click, while
                    // dealAdPosRedDot(false, type) is called on every click at a badge position.
                    RedDotDbManager redDotDbManager = new RedDotDbManager();
                    AdRedDot redDot = redDotDbManager.getData(adCommon.position.value);
                    if (redDot != null && !redDot.isClick) {
                        new RedDotDbManager().setClickData(adCommon.position.value);
                    }
                    RedPointManager.getInstance().dealAdPosRedDot(false, type);
                }
            }

        }

    }

    /**
     * 为了计算出所需要的坐标  做的埋点哦
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Coordinates are relative to the view this listener is attached to. Returning false
        // leaves the event unconsumed, so the click listener still fires and onClick sees these
        // values.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:

                upX = (int) event.getX();
                upY = (int) event.getY();
                break;
        }
        return false;
    }


    @Override
    public void recordShow(boolean isShow, boolean isUserIsActive, boolean isResume, boolean isUpdateCommonStatistics) {
        // Exposure needs both the shown flag and an active user.
        if (isShow && isUserIsActive) {//在前台并且可见
            if (!hasRecordedShow) {//只在没有曝光过的时候才会曝光

                if (adStyleViewControl != null && adStyleViewControl.getAdInfo() != null) {
                    // If the view is not yet VISIBLE, hasRecordedShow stays false, so a later call
                    // tries again.
                    if (getVisibility() == View.VISIBLE) {
                        hasRecordedShow = true;
                        // Video is started on a fresh show but not when the call comes from a
                        // resume.
                        if (!isResume) changeSelfVideoPlay(true);

                        if (adStyleViewControl.getAdInfo().position != null) {
                            if (adStyleViewControl.getAdInfo().adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                AdStatistics.getInstance().showCommonThirdAd(adStyleViewControl.getAdInfo().sessionId, adStyleViewControl.getAdInfo().position.value);
                            } else {
                                AdStatistics.getInstance().showCommonAd(adStyleViewControl.getAdInfo().sessionId, adStyleViewControl.getAdInfo().position.value);
                            }
                        }
                        String str = "  record   ->  " + adStyleViewControl.getAdInfo().position + "      " + adStyleViewControl.getAdInfo().positionName;
                        adStyleViewControl.recordShow(adContentView);
                    }
                }
            }
        } else {
            // Any hidden or inactive call re-arms exposure and pauses video, so the next show is
            // recorded again.
            hasRecordedShow = false;
            changeCrystalVideoPlay(false);
        }

        // Runs regardless of the branch above, with isShow deciding whether statistics are sent or
        // re-armed.
        if (isUpdateCommonStatistics) {
            updateCommonStatistics(isShow);
        }
    }

    /**
     * 注册广告观察者---用来回调两个接口onGone \ onVisible
     *
     * @param observer 观察者
     */
    @Override
    public void registerObserver(IMultiVisibilityObserver observer) {
        // The list is created on first registration. Duplicates are not checked, so an observer
        // registered twice is notified twice.
        if (multiObserverList == null) {
            multiObserverList = new ArrayList<>();
        }
        multiObserverList.add(observer);
    }

    /**
     * 移除广告观察者
     *
     * @param observer 观察者
     */
    @Override
    public void removeObserver(IMultiVisibilityObserver observer) {

        if (multiObserverList != null) {
            // Only the first occurrence of the observer is removed.
            int indexOf = multiObserverList.indexOf(observer);
            if (indexOf >= 0 && indexOf < multiObserverList.size()) {
                multiObserverList.remove(indexOf);
            }
        }
    }

    public void setAdViewCloseListener(AdViewCloseListener adViewCloseListener) {
        closeListener = adViewCloseListener;
    }

    /**
     * 当广告消失的时候
     *
     * @param type            原因
     * @param pageFrom        来源
     * @param googleNativeAdx 未使用
     */
    @Override
    public void notifyObserverGone(MojiAdGoneType type, String pageFrom, AdCommon googleNativeAdx) {
        if (multiObserverList != null && multiObserverList.size() > 0) {
            for (IMultiVisibilityObserver observer : multiObserverList) {
                // The fallback to the measured height is applied per observer and gives the same
                // value for each one.
                int mAdHeight = height;
                if (height == 0) {
                    mAdHeight = this.getHeight();
                }
                observer.onGone(type, mAdHeight, pageFrom);
            }
        }
    }

    /**
     * 当广告出现的时候
     *
     * @param creater         响应不同广告样式的creater
     * @param pageFrom        来源
     * @param googleNativeAdx 未使用
     */
    @Override
    public void notifyObserverVisible(AbsAdStyleViewCreater creater, String pageFrom, AdCommon googleNativeAdx) {
        if (multiObserverList != null && multiObserverList.size() > 0) {
            for (IMultiVisibilityObserver observer : multiObserverList) {
                // Same height rule as in notifyObserverGone: the height field, or the measured
                // height when the field is 0.
                int mAdHeight = height;
                if (height == 0) {
                    mAdHeight = this.getHeight();
                }
                observer.onVisible(creater, mAdHeight, pageFrom);
            }
        }
    }
}
