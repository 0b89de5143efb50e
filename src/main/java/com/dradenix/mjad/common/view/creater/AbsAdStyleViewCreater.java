/*
 * Base for ad views built from an AdCommon. setViewData, reached through fillData or update, binds
 * data onto views that subclasses create and store in the protected fields: the close button, the
 * optional VIP mask, the tag view, and the title and description text. Pressing close runs
 * checkVIP. checkVIP either shows the VIP mask with a countdown and callbacks, or goes straight to
 * closeAdPosition. closeAdPosition records the close time for the position, notifies the single
 * and multi close listeners, and posts EventBus events for two positions. The mask passed to
 * getView(IAbstractMask) must be stored before setViewData runs, or it is not reset there.
 */
package com.dradenix.mjad.common.view.creater;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.IResetIntentParams;
import com.dradenix.mjad.base.view.AbsAdViewCreater;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AdViewCloseListener;
import com.dradenix.mjad.common.listener.AdViewShownListener;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.event.MeOperateBannerAdCloseEvent;
import com.dradenix.mjad.event.WeatherBottomAdCloseEvent;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.tab.event.AdUpdateRecyclerViewEvent;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.mjad.view.AdTextWithTagView;
import com.dradenix.mjad.view.IAbstractMask;
import com.dradenix.mjad.view.IAdMask;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 广告样式类
 */
public abstract class AbsAdStyleViewCreater extends AbsAdViewCreater<AdCommon> {
    protected boolean isReSizeHeight;
    public boolean isNeedUpdateImage;
    protected View mView;
    protected int viewWidth;
    /**
     * When positive, used as the VIP mask height in place of the measured height of mView.
     */
    protected int viewHeight;
    protected AdViewShownListener adViewVisiblelistener;
    protected AdViewCloseListener adViewCloseListener;
    /**
     * Second close listener, set through setMultiCloseListener and notified after
     * adViewCloseListener in closeAdPosition.
     */
    private AdViewCloseListener multiCloseListener;
    protected IResetIntentParams iResetIntentParams;
    protected AdTagView mAdTagView;
    protected AdTextWithTagView mAdTextWithTagView;
    public List<Bitmap> mBitmapList;
    public int mResizeHeight;
    protected AdCommon mAdCommon;
    /**
     * Optional overlay offered on close; when it is null, close acts at once.
     */
    protected IAbstractMask mAbsAdMaskView;
    protected TextView mAdTitle;
    protected TextView mAdContent;
    protected ImageView mAdImage;
    protected ImageView mAdClose;
    protected RelativeLayout mRlContentBg;

    protected RelativeLayout mRlMojiAdPic;
    protected RelativeLayout mRlMojiAdBg;

    public AbsAdStyleViewCreater(Context context) {
        super(context);
    }

