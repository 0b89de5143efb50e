package com.dradenix.api;

/**
 * Asked to register an implementation when a lookup finds none.
 */
public interface APINotFoundListener {
    /**
     * 当获取不到接口回调这个方法进行注册
     * @return true 已经重新注册， 调用者可以再尝试获取。
     *         false 获取失败
     */
    boolean onAPINotFound(Class<? extends IAPI> apiClass, String serviceName);
}
