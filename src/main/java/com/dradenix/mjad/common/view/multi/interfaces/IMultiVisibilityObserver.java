/*
 * Callback for an item at a given position and source becoming visible or gone; the visible event
 * carries the style view creator and the gone event carries a MojiAdGoneType.
 */
package com.dradenix.mjad.common.view.multi.interfaces;

import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;

public interface IMultiVisibilityObserver {
    void onVisible(AbsAdStyleViewCreater creater, int position, String source);

    void onGone(MojiAdGoneType goneType, int position, String source);
}
