/*
 * Chooses and drives the view for one ad slot. filterAdList reduces the incoming ads either to a
 * matched pair of style 9 or style 10 ads ordered by index, or to the first single ad that passes
 * its style checks. createView then builds a DoubleIconAdViewBuilder for style 9, a
 * DoubleImgAdViewBuilder for style 10, or a single MultiChildView otherwise. The chosen view is
 * kept in adView so video control and show recording can be forwarded to it. For pairs, this
 * presenter observes the builder and counts onVisible calls, passing one on to the outer observer
 * once every ad has reported.
 */
package com.dradenix.mjad.common.view.multi.builder;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AdViewCloseListener;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.multi.AbsMultiViewVisibleListenerWithIndex;
import com.dradenix.mjad.common.view.multi.MultiChildView;
import com.dradenix.mjad.common.view.multi.interfaces.IMojiAdAbs;
import com.dradenix.mjad.common.view.multi.interfaces.IMojiAdPresenter;
import com.dradenix.mjad.common.view.multi.interfaces.IMultiVisibilityObserver;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.view.IAbstractMask;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

public class MultiAdViewPresenter implements IMultiVisibilityObserver, IMojiAdPresenter {
    private Context context;
    private IMojiAdAbs adView;
    private List<AdCommon> adList;
    private IMultiVisibilityObserver observer;
    private AdViewCloseListener closeListener;
    /**
     * Number of onVisible calls since the last createView; it is compared with the filtered list's
     * size.
     */
    private int visibleCount = 0;

    private IMojiAdPresenter presenter = null;

    public MultiAdViewPresenter(Context context, List<AdCommon> adList) {
        this.context = context;
        if (this.adList != null) {
            this.adList.clear();
        }
        this.adList = filterAdList(adList);
    }

    /**
     * Returns null for null or empty input and for a mismatched pair, and can return an empty list
     * when no single ad qualifies. Example: two style-9 ads with the same module_index and indexes
     * 3 and 1 come back ordered as index 1, then index 3.
     */
    private List<AdCommon> filterAdList(List<AdCommon> adList) {
        if (adList == null || adList.size() == 0) {
            return null;
        }
        List<AdCommon> filterData = new ArrayList<AdCommon>();
        //两条数据样式相同，且都是9或都是10
        if (adList.size() == 2 && adList.get(0) != null && adList.get(1) != null
                && adList.get(0).adStyle == adList.get(1).adStyle
                && (adList.get(0).adStyle == 9 || adList.get(0).adStyle == 10)) {
            //这里加保护，如果两个推广出现不是同一个module_index，我们认为出错，不展示
            if (adList.get(0).module_index != adList.get(1).module_index) {
                return null;
            }

            if (adList.get(0).index > adList.get(1).index) {
                filterData.add(adList.get(1));
                filterData.add(adList.get(0));
            } else {
                filterData.addAll(adList);
            }
            return filterData;
        } else {
            // Scans in order and keeps only the first non-null ad that is neither a style-8,
            // videoType-0 ad under self or third-API priority nor a lone style 9 or 10 ad.
            for (int i = 0; i < adList.size(); i++) {
                AdCommon adCommon = adList.get(i);
                if (adCommon != null) {
                    if ((adCommon.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY || adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY) && adCommon.adStyle == 8 && adCommon.videoType == 0) {
                        //如果是视频，过滤掉
                    } else if (adCommon.adStyle == 9 || adCommon.adStyle == 10) {
                        //双图或双图标样式单独出现时跳过
                    } else {
                        //取到第一个合理的data
                        filterData.add(adCommon);
                        return filterData;
                    }
                }
            }
            return filterData;
        }

    }

    @Override
    public void changeCrystalVideoPlay(boolean isPlaying) {
        if (adView != null) {
            adView.changeCrystalVideoPlay(isPlaying);
        }
    }

    @Override
    public void changeSelfVideoPlay(boolean isPlaying) {
        if (adView != null) {
            adView.changeSelfVideoPlay(isPlaying);
        }
    }

