/*
 * Contract for the object that actually draws page states: a loading view that can be shown,
 * dismissed and queried, empty and error views built from text or a string resource, and a hook
 * for request errors. AbsStatusViewDelegate forwards each of its calls here after a null check.
 */
package com.dradenix.mvpframe.delegate;

import androidx.annotation.StringRes;

import com.dradenix.requestcore.MJException;

/**
 * [定义了一系列关于页面加载状态类的功能]<br>通常指界面状态的展示和隐藏如：加载、内容、空数据、错误、网络异常<br> (V)-->(P)-->(M)<br>
 * 对界面状态进行展示和隐藏<br>
 * 一般下我们对应用的多数界面状态的划分为：加载状态、内容展示、空数据展示、错误视图展示（错误视图又分服务器错误和网络异常）
 */
public interface IStatusLoad {
    /**
     * 显示全屏占位（底层所有父布局）加载窗口
     */
    void showLoading(String content);

    /**
     * 隐藏全屏占位加载窗口
     */
    void dismissLoading();

    /**
     * AbsStatusViewDelegate.onStop checks this to decide whether a loader needs hiding.
     */
    boolean loadingIsShowing();

    /**
     * 显示空数据界面
     */
    void showEmptyView(String content);

    /**
     * 显示空数据界面
     */
    void showEmptyView(@StringRes int res);

    /**
     * 显示错误界面（视图）
     */
    void showErrorView(String content);

    /**
     * 显示错误界面（视图）
     */
    void showErrorView(@StringRes int res);

    /**
     * 统一错误处理或扭转
     */
    void dealError(MJException ex);

}
