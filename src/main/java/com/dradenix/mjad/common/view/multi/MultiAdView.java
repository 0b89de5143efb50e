/*
 * Container view that gets a list of ads from the network or from local data, builds their
 * combined view through a presenter, and shows or hides itself with an animation. loadAd and
 * loadLocalAd store the params builder and pass the list to fillData. fillData creates a
 * MultiAdViewPresenter on first use and makes its view the only child. Visibility events come back
 * through the builder's listener if one is set, otherwise to this view. onGone drops the
 * presenter, so the next fillData builds a new one.
 */
package com.dradenix.mjad.common.view.multi;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.common.CommonMultiAdCallback;
import com.dradenix.mjad.common.config.AdCommonParamsBuilder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.multi.anim.MultiAdViewAnimGenerator;
import com.dradenix.mjad.common.view.multi.builder.MultiAdViewPresenter;
import com.dradenix.mjad.common.view.multi.interfaces.IMojiAd;
import com.dradenix.mjad.common.view.multi.interfaces.IMojiAdPresenter;
import com.dradenix.mjad.common.view.multi.interfaces.IMultiAdViewShownListener;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.view.IAbstractMask;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

/**
 * @Description 多广告的父ViewGroup
 */
public class MultiAdView extends BaseMultiAdViewGroup implements IMultiAdViewShownListener, IMojiAd {
    /**
     * Created in fillData from the first non-empty list, then reused until onGone clears it.
     */
    private IMojiAdPresenter presenter;

    /**
     * The view last built by the presenter; it stays null until fillData succeeds, and onGone and
     * onVisible animate it.
     */
    private View contentView;

    public MultiAdView(Context context) {
        super(context);
    }

    public MultiAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @description 创建水晶球播放状态(前台播放)
     */
    @Override
    public void changeCrystalVideoPlay(boolean isResume) {
        if (null != presenter) {
            presenter.changeCrystalVideoPlay(isResume);
        }
    }

    /**
     * @description 信息流创建播放状态(前后台播放)
     */
    @Override
    public void changeSelfVideoPlay(boolean isResume) {
        if (null != presenter) {
            presenter.changeSelfVideoPlay(isResume);
        }
    }


    /**
     * @param adCommons
     * @description 填充数据，展示ad
     */
    @Override
    public void fillData(List<AdCommon> adCommons, IAbstractMask abstractMask, String showPosition) {
        // A null or empty list hides the view through onGone with the current height, the same as
        // a failed build further down.
        if (adCommons == null || adCommons.size() == 0) {
            onGone(MojiAdGoneType.GONE_WITH_NORMAL, getHeight(), showPosition);
            return;
        }
        // An existing presenter is kept, so the list reaches the presenter's constructor only on
        // the first call; later lists go through createView only.
        if (presenter == null) {
            presenter = new MultiAdViewPresenter(mContext, adCommons);
        }
        if (presenter instanceof MultiAdViewPresenter) {
            ((MultiAdViewPresenter) presenter).setAdViewCloseListener(mAdCommonParamsBuilder != null ? mAdCommonParamsBuilder.getMultiCloseListener() : null);
        }

        // When the builder carries its own visibility listener, that listener gets the events
        // instead of this view.
        contentView = presenter.createView(adCommons,
                (mAdCommonParamsBuilder != null && mAdCommonParamsBuilder.getAbsMultiViewVisibleListenerImpl() != null) ? mAdCommonParamsBuilder.getAbsMultiViewVisibleListenerImpl() : this,
                showPosition);
        if (contentView != null) {
            // Removes any earlier ad view, so only the newest one is shown.
            removeAllViews();
            addView(contentView);
        } else {
            onGone(MojiAdGoneType.GONE_WITH_NORMAL, getHeight(), showPosition);
        }
    }

    @Override
    public void initData(AdCommonParamsBuilder builder) {
        // Called from the base constructor when the view is inflated from XML, so the network load
        // starts during construction.
        loadAd(builder);
    }

