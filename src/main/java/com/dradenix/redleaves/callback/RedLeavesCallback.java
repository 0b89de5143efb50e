/*
 * Presenter callback that reports a red-leaves load as loading, no network, server error, data
 * ready, or empty.
 */
package com.dradenix.redleaves.callback;

import com.dradenix.base.MJPresenter;
import com.dradenix.redleaves.data.LeafData;

public interface RedLeavesCallback extends MJPresenter.ICallback {
    void onLoading();
    void onNoNet();
    void onServerError();
    void onDataReady(LeafData data);
    void onDataEmpty();
}
