/*
 * Hosts one ad view and drives how it appears, animates, disappears and reports. Callers start a
 * load through one of the loadAdData overloads. The lazily built CommonAdStyleViewControl takes or
 * fetches the AdCommon, picks a style creator, and calls back into onAdViewVisible or onAdViewGone
 * on this view. onAdViewVisible swaps in the creator's view and picks a fade, slide or image
 * animation from the ad position and from the height and image URL remembered from the previous
 * show, then records statistics, binds any TTNativeAd and refreshes the red dot. onClick copies
 * the coordinates captured by onTouch into the ad, and recordShow and videoAdControl let the host
 * report visibility and pause or resume video creators.
 */
package com.dradenix.mjad.common.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeType;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.IResetIntentParams;
import com.dradenix.mjad.base.data.AdCardNativeInfo;
import com.dradenix.mjad.base.view.BaseAdViewGroup;
import com.dradenix.mjad.common.control.CommonAdStyleViewControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.listener.AdViewShownListener;
import com.dradenix.mjad.common.receiver.NetWorkChangeEvent;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.style.AbsAdGDTVideoCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleEightCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleElevenCreater;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.reddot.data.AdRedDot;
import com.dradenix.mjad.reddot.db.RedDotDbManager;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.third.toutiao.MJTTAppDownloadListener;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.util.WeatherFeedsTopManager;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于控制广告动画与展示
 */
public class CommonAdView extends BaseAdViewGroup implements AdViewShownListener, View.OnClickListener, View.OnTouchListener, IResetIntentParams {
    /**
     * Public placeholder tokens named after the click coordinates and view size that onClick
     * stores on the ad; this class itself never substitutes them.
     */
    public static final String CLICK_DOWN_X = "__DOWN_X__";
    public static final String CLICK_DOWN_Y = "__DOWN_Y__";
    public static final String CLICK_UP_X = "__UP_X__";
    public static final String CLICK_UP_Y = "__UP_Y__";
    public static final String CLICK_WIDTH = "__WIDTH__";
    public static final String CLICK_HEIGHT = "__HEIGHT__";

    /**
     * 广告内容视图
     */
    private View adView;
    /**
     * 广告的高度
     */
    public int height;
    /**
     * *****样式视图管理*******
     */
    protected CommonAdStyleViewControl adStyleViewControl;

    // 各广告位上一次播放动画时的高度
    private int middleResizeHeight;
    /**
     * Like middleResizeHeight, these keep the creator's mResizeHeight from the last slide-in or
     * image animation of their position. They start at 0, so the first show with a positive height
     * counts as a layout change, and a later show with the same height skips the image animation.
     */
    private int bottomResizeHeight;
    private int twentyFourResizeHeight;
    private int fifteenResizeHeight;
    private int feedTopBannerResizeHeight;

    // -999 表示尚未记录触摸坐标
    private int downX = -999;
    private int downY = -999;
    private int upX = -999;
    private int upY = -999;

    public CommonAdView(Context context) {
        super(context);
    }

    public CommonAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //未重新布局，判断是不是信息流常驻广告
    private boolean isFeedStayCordHidden() {
        // Like the other *Hidden checks, this reads getVisibility() before onAdViewVisible
        // switches the view to VISIBLE, so true means the ad at this position is coming back from
        // a hidden state and should slide in.
        return adStyleViewControl != null && adStyleViewControl.getAdInfo() != null
                && adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_FRONT_PAGE_FEED_STAY_CORD
                && getVisibility() != View.VISIBLE;
    }

    /**
     * Same hidden test for the feed-stream top position, whose slide-in lasts a fixed 380 ms.
     */
    private boolean isFeedStreamTopHidden() {
        return adStyleViewControl != null && adStyleViewControl.getAdInfo() != null
                && adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_FRONT_PAGE_FEED_STREAM_TOP
                && getVisibility() != View.VISIBLE;
    }

    /**
     * Same hidden test for the weather top position; on reappearance it also refreshes height for
     * the later slide-out.
     */
    private boolean isWeatherTopHidden() {
        return adStyleViewControl != null && adStyleViewControl.getAdInfo() != null
                && adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_WEATHER_FRONT_PAGE_TOP
                && getVisibility() != View.VISIBLE;
    }

    /**
     * True for the visible 15-day banner when no previous URL is remembered (null or empty, as
     * after onAdViewGone), or when the new image URL is non-empty and differs. A new empty or null
     * URL never counts as a change unless the remembered one is empty too.
     */
    private boolean isFifteenDayBannerImageChanged() {
        return adStyleViewControl != null && adStyleViewControl.getAdInfo() != null
                && adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER
                && getVisibility() == View.VISIBLE
                && (TextUtils.isEmpty(lastImageUrl)
                || (adStyleViewControl.getAdInfo().imageInfo != null
                && !TextUtils.isEmpty(adStyleViewControl.getAdInfo().imageInfo.imageUrl)
                && !adStyleViewControl.getAdInfo().imageInfo.imageUrl.equals(lastImageUrl)));
    }

    //判断是不是15日banner，且当前隐藏
    private boolean isFifteenDayBannerHidden() {
        return adStyleViewControl != null && adStyleViewControl.getAdInfo() != null
                && adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER
                && getVisibility() != View.VISIBLE;
    }

    /**
     * Null-safe shortcut used by the red-dot helpers; returns null until the first load creates
     * the control.
     */
    private AdCommon getAdCommon() {
        if (adStyleViewControl == null) {
            return null;
        }
        return adStyleViewControl.getAdInfo();
    }

