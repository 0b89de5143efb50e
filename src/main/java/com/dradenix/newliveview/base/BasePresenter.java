/*
 * Presenter base that holds its view callback only through a weak reference, so the callback can
 * be garbage-collected while work is still pending.
 */
package com.dradenix.newliveview.base;

import java.lang.ref.WeakReference;

/**
 * BasePresenter
 * 当前Presenter对应一个View，需要回调操作
 * 如果需要多个View或是纯逻辑处理，则不需要该类
 */
public abstract class BasePresenter<T extends BasePresenter.ICallback> {
	private WeakReference<T> callbackRef;
	protected T mCallBack;

	public BasePresenter(T callBack) {
		this.callbackRef = new WeakReference<T>(callBack);
	}
	/**
	 * 检查回调是否已经被释放
	 * 在想要回调前先验证一下是否已经被释放
	 * 若被释放了，则不需要再做其他的工作，所以需要尽量操作前验证
	 */
	protected boolean checkIsNull() {
		// Refreshes mCallBack from the weak reference; subclasses call this before each use and
		// use mCallBack only when it returns false.
		mCallBack = callbackRef.get();
		if (mCallBack == null) {
			return true;
		} else {
			return false;
		}
	}

	public interface ICallback {

	}
}
