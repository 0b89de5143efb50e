package com.dradenix.swiperefreshlayout;

import android.view.View;

import androidx.annotation.StringRes;

/**
 * 下拉刷新的头部：the view that follows the drag and the animation shown while refreshing.
 */
public interface ViewControl {

    /** creates the header view; called before every other method */
    View create();

    /** the view animated while refreshing */
    View getActionView();

    /** the view that follows the drag */
    View getFollowView();

    int getHeaderViewHeight();

    /** the drag distance, in px, that starts a refresh on release */
    int getTotalDragDistance();

    /** gets the refresh animation ready */
    void prepareAction();

    void refreshTextViewGravity(int gravity);

    /** percent of {@link #getTotalDragDistance()} dragged so far, 0 to 1 */
    void setFollowAnimationPercent(float percent);

    void showTipText(@StringRes int resId);

    void startAction();

    void stopAction();
}
