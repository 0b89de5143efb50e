/*
 * Lifecycle hooks that a page forwards to its delegate to hide loading and clear delayed work.
 */
package com.dradenix.mvpframe.delegate;

public interface IViewDelegate {
    /**
     * 界面生命周期回调
     */
    void onStop();
    /**
     * 界面生命周期回调
     */
    void onDestroy();
}
