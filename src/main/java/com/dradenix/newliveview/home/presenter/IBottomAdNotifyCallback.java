package com.dradenix.newliveview.home.presenter;

import com.dradenix.base.MJPresenter;

/**
 * Reports where the home bottom ad goes: the 1-based section it follows, or 0 or less for no ad.
 */
public interface IBottomAdNotifyCallback extends MJPresenter.ICallback {
    void notifyItemChange(int seletedCount);
}
