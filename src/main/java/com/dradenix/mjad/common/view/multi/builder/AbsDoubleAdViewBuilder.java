/*
 * Builds the two-slot ad layout, inflating one layout that holds left and right MultiChildView
 * children, a divider and a mask view. It splits a pair of ads between the children and relays
 * their callbacks. createView must run setUpView before fillData, because fillData reads the
 * children and the observer that setUpView stores. The builder registers itself as each child's
 * observer, forwards onGone and onVisible to the outer observer and raises the mask's max height
 * to the tallest child. Video control and show recording go to both children; the subclasses
 * differ only in divider visibility.
 */
package com.dradenix.mjad.common.view.multi.builder;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AdViewCloseListener;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.multi.MultiChildView;
import com.dradenix.mjad.common.view.multi.interfaces.IMultiVisibilityObserver;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.view.AdCommonMaskView;
import com.dradenix.mjad.view.IAbstractMask;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsDoubleAdViewBuilder extends BaseAdViewBuilder implements IMultiVisibilityObserver{
    private MultiChildView leftChildView;
    private MultiChildView rightChildView;
    protected View mDividerLine;
    private View rootView;
    protected int mHeight;

    protected AdCommonMaskView mAdCommonMaskView;

    /**
     * Outer observer, stored in setUpView; events from the children reach it only through this
     * builder.
     */
    private IMultiVisibilityObserver observer;
    /**
     * Must be set before createView, since setUpView hands it to the children only once.
     */
    private AdViewCloseListener closeListener;

    public AbsDoubleAdViewBuilder(Context context) {
        super(context);
    }

    @Override
    public void changeCrystalVideoPlay(boolean isPlaying) {
        if (leftChildView != null) {
            leftChildView.changeCrystalVideoPlay(isPlaying);
        }
        if (rightChildView != null) {
            rightChildView.changeCrystalVideoPlay(isPlaying);
        }
    }

    @Override
    public void changeSelfVideoPlay(boolean isPlaying) {
        if (leftChildView != null) {
            leftChildView.changeSelfVideoPlay(isPlaying);
        }
        if (rightChildView != null) {
            rightChildView.changeSelfVideoPlay(isPlaying);
        }
    }

    @Override
    public View createView(List<AdCommon> adData, IMultiVisibilityObserver observer, String tag) {
        // Inflate, set up, then fill: fillData depends on the fields bound in setUpView.
        rootView = getView(R.layout.moji_ad_double_icon_layout);
        setUpView(rootView, observer);
        fillData(adData, mAdCommonMaskView, tag);
        return rootView;
    }

    @Override
    public void fillData(List<AdCommon> adData ,IAbstractMask abstractMaskView, String tag) {
        boolean isLeftSuccess = false;
        boolean isRightSuccess = false ;
        // With an observer present, only exactly two ads are accepted; any other input makes the
        // outer observer report the slot as gone.
        if (adData != null && (adData.size() == 2 || observer == null)) {
            if (adData.get(0) != null && adData.get(1) != null) {
                List<AdCommon> leftAdList = new ArrayList<>();
                List<AdCommon> rightAdList = new ArrayList<>();
                // The lower index goes left; for example, indexes 4 and 2 put the second ad on the
                // left. Equal indexes also put the second ad on the left because the test is
                // strict.
                if (adData.get(0).index < adData.get(1).index) {
                    leftAdList.add(adData.get(0));
                    rightAdList.add(adData.get(1));
                } else {
                    leftAdList.add(adData.get(1));
                    rightAdList.add(adData.get(0));
                }
                // instanceof is false for null, so the children get the mask only when the layout
                // contained one.
                leftChildView.fillData(leftAdList, mAdCommonMaskView instanceof IAbstractMask ? mAdCommonMaskView : null, tag);
                rightChildView.fillData(rightAdList, mAdCommonMaskView instanceof IAbstractMask ? mAdCommonMaskView : null, tag);
                isLeftSuccess = true;
                isRightSuccess = true;
            }
            // Reached when either entry is null, reporting a normal gone with height 0.
            if (!isLeftSuccess || !isRightSuccess) {
                if (null != observer) {
                    observer.onGone(MojiAdGoneType.GONE_WITH_NORMAL, 0,tag);
                }
            }
        } else {
            observer.onGone(MojiAdGoneType.GONE_WITH_NORMAL, 0,tag);
        }
    }

    @Override
    public void onGone(MojiAdGoneType goneType, int height, String tag) {
        if (observer != null) {
            observer.onGone(goneType, height,tag);
        }
    }

    @Override
    public void onVisible(AbsAdStyleViewCreater creater, int height, String tag) {
        MJLogger.v("zdxicon"," ----  AbsDoubleAdViewBuilder --  height-" + height);
        // Keeps the tallest reported child height. For example, reports of 200 then 180 set the
        // mask once, to 200 plus 1.5 dp in pixels. Every report is still forwarded below.
        if (height > mHeight) {
            mHeight = height;
            if (mAdCommonMaskView != null) {
                MJLogger.v("zdxicon"," ----  setMultiMaxHeight --  height-" + height);
                mAdCommonMaskView.setMultiMaxHeight(mHeight + DeviceTool.dp2px(1.5f));
            }
        }
        if (observer != null) {
            observer.onVisible(creater, height,tag);
        }
    }

    @Override
    public void recordShow(boolean isLookReport, boolean isSelfVideoStartReport, boolean isSelfVideoOverReport, boolean isEffectiveTimeReport) {
        if (leftChildView != null) {
            leftChildView.recordShow(isLookReport, isSelfVideoStartReport, isSelfVideoOverReport, isEffectiveTimeReport);
        }
        if (rightChildView != null) {
            rightChildView.recordShow(isLookReport, isSelfVideoStartReport, isSelfVideoOverReport, isEffectiveTimeReport);
        }
    }

    public void setAdViewCloseListener(AdViewCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void setUpView(View rootView, IMultiVisibilityObserver observer) {
        this.leftChildView = (MultiChildView) rootView.findViewById(R.id.left_ad_view);
        this.rightChildView = (MultiChildView) rootView.findViewById(R.id.right_ad_view);
        this.mDividerLine = rootView.findViewById(R.id.v_divider_line);
        this.mAdCommonMaskView = (AdCommonMaskView) rootView.findViewById(R.id.abs_ad_mask_view);
        this.observer = observer;
        // Children report to this builder only when an outer observer exists; without one, no
        // visibility callbacks are registered.
        if (observer != null && leftChildView != null && rightChildView != null) {
            leftChildView.registerObserver(this);
            rightChildView.registerObserver(this);
        }
        // Passes on whatever close listener was set before this call; later setAdViewCloseListener
        // calls do not reach the children.
        leftChildView.setAdViewCloseListener(closeListener);
        rightChildView.setAdViewCloseListener(closeListener);
    }

}