    /**
     * Returns -1 when no ad is loaded or when the position is neither of the two handled ones.
     */
    private int getRedDotId() {
        if (adStyleViewControl == null || adStyleViewControl.getAdInfo() == null) {
            return -1;
        }
        switch (adStyleViewControl.getAdInfo().position) {
            case POS_VOICE_BROADCAST_UNDER:
                return 12;
            case POS_GAME_GATE:
                return 16;
        }
        return -1;
    }

    /**
     * Chooses the badge type for the corner badge drawn in onAdViewVisible; any other position
     * gets null, which skips the badge. Unlike getRedDotId it also guards a null position before
     * the enum switch.
     */
    private BadgeType getRedDotType() {
        if (adStyleViewControl == null || adStyleViewControl.getAdInfo() == null || adStyleViewControl.getAdInfo().position == null) {
            return null;
        }
        switch (adStyleViewControl.getAdInfo().position) {
            case POS_VOICE_BROADCAST_UNDER:
                return BadgeType.MESSAGE_NUM_TAOBAO;
            case POS_GAME_GATE:
                return BadgeType.MESSAGE_HOMEPAGE_FEED_ENTRY;
        }
        return null;
    }

    /**
     * Image URL of the previous show. It is kept only for the positions listed at the end of
     * onAdViewVisible, and is reset to empty for other positions and when the ad is hidden. The
     * *ImageChanged checks compare against it.
     */
    private String lastImageUrl;

    /**
     * Same change rule as the 15-day check, applied to the 24-hour forecast banner.
     */
    private boolean isTwentyFourBannerImageChanged() {
        return adStyleViewControl != null && adStyleViewControl.getAdInfo() != null && adStyleViewControl.getAdInfo().position
                == MojiAdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER && getVisibility() == View.VISIBLE && (TextUtils.isEmpty(lastImageUrl)
                || (adStyleViewControl.getAdInfo().imageInfo != null && !TextUtils.isEmpty(adStyleViewControl.getAdInfo().imageInfo.imageUrl)
                && !adStyleViewControl.getAdInfo().imageInfo.imageUrl.equals(lastImageUrl)));
    }

    //判断是不是24小时banner，且当前隐藏
    private boolean isTwentyFourBannerHidden() {
        return adStyleViewControl != null && adStyleViewControl.getAdInfo() != null
                && adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER
                && getVisibility() != View.VISIBLE;
    }

    /**
     * Same change rule for the weather front-page bottom banner.
     */
    private boolean isWeatherBottomImageChanged() {
        return adStyleViewControl != null && adStyleViewControl.getAdInfo() != null && adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM
                && getVisibility() == View.VISIBLE && (TextUtils.isEmpty(lastImageUrl)
                || (adStyleViewControl.getAdInfo().imageInfo != null && !TextUtils.isEmpty(adStyleViewControl.getAdInfo().imageInfo.imageUrl)
                && !adStyleViewControl.getAdInfo().imageInfo.imageUrl.equals(lastImageUrl)));
    }

    //未重新布局，判断是不是天气首页底部banner
    private boolean isWeatherBottomHidden() {
        return adStyleViewControl != null && adStyleViewControl.getAdInfo() != null
                && adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM
                && getVisibility() != View.VISIBLE;
    }

    /**
     * Same change rule for the weather front-page middle banner.
     */
    private boolean isWeatherMiddleImageChanged() {
        return adStyleViewControl != null && adStyleViewControl.getAdInfo() != null && adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE
                && getVisibility() == View.VISIBLE && (TextUtils.isEmpty(lastImageUrl)
                || (adStyleViewControl.getAdInfo().imageInfo != null && !TextUtils.isEmpty(adStyleViewControl.getAdInfo().imageInfo.imageUrl)
                && !adStyleViewControl.getAdInfo().imageInfo.imageUrl.equals(lastImageUrl)));
    }

    //判断是不是天气首页中部banner，且当前隐藏
    private boolean isWeatherMiddleHidden() {
        return adStyleViewControl != null && adStyleViewControl.getAdInfo() != null
                && adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE
                && getVisibility() != View.VISIBLE;
    }

    /**
     * 未重新布局，判断是不是分享入口广告
     */
    private boolean isShareEntranceHidden() {
        return adStyleViewControl != null && adStyleViewControl.getAdInfo() != null
                && adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_SHARE_ENTRANCE
                && getVisibility() != View.VISIBLE;
    }

    /**
     * The game-gate position is recorded as shown right when it becomes visible rather than
     * through recordShow. It records the impression on the control, sends the third-party or
     * common show event chosen by adPositionStat, and then sends the position's common statistics.
     */
    private void recordGameGateShow() {
        if (adStyleViewControl != null && adStyleViewControl.getAdInfo() != null
                && adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_GAME_GATE) {
            adStyleViewControl.recordShow(adView);
            if (adStyleViewControl.getAdInfo().adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                AdStatistics.getInstance().showCommonThirdAd(adStyleViewControl.getAdInfo().sessionId,
                        adStyleViewControl.getAdInfo().position.value);
            } else {
                AdStatistics.getInstance().showCommonAd(adStyleViewControl.getAdInfo().sessionId, adStyleViewControl.getAdInfo().position.value);
            }
            AdStatistics.getInstance().sendCommonStatistics(MojiAdPosition.POS_GAME_GATE.value);

        }
    }

