/*
 * Measures the root view once, on its first global layout. It stores the root height, the
 * navigation bar height and whether a navigation bar is present in the presenter for
 * WindowLayoutListener.
 */
package com.dradenix.newliveview.comment;

import android.view.View;
import android.view.ViewTreeObserver;

import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.tool.DeviceTool;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    View rootView;
    CommentInputPresenter presenter;

    @Override
    public void onGlobalLayout() {
        // Removes itself first, so the values come only from the first layout pass.
        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int rootViewHeight = rootView.getMeasuredHeight();
        presenter.navigationBarHeight = DeviceTool.getNavigationBarHeight();
        int screenHeight = GlobalUtils.getScreenHeightWithoutCache(presenter.activity);
        presenter.hasNavigationBar = presenter.navigationBarHeight > 0 && rootViewHeight > screenHeight;
        presenter.measuredHeight = rootViewHeight;
    }
}
