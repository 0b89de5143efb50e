package com.dradenix.redleaves.callback;

import android.content.Context;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.redleaves.entity.RLDetailResponse;

/**
 * Load states of the spot detail and the loaded detail.
 */
public interface RedLeavesDetailCallback extends MJPresenter.ICallback {
    void showLoading();
    void hideLoading();
    void showError();
    void fillData(RLDetailResponse detailResponse);
    Context getContext();
    void createView();
}