    @Override
    public View createView(List<AdCommon> adData, IMultiVisibilityObserver observer, String tag) {
        // Filters again because the list passed here can differ from the one given to the
        // constructor or to fillData.
        adList = filterAdList(adData);//如果又被重置了，则要再次过滤一次
        this.observer = observer;
        // An empty or rejected list reports a normal gone with height 0 and produces no view.
        if (adList == null || adList.size() == 0) {
            this.observer.onGone(MojiAdGoneType.GONE_WITH_NORMAL, 0, tag);
            return null;
        }
        // Reset so that a rebuilt view waits for all its ads to report visible again.
        visibleCount = 0;
        AdCommon data = adList.get(0);
        if (data != null) {
            // Index-aware listeners learn the first ad's module index; for a pair, both ads share
            // it, since filterAdList rejects pairs that differ.
            if (this.observer != null && this.observer instanceof AbsMultiViewVisibleListenerWithIndex) {
                AbsMultiViewVisibleListenerWithIndex listenerWithIndex = (AbsMultiViewVisibleListenerWithIndex) this.observer;
                listenerWithIndex.setModuleIndex(data.module_index);
            }
            if (data.adStyle == 9 || data.adStyle == 10) {
                if (data.adStyle == 9) {
                    // The close listener must be passed before createView, because the builder
                    // hands it to its children during setup.
                    presenter = new DoubleIconAdViewBuilder(context);
                    ((DoubleIconAdViewBuilder) presenter).setAdViewCloseListener(closeListener);
                } else {
                    presenter = new DoubleImgAdViewBuilder(context);
                    ((DoubleImgAdViewBuilder) presenter).setAdViewCloseListener(closeListener);
                }
                adView = presenter;
                // The builder reports to this presenter, which holds back onVisible until the
                // count matches the number of ads.
                return presenter.createView(adList, this, tag);
            } else {
                MultiChildView abstractAdView = new MultiChildView(context);
                abstractAdView.setAdViewCloseListener(closeListener);
                this.adView = abstractAdView;
                // The single view reports straight to the outer observer, so this presenter's
                // onGone and onVisible are bypassed on this path.
                abstractAdView.registerObserver(observer);
                abstractAdView.fillData(adList, null, tag);
                return abstractAdView;
            }
        }
        return null;
    }

    @Override
    public void fillData(List<AdCommon> adData, IAbstractMask abstractMaskView, String tag) {
        // Only refilters the stored list; it does not rebuild or refill a view that was already
        // created.
        if (adList != null) {
            adList.clear();
        }
        this.adList = filterAdList(adData);
    }

    @Override
    public void onGone(MojiAdGoneType goneType, int height, String tag) {
        if (observer != null) {
            MJLogger.v("zdxicon", "  MultiAdViewPresenter   onGone  mIMultiAdViewShownListener");
            observer.onGone(goneType, height, tag);
        }
    }

    @Override
    public void onVisible(AbsAdStyleViewCreater creater, int height, String tag) {
        // For a pair, the builder forwards one call per child, so the outer observer is told on
        // the second call, when the count reaches 2. Any later calls push the count past the size
        // and are not forwarded.
        visibleCount++;
        if (observer != null && adList != null && visibleCount == adList.size()) {
            MJLogger.v("zdxicon", "  MultiAdViewPresenter   onVisible  mIMultiAdViewShownListener");
            observer.onVisible(creater, height, tag);
        }
    }

    @Override
    public void recordShow(boolean isLookReport, boolean isSelfVideoStartReport, boolean isSelfVideoOverReport, boolean isEffectiveTimeReport) {
        if (adView != null) {
            adView.recordShow(isLookReport, isSelfVideoStartReport, isSelfVideoOverReport, isEffectiveTimeReport);
        }
    }

    /**
     * Takes effect only for views created after this call.
     */
    public void setAdViewCloseListener(AdViewCloseListener listener) {
        this.closeListener = listener;
    }
}
