package com.dradenix.opevent;

/**
 * 请求定点位置更新的Request 请求的回调
 */
public interface OperationEventUpdateListener {
    /**
     * 请求成功回调
     */
    void onSuccess();

    /**
     * 请求失败的回调
     */
    void onFailure();
}
