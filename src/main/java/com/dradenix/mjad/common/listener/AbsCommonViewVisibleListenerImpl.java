/*
 * Adapts AdViewShownListener events for one CommonAdView: each event is forwarded to the view,
 * then to an abstract subclass hook, and then the view's red dot is shown or dismissed. On gone,
 * the view is told only for the normal and click-close types, but the hook and dismissRedDot run
 * for every type, null included.
 */
package com.dradenix.mjad.common.listener;

import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;

public abstract class AbsCommonViewVisibleListenerImpl implements AdViewShownListener {
    /**
     * Used with no null check in both callbacks, so it must be non-null.
     */
    private CommonAdView adView;

    public AbsCommonViewVisibleListenerImpl(CommonAdView adView) {
        this.adView = adView;
    }


    @Override
    public void onAdViewGone(final MojiAdGoneType type, String gtype) {
        if (null != type) {
            if (type.equals(MojiAdGoneType.GONE_WITH_NORMAL) || type.equals(MojiAdGoneType.GONE_WITH_CLICK_CLOSE)) {
                adView.onAdViewGone(type, gtype);
            }
        }
        onAdCommonViewGone(type);
        adView.dismissRedDot();
    }

    public abstract void onAdCommonViewGone(final MojiAdGoneType type);

    @Override
    public void onAdViewVisible(AbsAdStyleViewCreater view) {
        adView.onAdViewVisible(view);
        onAdCommonViewVisible();
        adView.showRedDot();
    }

    public abstract void onAdCommonViewVisible();
}
