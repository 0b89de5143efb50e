/*
 * Each time it runs, works out the soft keyboard height from the window's visible frame and sizes
 * the input container to that height, so the quick-reply panel shown there matches the keyboard.
 * It also switches the toggle button icon between the keyboard and quick-reply states. It depends
 * on KeyboardLayoutListener having stored measuredHeight and the navigation bar values.
 */
package com.dradenix.newliveview.comment;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;

import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

class WindowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    CommentInputPresenter presenter;

    @Override
    public void onGlobalLayout() {
        if (presenter.visibleFrame == null) {
            presenter.visibleFrame = new Rect();
        }
        Window window = presenter.activity.getWindow();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(presenter.visibleFrame);
        int visibleHeight = presenter.visibleFrame.bottom - presenter.visibleFrame.top;
        int screenHeight = GlobalUtils.getScreenHeightWithoutCache(presenter.activity);
        // The status bar height is computed once and kept in the presenter while nonzero; from API
        // 23 it comes from the root window insets.
        if (presenter.statusBarHeight == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                presenter.statusBarHeight = DeviceTool.getMaxStatusHeight(presenter.switchButton.getRootWindowInsets());
            } else {
                presenter.statusBarHeight = DeviceTool.getStatusBarHeight();
            }
        }
        // For example, a 2000-pixel screen with a visible frame from 60 to 1200 and a 60-pixel
        // status bar gives 2000 - 1140 - 60 = 800.
        int keyboardHeight = screenHeight - visibleHeight - presenter.statusBarHeight;
        //修复刘海屏问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int topHeight = DeviceTool.getTopDisPlayCutoutHeight(presenter.switchButton.getRootWindowInsets());
            // With a top display cutout, the status bar height is added back.
            if (topHeight != 0) {
                keyboardHeight += presenter.statusBarHeight;
            }
        }

        if (presenter.hasNavigationBar) {
            keyboardHeight += presenter.navigationBarHeight;

        }
        // A frame bottom above three quarters of the screen means the keyboard is up, so the
        // quick-reply icon is shown; otherwise the keyboard icon is shown.
        if ((screenHeight * 3) / 4 > presenter.visibleFrame.bottom) {
            presenter.switchButton.setImageResource(R.drawable.ic_comment_fast_reply_text);
        } else {
            presenter.switchButton.setImageResource(R.drawable.ic_fast_keyboard);
        }

        if (presenter.containerParams == null) {
            presenter.containerParams = (LinearLayout.LayoutParams) presenter.inputContainer.getLayoutParams();
        }
        // An unchanged height skips the relayout, and a height of zero or less leaves the
        // container as it was.
        if (presenter.containerParams != null && keyboardHeight == presenter.containerParams.height) {
            return;
        } else if (keyboardHeight > 0) {
            //起初rootView被压缩，有时两个navbar同时存在
            int rootViewHeight = presenter.rootView.getHeight();
            if (rootViewHeight > 0 && rootViewHeight < presenter.measuredHeight && DeviceTool.hasNavBar()) {
                int actualNavBarHeight = DeviceTool.getNavigationBarHeight();
                // When the root has shrunk by exactly one navigation bar height compared with the
                // first measurement, that height is subtracted; if nothing is left, no resize
                // happens.
                if ((rootViewHeight + actualNavBarHeight) == presenter.measuredHeight) {
                    keyboardHeight -= actualNavBarHeight;
                    if (keyboardHeight == 0) {
                        return;
                    }
                }
            }
            if (presenter.hasNavigationBar) {

            }
            presenter.inputLayout.setVisibility(View.VISIBLE);
            presenter.containerParams.height = keyboardHeight;
            presenter.inputContainer.setLayoutParams(presenter.containerParams);
            presenter.inputContainer.requestLayout();
            // The quick-reply list is shown 200 ms after the container is resized.
            presenter.editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.fastSelectPresenter.show();
                }
            }, 200);
            return;
        }
    }
}
