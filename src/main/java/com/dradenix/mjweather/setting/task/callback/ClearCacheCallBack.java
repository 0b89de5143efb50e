/*
 * Callback with a single no-argument method, used to report completion without result data.
 */
package com.dradenix.mjweather.setting.task.callback;

public interface ClearCacheCallBack {
    void callBack();
}