    /**
     * 设置广告数据
     */
    public void setViewData(final AdCommon responseData, final String parentId) {
        // Stored before the null check, so a null response also clears the ad that isHomeBanner
        // and setAdContent read.
        this.mAdCommon = responseData;
        if (responseData == null || mView == null) {
            return;
        }

        if (mAdClose != null) {
            // The click listener is attached only when the button is shown; hiding the button does
            // not remove a listener from an earlier bind.
            if (!responseData.close_btn_show) {
                mAdClose.setVisibility(View.GONE);
            } else {
                mAdClose.setVisibility(View.VISIBLE);
                mAdClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkVIP(responseData, parentId);
                    }
                });
            }
        }
        if (mAbsAdMaskView != null) {
            mAbsAdMaskView.ifShowCloseBtn(responseData.isShowCloseBtn);
            // The mask starts hidden on every bind; only checkVIP makes it visible.
            mAbsAdMaskView.setAbsVisibility(View.GONE);
        }
        MJLogger.v("zdxtaglogo", "   -----  before checkLogoAndTag  ");

        if (mAdTagView != null) {
            mAdTagView.setAdCommon(responseData).checkLogoAndTag();
        }
        // The three home banner positions listed in isHomeBanner skip title and description
        // binding here.
        if (!isHomeBanner()) {
            setAdContent();
        }
        // Only the weather front page bottom position posts AdUpdateRecyclerViewEvent to EventBus
        // subscribers after binding.
        if (mAdCommon.position == MojiAdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM) {
            EventBus.getDefault().post(new AdUpdateRecyclerViewEvent());
        }
    }

    /**
     * Shows the mask only when it exists, is not already visible and canShowVipFrame passes;
     * otherwise the ad closes at once. A second close tap while the mask is up therefore closes
     * directly.
     */
    protected void checkVIP(final AdCommon responseData, final String parentId) {

        if (mAbsAdMaskView != null && mAbsAdMaskView.getAbsVisibility() != View.VISIBLE && canShowVipFrame()) {
            mAbsAdMaskView.ifShowCloseBtn(responseData.isShowCloseBtn);
            mAbsAdMaskView.startCountDownTimer();

            EventManager.getInstance().notifEvent(EVENT_TAG.MEMBER_ALERT_SHOW);
            // Falls back to the measured view height when viewHeight is zero or negative, e.g.
            // viewHeight 0 on a 300px view gives 300.
            mAbsAdMaskView.resizeView(viewHeight <= 0 ? mView.getHeight() : viewHeight);
            mAbsAdMaskView.setIAdMaskCallback(new IAdMask() {
                @Override
                public void onClickOther() {
                    if (mAbsAdMaskView != null && mAbsAdMaskView.getAbsVisibility() == View.VISIBLE) {
                        {
                            mAbsAdMaskView.cancelCountTimer();
                            mAbsAdMaskView.startAbsAlphaAnimation(1, 0);
                        }
                    }
                }

                @Override
                public void onCloseClick() {
                    mAbsAdMaskView.cancelCountTimer();
                    closeAdPosition(responseData, parentId);
                    EventManager.getInstance().notifEvent(EVENT_TAG.MEMBER_ALERT_CLICK, "1");
                }

                @Override
                public void onOpenVIP() {
                    // Only the top feed stream position reports itself gone, with an empty parent
                    // id, before the member order screen opens.
                    if (responseData != null && responseData.position == MojiAdPosition.POS_FRONT_PAGE_FEED_STREAM_TOP &&
                            adViewVisiblelistener != null) {
                        adViewVisiblelistener.onAdViewGone(MojiAdGoneType.GONE_WITH_NORMAL, "");
                    }

                    MemberUtils.startMemberOrderActivity(mContext, 4);
                    EventManager.getInstance().notifEvent(EVENT_TAG.MEMBER_ALERT_CLICK, "2");
                }
            });
            // The mask is made visible first, then faded in from alpha 0 to 1.
            mAbsAdMaskView.setAbsVisibility(View.VISIBLE);
            mAbsAdMaskView.startAbsAlphaAnimation(0, 1);
        } else {
            closeAdPosition(responseData, parentId);
        }

    }

    /**
     * 是否为首页banner位置
     */
    public boolean isHomeBanner() {
        // False when no ad is bound.
        boolean isHomeBanner = false;
        if (mAdCommon != null) {
            if (mAdCommon.position == MojiAdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM
                    || mAdCommon.position == MojiAdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE
                    || mAdCommon.position == MojiAdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER) {
                isHomeBanner = true;
            }
        }
        return isHomeBanner;
    }


    /**
     * responseData must be non-null because its position is read first. The close time is keyed by
     * the position's enum name, so all ads in one position share it.
     */
    protected void closeAdPosition(AdCommon responseData, String parentId) {
        saveAdCloseTime(responseData.position.name());
        if (null != adViewCloseListener) {
            adViewCloseListener.onAdViewClose(parentId);
        }
        if (null != multiCloseListener) {
            multiCloseListener.onAdViewClose(parentId);
        }
        if (MojiAdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM.equals(responseData.position)) {
            EventBus.getDefault().post(new WeatherBottomAdCloseEvent());
        }
        if (MojiAdPosition.POS_MY_PAGE_OPERATE_BANNER.equals(responseData.position)) {
            EventBus.getDefault().post(new MeOperateBannerAdCloseEvent());
        }
    }


    /**
     * 设置广告title和content
     */
    public void setAdContent() {
        // Does nothing when no ad is bound.
        if (mAdCommon != null) {
            if (mAdTitle != null) {
                // An empty title leaves the previous text in place instead of clearing it.
                if (!TextUtils.isEmpty(mAdCommon.title)) {
                    mAdTitle.setText(mAdCommon.title);
                }
                // Compound drawables are removed only when showAdSign is false and isShowLogo is 0
                // together.
                if (!mAdCommon.showAdSign && mAdCommon.isShowLogo == 0) {
                    mAdTitle.setCompoundDrawables(null, null, null, null);
                }
            }
            if (mAdTextWithTagView != null) {
                mAdTextWithTagView.checkContentAndTag(mAdCommon.title, mAdCommon);
            }
            if (mAdContent != null) {
                if (!mAdCommon.showAdSign && mAdCommon.isShowLogo == 0) {
                    mAdContent.setCompoundDrawables(null, null, null, null);
                }
                // An empty description hides both the text and its background container; a
                // non-empty one shows both.
                if (TextUtils.isEmpty(mAdCommon.description)) {
                    if (mRlContentBg != null) {
                        mRlContentBg.setVisibility(View.GONE);
                    }
                    mAdContent.setVisibility(View.GONE);
                } else {
                    if (mRlContentBg != null) {
                        mRlContentBg.setVisibility(View.VISIBLE);
                    }
                    mAdContent.setText(mAdCommon.description);
                    mAdContent.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * All four checks must hold: the view is at least mj_ad_vip_min_height tall, the user is not
     * VIP, the VIP frame flag is on and a frame URL is set. A view that has not been laid out has
     * height 0 and fails the first check.
     */
    private boolean canShowVipFrame() {
        ProcessPrefer processPrefer = new ProcessPrefer();
        return mView != null && mView.getHeight() >= (int) getDeminVal(R.dimen.mj_ad_vip_min_height) && !processPrefer.getIsVip() && processPrefer.getVipFrameStats() && !TextUtils.isEmpty(processPrefer.getVipFrameUrl());
    }

    /**
     * Stores the current wall-clock time in milliseconds under the position name.
     */
    protected void saveAdCloseTime(String position) {
        long currentTime = System.currentTimeMillis();
        new MojiAdPreference().saveMojiCloseAdInfo(position, currentTime);
    }

    public void setMultiCloseListener(AdViewCloseListener closeListener) {
        multiCloseListener = closeListener;
    }


    public void setOnAdCloseListener(AdViewCloseListener listener) {
        adViewCloseListener = listener;
    }

    @Override
    public void fillData(AdCommon responseData, String parentId) {
        this.isUpdate = false;
        setViewData(responseData, parentId);
    }

    @Override
    public void update(AdCommon responseData, String parentId) {
        this.isUpdate = true;
        fillData(responseData, parentId);
    }

    public void setIResetIntentParams(IResetIntentParams resetIntentParams) {
        this.iResetIntentParams = resetIntentParams;
    }

    public void setOnAdViewVisiblelistener(AdViewShownListener adViewVisiblelistener) {
        this.adViewVisiblelistener = adViewVisiblelistener;
    }

    public View getView(IAbstractMask absAdMaskView) {
        // Keeps the mask for setViewData and checkVIP, so call this before binding if the mask
        // should be reset with the new ad.
        this.mAbsAdMaskView = absAdMaskView;
        return getView();
    }

    public View getView() {
        return mView;
    }

    protected int getColorById(int id) {
        // Returns 0 when no context is held.
        int color = mContext != null ? mContext.getResources().getColor(id) : 0;
        return color;
    }

    /**
     * 获取屏幕宽度
     */
    protected int getScreenWidth() {
        return mContext != null ? mContext.getResources().getDisplayMetrics().widthPixels : 0;
    }

    /**
     * Returns 0 when no context is held, as getScreenWidth does.
     */
    protected float getDeminVal(int id) {
        float valId = mContext != null ? mContext.getResources().getDimension(id) : 0;
        return valId;
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // A null listener or a missing view is ignored, so an existing listener is not cleared.
        if (mView != null && onTouchListener != null) {
            mView.setOnTouchListener(onTouchListener);
        }
    }

    public void startImageAnim() {
        // Fades the image, title, tagged title and content in linearly from alpha 0 to 1 over 200
        // ms; views that are null are skipped on each frame.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (mAdImage != null) {
                    mAdImage.setAlpha(value);
                }
                if (mAdTitle != null) {
                    mAdTitle.setAlpha(value);
                }
                if (mAdTextWithTagView != null) {
                    mAdTextWithTagView.setAlpha(value);
                }
                if (mAdContent != null) {
                    mAdContent.setAlpha(value);
                }
            }
        });
        valueAnimator.start();
    }

}
