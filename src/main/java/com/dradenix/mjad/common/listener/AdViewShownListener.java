package com.dradenix.mjad.common.listener;

import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;

/**
 * Told when an ad view is shown, or hidden and why.
 */
public interface AdViewShownListener {
    void onAdViewVisible(AbsAdStyleViewCreater viewCreater);

    void onAdViewGone(MojiAdGoneType type, String msg);
}