    /**
     * @param abstractMask
     * @description 设置父view
     */
    @Override
    public void setParentView(ViewGroup abstractMask) {
    }

    /**
     * @param builder
     * @description 网络广告
     */
    @Override
    public void loadAd(AdCommonParamsBuilder builder) {
        // Returns without storing the builder when the builder or its position is missing, so
        // updateAdData keeps using the earlier builder.
        if (builder == null || builder.getAdPosition() == null || mContext == null) {
            return;
        }
        mAdCommonParamsBuilder = builder;
        MojiAdRequest adRequest = new MojiAdRequest(mContext);
        // On success the view is filled with the returned list; a failure is only logged, and the
        // current content and visibility stay as they are.
        adRequest.getMultiAdInfo(builder, new CommonMultiAdCallback() {
            @Override
            public void onSuccess(List<AdCommon> adCommons, String showPosition) {
                MJLogger.v("zdxicon", " load ad ---- onsuccess ");
                fillData(adCommons, null, showPosition);
            }

            @Override
            public void onFailed(ERROR_CODE error_code, String showPosition) {
                MJLogger.v("zdxicon", "  MultiAdView --- onFailed ");
            }
        });

    }

    /**
     * @param builder
     * @description 广告数据来自本地数据
     */
    @Override
    public void loadLocalAd(AdCommonParamsBuilder builder, String showPosition) {
        // An empty showPosition skips the load and keeps the previous builder.
        if (builder == null || TextUtils.isEmpty(showPosition))
            return;

        this.mAdCommonParamsBuilder = builder;
        fillData(builder.getAdCommonLocalInfo(), null, showPosition);
    }

    /**
     * @description 更新数据
     */
    @Override
    public void updateAdData() {
        // Repeats the network request with the last accepted builder, and does nothing if no
        // builder was stored.
        loadAd(mAdCommonParamsBuilder);
    }

    /**
     * @description 记录广告已展示
     */
    @Override
    public void recordShow(boolean isPullDown, boolean isMultipleFocusPoints, boolean needFilterShowMax, boolean filterShowAfterClose) {
        if (null != presenter) {
            presenter.recordShow(isPullDown, isMultipleFocusPoints, needFilterShowMax, filterShowAfterClose);
        }
    }

    @Override
    public void onGone(MojiAdGoneType goneType, int adViewHeight, String showPosition) {
        MJLogger.v("zdxicon", "  MultiAdView   onGone  height-- " + adViewHeight);
        // The presenter is cleared before the checks, so the next fillData always builds a new
        // one, even when no animation runs.
        presenter = null;
        // With no builder or no built content there is nothing to animate, so the view is hidden
        // at once.
        if (mAdCommonParamsBuilder == null || contentView == null) {
            setVisibility(GONE);
            return;
        }
        new MultiAdViewAnimGenerator.Builder()
                .setAdPosition(mAdCommonParamsBuilder.getAdPosition())
                .setHeight(adViewHeight)
                .setGoneType(goneType)
                .setVisibility(GONE)
                .setView(contentView)
                .build()
                .checkAdViewAnim();
    }

    @Override
    public void onVisible(AbsAdStyleViewCreater adViewCreater, int adViewHeight, String showPosition) {
        MJLogger.v("zdxicon555", "  MultiAdView   onVisible  height-- " + adViewHeight);
        if (mAdCommonParamsBuilder == null) {
            setVisibility(GONE);
            return;
        }
        // Animates only when the container is not already visible, so repeated visible events
        // don't replay the animation.
        if (getVisibility() != VISIBLE) {
            new MultiAdViewAnimGenerator.Builder()
                    .setAdPosition(mAdCommonParamsBuilder.getAdPosition())
                    .setHeight(adViewHeight)
                    .setVisibility(VISIBLE)
                    .setView(contentView)
                    .build()
                    .checkAdViewAnim();
        }
    }

}
