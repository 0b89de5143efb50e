/*
 * Callback contract for the pull stages: pulling, past threshold, refreshing.
 */
package com.dradenix.pullzoom;

public interface OnPullListener {

    void onPullToRefresh();

    void onReleaseToRefresh();

    void onRefresh();
}
