/*
 * Presenter callback that supplies a Context and a hook to refill the shown data.
 */
package com.dradenix.redleaves.callback;

import android.content.Context;

import com.dradenix.base.MJPresenter;

public interface RedLeavesMapViewCallback extends MJPresenter.ICallback{
    Context getContext();
    void refillData();
}
