/*
 * Passes visibility events on to a MultiAdView and then to the subclass hooks. onVisible is always
 * passed on. onGone reaches the view only for a normal or click-close gone type, but the hook runs
 * either way.
 */
package com.dradenix.mjad.common.view.multi;

import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.multi.interfaces.IMultiVisibilityObserver;
import com.dradenix.mjad.enumdata.MojiAdGoneType;

public abstract class AbsMultiViewVisibleListenerImpl implements IMultiVisibilityObserver {
    protected MultiAdView mMultiAdView;

    public AbsMultiViewVisibleListenerImpl(MultiAdView multiAdView) {
        mMultiAdView = multiAdView;
    }

    @Override
    public void onGone(MojiAdGoneType type, int height, String showPosition) {
        // A null type or any other gone type leaves the view untouched, but onAdViewGone is still
        // called with that type, null included.
        if (type != null && (type.equals(MojiAdGoneType.GONE_WITH_NORMAL) || type.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE))) {
            mMultiAdView.onGone(type, height, showPosition);
        }
        onAdViewGone(type);
    }

    @Override
    public void onVisible(AbsAdStyleViewCreater adViewCreater, int height, String showPosition) {
        mMultiAdView.onVisible(adViewCreater, height, showPosition);
        onAdViewVisible();
    }

    public abstract void onAdViewGone(MojiAdGoneType type);

    public abstract void onAdViewVisible();

}
