package com.dradenix.api;

/**
 * 所有可通过APIManager注册、获取的接口都需继承此接口
 */
public interface IAPI {
}
