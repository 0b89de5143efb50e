/*
 * Declares the view side of the MVP contract: showing loading, error and empty states, hiding
 * loading, and receiving request errors and checked results from the presenter.
 */
package com.dradenix.mvpframe;

import androidx.annotation.StringRes;

import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;

/**
 * MVP 中 V 层的接口
 */
public interface IMJMvpView  extends IMJView {
  /**
   * 最短的loading显示时长，避免闪烁，如果没有默认时长的需求，指定duration 为0 即可
   */
  int DEFAULT_SHORTEST_LOADING_TIME = 1*1000;
  /**
   * 展示一个 loading 框
   * @param msg 显示的消息
   * @param duration 显示的时长
   */
  void showLoading(String msg, long duration);

  void showLoading(@StringRes int stringResId, long duration);

  void showLoading(long duration);

  void showErrorView(String msg);

  void showErrorView(@StringRes int stringResId);

  void showEmptyView(String msg);

  void showEmptyView(@StringRes int stringResId);

  /**
   * BasePresenter hands results and request errors to the view only from this callback's
   * onDialogDismiss.
   */
  void hideLoading(ILoadingCallback iLoadingCallback);

  void hideLoading();

  void dealRequestError(MJException e);

  void showLoading(String msg);

  void showLoading();

  /**
   * onSuccess, result success
   */
  void dealResponseResult(IResult result, boolean toastSuccess);
}