    /**
     * Takes a caller-supplied list of candidate ads; only a missing context hides the view, and an
     * empty or null list goes to the control as is. The control is created once and reused, so the
     * listener argument only takes effect on the first call, while the IResetIntentParams hook is
     * set again on every call.
     */
    public void loadAdData(List<AdCommon> adCommon, AbsCommonViewVisibleListenerImpl listener, String requestFrom) {
        if (mContext == null) {
            setVisibility(GONE);
            return;
        }
        if (adStyleViewControl == null) {
            adStyleViewControl = new CommonAdStyleViewControl(mContext);
            adStyleViewControl.setOnAdViewVisibleListener(this);
            if (listener != null) {
                adStyleViewControl.setOnAdViewVisibleListener(listener);
            }
        }
        adStyleViewControl.setIResetIntentParams(this);
        adStyleViewControl.loadAd(adCommon, requestFrom);
    }

    /**
     * Single-ad variant: a null ad hides the view at once without touching the control, and the
     * context is not checked here.
     */
    public void loadAdData(AdCommon mAdCommon, AbsCommonViewVisibleListenerImpl listener, String requestFrom) {
        if (mAdCommon == null) {
            setVisibility(GONE);
            return;
        }
        if (adStyleViewControl == null) {
            adStyleViewControl = new CommonAdStyleViewControl(mContext);
            adStyleViewControl.setOnAdViewVisibleListener(this);
            if (listener != null) {
                adStyleViewControl.setOnAdViewVisibleListener(listener);
            }
        }
        adStyleViewControl.setIResetIntentParams(this);
        adStyleViewControl.loadAd(mAdCommon, requestFrom);
    }

    /**
     * Loads one ad delivered by the caller; subclasses add their own checks.
     */
    public void loadAd(AdCommon adData, AbsCommonViewVisibleListenerImpl listener, String sessionId) {
        // The third argument is forwarded as the requestFrom value of the single-ad loader.
        loadAdData(adData, listener, sessionId);
    }

    protected void loadAdData(AbsCommonViewVisibleListenerImpl listener) {
        // Uses -1 as the request type; updateAdData() reaches this with a null listener.
        loadAdData(-1, listener);
    }

    @Override
    public void loadAdData(int requestType, AbsCommonViewVisibleListenerImpl listener) {

        // Loads by the position held in mAdPosition, which is why updateAdData sets that field
        // before calling here. Without a position or a context the view is hidden and nothing is
        // requested.
        if (mAdPosition == null || mContext == null) {
            setVisibility(GONE);
            return;
        }
        if (adStyleViewControl == null) {
            adStyleViewControl = new CommonAdStyleViewControl(mContext);
            adStyleViewControl.setOnAdViewVisibleListener(this);
            if (listener != null) {
                adStyleViewControl.setOnAdViewVisibleListener(listener);
            }
        }
        adStyleViewControl.setIResetIntentParams(this);
        adStyleViewControl.loadAd(-1, requestType, mAdPosition);
    }

    /**
     * Runs each time the control has a view ready. Order matters: the position-specific *Hidden
     * flags are read before setVisibility(VISIBLE) near the end, and the image-changed checks run
     * before lastImageUrl is overwritten, so both compare against the previous show.
     */
    @Override
    public void onAdViewVisible(AbsAdStyleViewCreater absAdStyleViewCreater) {
        //信息流顶部广告：当前城市未吸顶时隐藏
        if (adStyleViewControl != null && adStyleViewControl.getAdInfo() != null &&
                (adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_FRONT_PAGE_FEED_STREAM_TOP
                        || adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_FRONT_PAGE_FEED_STAY_CORD)) {
            // Feed top and stay-cord ads show only when the current city's feed is at the top.
            // Otherwise the ad is routed to onAdViewGone as a normal gone, which clears the URL
            // and, when a position is set, reports a no-show and hides the view. With no current
            // area the check is skipped and the ad shows.
            AreaInfo mCurAreaInfo = MJAreaManager.getCurrentArea();
            MJLogger.v("zdxFeedTopBanner", "   信息流顶部广告满足展示条件 - 位置 "
                    + (mCurAreaInfo != null ? mCurAreaInfo.toString() : "")
                    + "   当前城市是否吸顶-- "
                    + WeatherFeedsTopManager.INSTANCE.isFeedsTop(
                    mCurAreaInfo != null ? mCurAreaInfo.cityId : 0));
            if (mCurAreaInfo != null && !WeatherFeedsTopManager.INSTANCE.isFeedsTop(mCurAreaInfo.cityId)) {
                onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, "");
                return;
            }
        }
        // A new ad starts with no captured touch and no recorded impression, so the next click
        // gets fresh coordinates and the next recordShow and sendShowStatOnce calls count it
        // again.
        downX = -999;
        downY = -999;
        upX = -999;
        upY = -999;
        recordedShow = false;
        showStatSent = false;
        if (adStyleViewControl != null) {
            adStyleViewControl.isNeedRecordShow = true;
        }
        if (absAdStyleViewCreater != null) {
            // Touches on the creator reach onTouch, which only stores coordinates and lets the
            // event continue to onClick.
            absAdStyleViewCreater.setOnTouchListener(this);
        }
        // When isUpdate is set, the current child and height are kept. Otherwise the old child is
        // replaced and height takes the creator's mResizeHeight.
        if (absAdStyleViewCreater != null && !absAdStyleViewCreater.isUpdate) {
            removeAllViews();
            adView = absAdStyleViewCreater.getView();
            height = absAdStyleViewCreater.mResizeHeight;
            adView.setOnClickListener(this);
            // The badge is attached to the new child, so it is built again each time the child is
            // replaced.
            addView(adView);
            // 设置角标
            BadgeType redDotType = getRedDotType();
            if (redDotType != null) {
                BadgeBuilder.context(mContext).position(1).style(12)
                        .type(redDotType).targetView(adView).build().show();
            }

        }
        if (adStyleViewControl != null && adStyleViewControl.getAdInfo() != null) {
            // These three positions fade in over 300 ms, and fillAfter holds the final alpha of 1.
            // onAdViewGone clears the view animation for the same positions.
            if (adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_BELOW_CITY_SELECTION
                    || adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_FRONT_PAGE_UNDER_WORD_LINK
                    || adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_MESSAGE_BOTTOM) {
                //逐渐显示动画
                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
                alphaAnimation.setDuration(300L);
                alphaAnimation.setFillAfter(true);
                clearAnimation();
                startAnimation(alphaAnimation);
            }
        }

