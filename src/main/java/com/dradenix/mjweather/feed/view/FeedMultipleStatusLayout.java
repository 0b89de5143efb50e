/*
 * Shows a full-size image as the loading state, and turns off every text-based loading variant
 * inherited from MJMultipleStatusLayout. Callers must use showFeedLoadingView(drawable). That
 * method creates the ImageView the first time it is called and then reuses it through the
 * inherited show logic.
 */
package com.dradenix.mjweather.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;

public class FeedMultipleStatusLayout extends MJMultipleStatusLayout {
    public FeedMultipleStatusLayout(Context context) {
        this(context, null);
    }

    public FeedMultipleStatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedMultipleStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showLoadingView(int DEFAULT_TEXT_COLOR) {
        // 重写这个方法，什么都不做，加载UI由showFeedLoadingView 实现
    }

    /**
     * The drawable is applied only when the view is first created, so later calls with a different
     * resource still show the first image.
     */
    public void showFeedLoadingView(@DrawableRes int drawable) {
        // mLoadingView is the parent's shared loading slot, so the view is added as a child only
        // once.
        if (mLoadingView == null) {
            mLoadingView = new ImageView(getContext());
            ((ImageView) mLoadingView).setImageResource(drawable);
            ((ImageView) mLoadingView).setScaleType(ImageView.ScaleType.FIT_XY);
            addView(mLoadingView);
        }
        // This runs even when the view already existed, so repeated calls just show it again.
        showLoadingViewInner();
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void showLoadingView(boolean cancle) {
    }

    @Override
    public void showLoadingView(String showText) {
    }

    @Override
    public void showLoadingView(String showText, boolean cancle) {

    }

    @Override
    public void showLoadingView(int showText, boolean cancle) {

    }
}
