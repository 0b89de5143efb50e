/*
 * Hooks RedLeavesSceneSearchPresenter calls: createView from its constructor, getContext while
 * building the list, then the loading, empty and error states of each search.
 */
package com.dradenix.redleaves.callback;

import android.content.Context;

import com.dradenix.base.MJPresenter;

/**
 * Load states of the spot search.
 */
public interface RedLeavesSceneSearchCallback extends MJPresenter.ICallback {
    void showLoading();
    void hideLoading();
    void showEmptyView();
    void showErrorView();
    Context getContext();
    void createView();
}