        if (absAdStyleViewCreater != null && absAdStyleViewCreater.isHomeBanner()) {
            // 首页banner设置广告内容
            absAdStyleViewCreater.setAdContent();
        }

        //各广告位当前是否处于隐藏状态
        boolean isWeatherMiddleHidden = isWeatherMiddleHidden();
        boolean isWeatherBottomHidden = isWeatherBottomHidden();
        boolean isTwentyFourBannerHidden = isTwentyFourBannerHidden();
        boolean isFifteenDayBannerHidden = isFifteenDayBannerHidden();
        boolean isShareEntranceHidden = isShareEntranceHidden();
        boolean isWeatherTopHidden = isWeatherTopHidden();
        boolean isFeedStreamTopHidden = isFeedStreamTopHidden();
        boolean isFeedStayCordHidden = isFeedStayCordHidden();
        // Slide-in path: a hidden position that reappears animates the child's topMargin from
        // minus its height up to 0. Middle, bottom, 15-day and 24-hour banners take half a
        // millisecond per pixel, so a 300 px height gives 150 ms. Share entrance, weather top and
        // the two feed positions take 380 ms.
        if ((isWeatherMiddleHidden || isWeatherBottomHidden || isShareEntranceHidden || isWeatherTopHidden || isFifteenDayBannerHidden
                || isTwentyFourBannerHidden || isFeedStreamTopHidden || isFeedStayCordHidden)
                && absAdStyleViewCreater != null && absAdStyleViewCreater.getView() != null) {
            // 广告隐藏了，又重新被显示了, 用动画
            MJLogger.d("zdxstaycord", "展示动画------" + absAdStyleViewCreater.mResizeHeight);
            // Weather top stores the new height even when the child was not rebuilt, because
            // startGoneAnim and check305_309_4014ShuoldGoneWithAnim use height to slide it back
            // out.
            if (isWeatherTopHidden) {
                height = absAdStyleViewCreater.mResizeHeight;
            }
            int start = absAdStyleViewCreater.mResizeHeight;
            // A height of 0 or less skips both the animation and this early visibility change; the
            // view still becomes visible further down.
            if (start > 0) {
                ValueAnimator showChildValueAnimator = ValueAnimator.ofInt(-start, 0);
                if (isWeatherMiddleHidden || isWeatherBottomHidden || isFifteenDayBannerHidden || isTwentyFourBannerHidden) {
                    showChildValueAnimator.setDuration((long) (absAdStyleViewCreater.mResizeHeight * 0.5f));
                } else if (isShareEntranceHidden || isWeatherTopHidden || isFeedStreamTopHidden || isFeedStayCordHidden) {
                    showChildValueAnimator.setDuration(380L);
                }
                showChildValueAnimator.setInterpolator(new DecelerateInterpolator());
                // Each frame casts the child's layout params to RelativeLayout.LayoutParams, so
                // the creator's view must carry that type or the cast fails.
                showChildValueAnimator.addUpdateListener(animation1 -> {
                    int value = (int) animation1.getAnimatedValue();
                    if (absAdStyleViewCreater != null && absAdStyleViewCreater.getView() != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) absAdStyleViewCreater.getView().getLayoutParams();
                        params.topMargin = value;
                        absAdStyleViewCreater.getView().setLayoutParams(params);
                    }
                });
                // Every branch starts the animation; the chain only decides which remembered
                // height is updated. Each *Hidden flag belongs to one position, so at most one of
                // the first four branches can match, and an unchanged height falls through to the
                // plain start.
                if (absAdStyleViewCreater != null && twentyFourResizeHeight != absAdStyleViewCreater.mResizeHeight && isTwentyFourBannerHidden) {
                    showChildValueAnimator.start();
                    twentyFourResizeHeight = absAdStyleViewCreater.mResizeHeight;
                    MJLogger.d("cl_test", "TransAnim 24ResizeHeight: " + twentyFourResizeHeight);
                } else if (absAdStyleViewCreater != null && fifteenResizeHeight != absAdStyleViewCreater.mResizeHeight && isFifteenDayBannerHidden) {
                    showChildValueAnimator.start();
                    fifteenResizeHeight = absAdStyleViewCreater.mResizeHeight;
                    MJLogger.d("cl_test", "TransAnim 15ResizeHeight: " + fifteenResizeHeight);
                } else if (absAdStyleViewCreater != null && middleResizeHeight != absAdStyleViewCreater.mResizeHeight && isWeatherMiddleHidden) {
                    showChildValueAnimator.start();
                    middleResizeHeight = absAdStyleViewCreater.mResizeHeight;
                    MJLogger.d("cl_test", "TransAnim MiddleResizeHeight: " + middleResizeHeight);
                } else if (absAdStyleViewCreater != null && bottomResizeHeight != absAdStyleViewCreater.mResizeHeight && isWeatherBottomHidden) {
                    showChildValueAnimator.start();
                    bottomResizeHeight = absAdStyleViewCreater.mResizeHeight;
                    MJLogger.d("cl_test", "TransAnim BottomResizeHeight: " + bottomResizeHeight);
                } else {
                    showChildValueAnimator.start();
                }
                // Made visible here so the slide is seen from its first frame; visibility is set
                // again below for every path.
                setVisibility(VISIBLE);
            }
        } else if (isTwentyFourBannerImageChanged() && absAdStyleViewCreater != null && twentyFourResizeHeight != absAdStyleViewCreater.mResizeHeight) {
            // 24小时首屏banner布局发生了变化
            absAdStyleViewCreater.startImageAnim();
            // The image animation needs both a changed image URL and a height that differs from
            // the stored one. For example, a stored 240 and a new 260 animate, while a second show
            // at 260 does not.
            twentyFourResizeHeight = absAdStyleViewCreater.mResizeHeight;
            MJLogger.d("cl_test", "AlphaAnim 24ResizeHeight: " + twentyFourResizeHeight);
        } else if (isFifteenDayBannerImageChanged() && absAdStyleViewCreater != null && fifteenResizeHeight != absAdStyleViewCreater.mResizeHeight) {
            // 15日首屏banner布局发生了变化
            absAdStyleViewCreater.startImageAnim();
            fifteenResizeHeight = absAdStyleViewCreater.mResizeHeight;
            MJLogger.d("cl_test", "AlphaAnim 15ResizeHeight: " + fifteenResizeHeight);
        } else if (isWeatherMiddleImageChanged() && absAdStyleViewCreater != null && middleResizeHeight != absAdStyleViewCreater.mResizeHeight) {
            // 天气首页中部banner布局发生了变化
            absAdStyleViewCreater.startImageAnim();
            middleResizeHeight = absAdStyleViewCreater.mResizeHeight;
            MJLogger.d("cl_test", "AlphaAnim MiddleResizeHeight: " + middleResizeHeight);
        } else if (isWeatherBottomImageChanged() && absAdStyleViewCreater != null && bottomResizeHeight != absAdStyleViewCreater.mResizeHeight) {
            // 天气首页底部banner布局发生了变化
            absAdStyleViewCreater.startImageAnim();
            bottomResizeHeight = absAdStyleViewCreater.mResizeHeight;
            MJLogger.d("cl_test", "AlphaAnim BottomResizeHeight: " + bottomResizeHeight);
        } else if (getVisibility() == View.VISIBLE && getAdCommon() != null && getAdCommon().position == MojiAdPosition.POS_FRONT_PAGE_FEED_STREAM_TOP
                && absAdStyleViewCreater != null && feedTopBannerResizeHeight != absAdStyleViewCreater.mResizeHeight) {
            // 信息流顶部广告布局发生了变化
            absAdStyleViewCreater.startImageAnim();
            // The feed top branch ignores image URLs and reacts only to visibility and a change in
            // height.
            feedTopBannerResizeHeight = absAdStyleViewCreater.mResizeHeight;
            MJLogger.d("cl_test", "AlphaAnim lastFeedTopBannerResizeHeight: " + feedTopBannerResizeHeight);
        }
        // 记录当前图片地址，用于判断下次图片是否变化
        if (adStyleViewControl != null && adStyleViewControl.getAdInfo() != null
                && (adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM
                || adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE
                || adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER
                || adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_FRONT_PAGE_UNDER_WORD_LINK
                || adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER)
                && adStyleViewControl.getAdInfo().imageInfo != null) {
            // The four banner positions and UNDER_WORD_LINK keep their URL. Any other position, or
            // a missing imageInfo, stores an empty string, which makes the next *ImageChanged
            // check true.
            lastImageUrl = adStyleViewControl.getAdInfo().imageInfo.imageUrl;
        } else {
            lastImageUrl = "";
        }
        setVisibility(View.VISIBLE);

        recordGameGateShow();

        // Runs after the child is added, since the ad is registered against adView.
        bindToutiaoData();

        showRedDot();
    }

    /**
     * Registers this container and the current child with the TTNativeAd for interaction. Clicks
     * reported through its listener are counted by recordClick on the control, and the show
     * callback only logs. Nothing is bound when no ad or no ttFeedAd is loaded.
     */
    public void bindToutiaoData() {
        if (adStyleViewControl == null || adStyleViewControl.getAdInfo() == null ||
                adStyleViewControl.getAdInfo().ttFeedAd == null) {
            MJLogger.v("LoadTouTiaoAd", " bindToutiaoData convertView is null ! ad view gone  ");
            return;
        }
        ArrayList<View> clickViewList = new ArrayList<View>();
        clickViewList.add(this);
        adStyleViewControl.getAdInfo().ttFeedAd.registerViewForInteraction(this, adView, new TTNativeAd.AdInteractionListener() {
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
                MJLogger.d("LoadTouTiaoAd",
                        "id: " + adStyleViewControl.getAdInfo().id
                                + "   position: " + adStyleViewControl.getAdInfo().position
                                + "   title: " + adStyleViewControl.getAdInfo().title);
            }
        });
        // Interaction type 4 also gets the hosting Activity, when the context is one, and an
        // MJTTAppDownloadListener.
        if (adStyleViewControl.getAdInfo().ttFeedAd.getInteractionType() == 4) {
            if (mContext instanceof Activity) {
                //可选，允许适配下载类型
                adStyleViewControl.getAdInfo().ttFeedAd.setActivityForDownloadApp((Activity) mContext);
            }
            //设置下载监听
            adStyleViewControl.getAdInfo().ttFeedAd.setDownloadListener(new MJTTAppDownloadListener());
        }

    }

    @Override
    public View getTransView() {
        // Returns the current child, which stays null until the first onAdViewVisible adds one.
        return adView;
    }

    @Override
    public String getTransUrl() {
        if (adStyleViewControl != null) {
            AdCommon mAdCommon = adStyleViewControl.getAdInfo();
            if (mAdCommon != null) {
                // Picks the image URL of the card with the smallest index. A copy is
                // exchange-sorted so the ad's own list keeps its order. For indexes 3, 1, 2 the
                // passes give 1, 3, 2 and then 1, 2, 3, and the first card's URL is returned. A
                // first card without info or URL gives null rather than trying the next card.
                if (mAdCommon.adCardNativeInfoList != null && mAdCommon.adCardNativeInfoList.size() > 0) {
                    List<AdCardNativeInfo> tmpList = new ArrayList<>();
                    tmpList.addAll(mAdCommon.adCardNativeInfoList);

                    int size = tmpList.size();
                    // 按 index 升序排序
                    for (int i = 0; i <= size - 1; i++) {
                        for (int j = i + 1; j < size; j++) {
                            if (tmpList.get(i).index > tmpList.get(j).index) {
                                AdCardNativeInfo tmp = tmpList.get(i);
                                tmpList.set(i, tmpList.get(j));
                                tmpList.set(j, tmp);
                            }
                        }
                    }

                    if (tmpList.get(0).info != null && !TextUtils.isEmpty(tmpList.get(0).info.imageUrl)) {
                        return tmpList.get(0).info.imageUrl;
                    }
                }
            }

        }
        return null;
    }


    @Override
    public void onAdViewGone(MojiAdGoneType adGoneType, String position) {

        // Every gone type clears the red dot, but only click-close and normal gone types hide the
        // view and report a no-show; other types leave visibility unchanged.
        dismissRedDot();

        MJLogger.d("cltest", "CommonAdView onAdViewGone()");
        //只在广告隐藏的时候，清空图片URL
        if (adGoneType != null && (adGoneType.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE)
                || adGoneType.equals(MojiAdGoneType.GONE_WITH_NORMAL))) {
            // Emptying the remembered URL makes the next show of a banner count as an image
            // change.
            lastImageUrl = "";

            // Without mAdPosition nothing is reported and the view is not hidden; the number sent
            // comes from mAdPosition, not from the ad's own position.
            if (adStyleViewControl != null && adStyleViewControl.getAdInfo() != null && mAdPosition != null) {
                if (adStyleViewControl.getAdInfo().adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                    AdStatistics.getInstance().noShowCommonThirdAd(adStyleViewControl.getAdInfo().sessionId,
                            mAdPosition.getNumber());
                } else {
                    AdStatistics.getInstance().noShowCommonAd(adStyleViewControl.getAdInfo().sessionId, mAdPosition.getNumber());
                }
                if (adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_BELOW_CITY_SELECTION
                        || adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_FRONT_PAGE_UNDER_WORD_LINK
                        || adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_MESSAGE_BOTTOM
                        || adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_FRONT_PAGE_FEED_STREAM_TOP) {
                    // Clears any running view animation, such as the fade-in started for the first
                    // three positions, before hiding.
                    clearAnimation();
                }
                // Weather top, share entrance and feed top with a positive height slide out and
                // turn GONE when the animation ends; everything else turns GONE at once.
                if (check305_309_4014ShuoldGoneWithAnim()) {
                    startGoneAnim();
                } else {
                    setVisibility(GONE);
                }
            }
        }
        try {
            if (adStyleViewControl != null && adStyleViewControl.getAdInfo() != null && mAdPosition != null) {
                // The badge type comes from AdUtil here, not from getRedDotType. Exceptions are
                // only logged, so a failing red-dot update never propagates to the caller.
                BadgeType badgeType = AdUtil.getRedDotType(adStyleViewControl.getAdInfo().position);
                if (adStyleViewControl.getAdInfo().position != null && badgeType != null) {
                    RedPointManager.getInstance().dealAdPosRedDot(false, badgeType);
                }
            }
        } catch (Exception e) {
            MJLogger.v("zdxred", "  " + e.toString());
        }
    }

    public boolean check305_309_4014ShuoldGoneWithAnim() {
        // Gate for startGoneAnim; a positive height is required because the slide distance equals
        // height.
        if (adStyleViewControl == null || adStyleViewControl.getAdInfo() == null) return false;
        if ((adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_WEATHER_FRONT_PAGE_TOP
                || adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_SHARE_ENTRANCE
                || adStyleViewControl.getAdInfo().position == MojiAdPosition.POS_FRONT_PAGE_FEED_STREAM_TOP) && height > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 开始隐藏广告的动画
     */
    public void startGoneAnim() {
        // adView is used here without a null check, so a child must already be added; the
        // per-frame listener checks it again. The child's topMargin goes from 0 to -height in 380
        // ms (0 to -200 for a 200 px ad). The whole view turns GONE only in onAnimationEnd.
        adView.clearAnimation();
        ValueAnimator showChildValueAnimator = ValueAnimator.ofInt(0, -height);
        showChildValueAnimator.setDuration(380L);
        showChildValueAnimator.setInterpolator(new DecelerateInterpolator());
        showChildValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (adView != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                    params.topMargin = value;
                    adView.setLayoutParams(params);
                }
            }
        });
        showChildValueAnimator.start();
        showChildValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private boolean recordedShow;//记录是否已经被展示过了

    public void recordShow(boolean show, boolean visible) {
        // Shorthand for hosts: updateVideoStatus is true and isRecord is false, and visible
        // decides whether the once-per-show statistic is updated.
        recordShow(show, true, false, visible);
    }

    private boolean showStatSent;

    public void recordShow(boolean show, boolean updateVideoStatus, boolean isRecord, boolean updateStat) {
        // A hide call, or updateVideoStatus false, re-arms recording and pauses video. Video
        // control is posted to the main thread when called from another thread, so creator video
        // control always runs there.
        if (!show || !updateVideoStatus) {
            recordedShow = false;
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                videoAdControl(false);
            } else {
                this.post(() -> videoAdControl(false));
            }
        } else {
            // Counts an impression at most once per shown ad: recordedShow blocks repeats until a
            // hide call or a new onAdViewVisible clears it. A show call does nothing while the
            // view is not VISIBLE, and isRecord true records statistics without starting video.
            if (!recordedShow && adStyleViewControl != null && adStyleViewControl.getAdInfo() != null) {
                if (getVisibility() == VISIBLE) { // 可见
                    recordedShow = true;
                    if (!isRecord) {
                        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                            videoAdControl(true);
                        } else {
                            this.post(() -> {
                                videoAdControl(true);
                            });
                        }
                    }

                    if (adStyleViewControl.getAdInfo().position != null) {
                        if (adStyleViewControl.getAdInfo().adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                            AdStatistics.getInstance().showCommonThirdAd(adStyleViewControl.getAdInfo().sessionId,
                                    adStyleViewControl.getAdInfo().position.value);
                        } else {
                            AdStatistics.getInstance().showCommonAd(adStyleViewControl.getAdInfo().sessionId, adStyleViewControl.getAdInfo().position.value);
                        }
                    }
                    String temp = "  record   ->  " + adStyleViewControl.getAdInfo().position + "      " + adStyleViewControl.getAdInfo().positionName;
                    adStyleViewControl.recordShow(adView);
                }
            }
        }


        // Runs after either branch above, so with updateStat a hide call also re-arms the
        // statistic.
        if (updateStat) {
            sendShowStatOnce(show);
        }
    }

    private void sendShowStatOnce(boolean show) {
        // Sends the position's common statistic once per visible period. The first show after a
        // hide, or after a new ad, sends it; repeats are ignored; any hide call re-arms it.
        // Without mAdPosition nothing is sent and the flag stays false.
        if (show) {
            if (!showStatSent && mAdPosition != null) {
                showStatSent = true;
                AdStatistics.getInstance().sendCommonStatistics(mAdPosition.getNumber());
            }
        } else {
            showStatSent = false;
        }
    }

    /**
     * 视频控制
     *
     * @param isVisible true 显示，false 隐藏
     */
    public void videoAdControl(boolean isVisible) {
        // Only the three video-capable creator types receive the call; any other creator ignores
        // it.
        if (adStyleViewControl != null && adStyleViewControl.getCreater() != null) {
            if (adStyleViewControl.getCreater() instanceof AdStyleEightCreater) {
                ((AdStyleEightCreater) adStyleViewControl.getCreater()).videoAdControl(isVisible);
            } else if (adStyleViewControl.getCreater() instanceof AbsAdGDTVideoCreater) {
                ((AbsAdGDTVideoCreater) adStyleViewControl.getCreater()).videoAdControl(isVisible);
            } else if (adStyleViewControl.getCreater() instanceof AdStyleElevenCreater) {
                ((AdStyleElevenCreater) adStyleViewControl.getCreater()).videoAdControl(isVisible);
            }
        }
    }

    /**
     * 水晶球占屏开屏暂停播放视频
     */
    public void crystalAdControl(boolean isVisible) {
        // Does nothing until an ad is loaded, then forwards to videoAdControl.
        if (adStyleViewControl != null && adStyleViewControl.getAdInfo() != null) {
            videoAdControl(isVisible);
        }
    }

    /**
     * 广点通自控制视频
     */
    public void gdtVideoControl(GDTVideoControlType byUser) {
        // Only AbsAdGDTVideoCreater creators accept the control type; others ignore it.
        if (adStyleViewControl != null && adStyleViewControl.getCreater() != null) {
            if (adStyleViewControl.getCreater() instanceof AbsAdGDTVideoCreater) {
                ((AbsAdGDTVideoCreater) adStyleViewControl.getCreater()).gdtVideoControl(byUser);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes to Bus only while attached. The guard asks the default EventBus whether this
        // view is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            Bus.getInstance().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            Bus.getInstance().unRegister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOnNetWorkChange(NetWorkChangeEvent event) {
        // Delivered on the main thread; the control handles the network change, and events that
        // arrive before the first load are dropped.
        if (event == null) {
            return;
        }
        if (adStyleViewControl != null) {
            adStyleViewControl.eventOnNetWorkChange(event);
        }

    }

    @Override
    public void onClick(View view) {
        if (adStyleViewControl == null) {
            return;
        }
        AdCommon info = adStyleViewControl.getAdInfo();

        // Ads with addCoordinate 1 receive the touch coordinates and the clicked view's size
        // before the control handles the click. The local height is the clicked view's height, not
        // the field.
        if (info != null && info.addCoordinate == 1) {
            int width = view.getWidth();
            int height = view.getHeight();
            // A click without a recorded ACTION_UP reuses the down point, so down (40, 12) with no
            // up gives up (40, 12). Axes never touched stay -999.
            if (upX == -999 && downX != -999) {
                upX = downX;
            }
            if (upY == -999 && downY != -999) {
                upY = downY;
            }

            info.up_x = upX;
            info.up_y = upY;
            info.down_x = downX;
            info.down_y = downY;
            info.adViewHeight = height;
            info.viewWidth = width;
            adStyleViewControl.setAdInfo(info);
        }
        adStyleViewControl.setClick(view, this);

        // Video type 2 is left out of red-dot handling, as in showRedDot. For others, the first
        // click marks the position clicked in the red-dot database, which later lets showRedDot
        // suppress the same dot, and the dot is cleared now.
        if (info != null && info.videoType != 2) {
            BadgeType badgeType = AdUtil.getRedDotType(info.position);
            if (info.position != null && badgeType != null) {
                RedDotDbManager redDotDbManager = new RedDotDbManager();
                AdRedDot db = redDotDbManager.getData(info.position.value);
                if (db != null) {
                    if (!db.isClick) {
                        redDotDbManager.setClickData(info.position.value);
                    }
                }
                RedPointManager.getInstance().dealAdPosRedDot(false, badgeType);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Coordinates are relative to the touched view, and actions other than down and up are
        // ignored.
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) motionEvent.getX();
                downY = (int) motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) motionEvent.getX();
                upY = (int) motionEvent.getY();
                break;
        }
        // Returning false leaves the event unconsumed, so the click still reaches onClick.
        return false;
    }

    public CommonAdStyleViewControl getAdStyleViewControl() {
        return adStyleViewControl;
    }

    /**
     * 处理intent
     */
    @Override
    public Bundle resetIntent() {
        // Builds extras only for ads with native card info and returns null otherwise. Capacity 5
        // is only a size hint, and four entries are written. The prelollipop animation flag is
        // false only for POS_WEATHER_TOP_ICON.
        if (adStyleViewControl != null) {
            AdCommon mAdCommon = adStyleViewControl.getAdInfo();
            if (mAdCommon != null) {
                if (mAdCommon.adCardNativeInfoList != null && mAdCommon.adCardNativeInfoList.size() > 0) {
                    Bundle mBundle = new Bundle(5);
                    mBundle.putParcelableArrayList("ad_native_params", (ArrayList<? extends Parcelable>) mAdCommon.adCardNativeInfoList);
                    if (mAdCommon != null && mAdCommon.position == MojiAdPosition.POS_WEATHER_TOP_ICON) {
                        mBundle.putBoolean("extra_data_prelollipop_animation", false);//5.0以前版本不支持动画
                    } else {
                        mBundle.putBoolean("extra_data_prelollipop_animation", true);
                    }
                    mBundle.putInt("ad_mojiadposition", mAdCommon.position.value);
                    mBundle.putLong("ad_id", mAdCommon.id);
                    return mBundle;
                }
            }
        }
        return null;
    }

    /**
     * 手动更新广告内容
     */
    public void updateAdData() {
        // Resolves to the protected one-argument overload, so the reload uses request type -1, the
        // current mAdPosition and no new listener.
        loadAdData(null);
    }

    /**
     * 按指定广告位手动更新广告内容
     */
    public void updateAdData(int requestType, AbsCommonViewVisibleListenerImpl listener, AdCommonInterface.AdPosition mPosition) {
        // The position must be stored first, since loadAdData reads mAdPosition.
        mAdPosition = mPosition;
        loadAdData(requestType, listener);
    }

    /**
     * 增加红点逻辑
     */
    public void showRedDot() {
        // Decides the red dot from the server's adRedDot and the per-position database record. No
        // adRedDot, or video type 2, clears the dot. A first-seen position saves the record.
        AdCommon info = getAdCommon();
        if (info == null || info.position == null) {
            return;
        }
        if (info.videoType == 2) {
            BadgeType badgeType = AdUtil.getRedDotType(info.position);
            if (info.position != null && badgeType != null) {
                RedPointManager.getInstance().dealAdPosRedDot(false, badgeType);
            }
            return;
        }
        if (info.adRedDot != null) {
            BadgeType badgeType = AdUtil.getRedDotType(info.position);
            if (badgeType != null) {
                RedDotDbManager manager = new RedDotDbManager();
                AdRedDot db = manager.getData(info.position.value);
                if (db == null) {
                    //这个广告位还没有存
                    manager.saveData(info.adRedDot, info.position.value);
                } else {
                    // A record with the same redDotID and an end time not earlier than the new one
                    // keeps its clicked state. For example, stored id 7 clicked, and new id 7 with
                    // an earlier or equal end time, sets isShowRedDot to false. A different id, or
                    // a later new end time, overwrites the record and shows the dot as sent.
                    Date dbDate = new Date(db.endTime);
                    Date dataDate = new Date(info.adRedDot.endTime);
                    //如果当前下发的红点id 和数据库中的id相同，并且数据库中的结束时间不早于下发的结束时间
                    if (db.redDotID == info.adRedDot.redDotID && !dbDate.before(dataDate)) {
                        //点过了，不需要显示了
                        if (info.adRedDot.isShowRedDot && db.isClick) {
                            info.adRedDot.isShowRedDot = false;
                        }
                    } else {
                        manager.saveData(info.adRedDot, info.position.value);
                    }
                }
                RedPointManager.getInstance().dealAdPosRedDot(info.adRedDot.isShowRedDot, badgeType);
            }
        } else {
            BadgeType badgeType = AdUtil.getRedDotType(info.position);
            if (badgeType != null) {
                RedPointManager.getInstance().dealAdPosRedDot(false, badgeType);
            }
        }
    }


    /**
     * 消除广告位红点
     */
    public void dismissRedDot() {
        try {
            // Called first in onAdViewGone. Video type 2 keeps its dot state here, and any
            // exception is only logged.
            AdCommon info = getAdCommon();
            if (info == null || info.position == null) {
                return;
            }
            if (info.videoType == 2) {
                return;
            }
            BadgeType badgeType = AdUtil.getRedDotType(info.position);
            if (info.position != null && badgeType != null) {
                RedPointManager.getInstance().dealAdPosRedDot(false, badgeType);
            }
        } catch (Exception e) {
            MJLogger.v("zdxred", "  " + e.toString());
        }
    }

}
