package com.dradenix.mjweather.feed;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dradenix.base.MJActivity;

/**
 * Base of the feed detail and subject pages. onCreate runs the template steps in this order:
 * {@link #initWindow()} (content view), {@link #initArgs()} (intent extras), {@link #initView()},
 * {@link #initEvent()} and {@link #initData()}. It also offers the feed loading dialog and a
 * translucent status bar.
 */
public abstract class FeedBaseFragmentActivity extends MJActivity {

    private final FeedLoadingDialog mLoadingDialog = new FeedLoadingDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initArgs();
        initView();
        initEvent();
        initData();
    }

    /** Sets the content view (and window flags). */
    protected abstract void initWindow();

    /** Reads the intent extras; nothing by default. */
    protected void initArgs() {
    }

    /** Finds the views. */
    protected abstract void initView();

    /** Attaches the listeners. */
    protected abstract void initEvent();

    /** Starts loading the page's data. */
    protected abstract void initData();

    /**
     * The title bar's back button; closes the page by default.
     */
    protected void onBackBtnClick() {
        finish();
    }

    /**
     * Lays the content out under a transparent status bar (true) or back below an opaque one.
     */
    protected void setStatusTranslucent(boolean translucent) {
        Window window = getWindow();
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (translucent) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            window.setStatusBarColor(Color.BLACK);
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Shows the loading dialog; it stays up at least minShowTime milliseconds.
     */
    protected void showLoadDialog(String message, long minShowTime) {
        if (!isFinishing()) {
            mLoadingDialog.show(this, message, minShowTime);
        }
    }

    protected void dismissLoadDialog() {
        mLoadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        mLoadingDialog.release();
        super.onDestroy();
    }
}
