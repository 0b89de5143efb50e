package com.dradenix.base;

/**
 * Presenter 基类：持有一个回调（通常是 View），子类通过 mCallback 回调结果
 */
public abstract class MJPresenter<T extends MJPresenter.ICallback> {

    protected T mCallback;

    public MJPresenter(T callback) {
        mCallback = callback;
    }

    /**
     * 回调接口，由 View 层实现
     */
    public interface ICallback {
    }
}
