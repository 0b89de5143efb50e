package com.dradenix.redleaves.callback;

import android.content.Context;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.redleaves.entity.RLGetSubscribeResult;

/**
 * Load states of the subscribed spots and the loaded list.
 */
public interface RedLeavesSubscribeCallback extends MJPresenter.ICallback {
    void showLoading();
    void hideLoading();
    void showError();
    void fillData(RLGetSubscribeResult result);
    Context getContext();
    void createView();
}
