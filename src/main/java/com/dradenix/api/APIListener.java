/*
 * Callback for asynchronous API lookups: onSuccess delivers the instance, onFailed one of the
 * codes below.
 */
package com.dradenix.api;

/**
 * 回调api的接口
 *
 */

public interface APIListener<T> {
    //绑定成功
    void onSuccess(T iapi);

    //未连接
    int ERROR_CODE_NOT_CONNECTED = 2;

    //没有注册
    int ERROR_CODE_NOT_RESISTED = 3;

    //绑定失败
    int ERROR_CODE_BINDING_FAILED = 4;

    //bundle没有加载
    int ERROR_CODE_BUNDLE_NOT_LOAD = 5;

    void onFailed(int errorCode);
}
