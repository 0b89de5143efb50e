/*
 * Base preference-screen fragment for MVP pages. A subclass supplies its presenter through
 * instancePresenter, which onCreate calls before the parent's onCreate and then requires to be
 * non-null. Loading, empty and error requests are forwarded to a SingleStatusLoadingDelegate built
 * on the host activity. The message-resource and delay-only variants resolve their text through
 * the activity and forward to the string-based showLoading.
 */
package com.dradenix.mjweather.setting.presenter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.StringRes;

import com.dradenix.mjweather.common.SingleStatusLoadingDelegate;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.IMJMvpView;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.tool.ToastTool;

import moji.com.mjweather.R;

/**
 * Loading 状态
 *
 * 仅仅适用于单一状态页面
 */
public abstract class MJPreferenceMVPFragment<P extends BasePresenter> extends MJPreferenceFragment implements IMJMvpView {
    /**
     * Set in onCreate and read by subclasses through getPresenter.
     */
    private P mPresenter;
    private AbsStatusViewDelegate mLoadingDelegate;

    /**
     * Throws IllegalStateException when instancePresenter returned null, which stops onCreate
     * before the loading delegate is built.
     */
    private void checkPresenter() {
        if (mPresenter == null) {
            throw new IllegalStateException("mPresenter can nor be null,please init it in instancePresenter method");
        }
    }

    /**
     * Shows the result's description as a toast only when addInterceptor is true; otherwise the
     * result is ignored here.
     */
    @Override
    public void dealResponseResult(IResult result, boolean addInterceptor) {
        if (addInterceptor) {
            ToastTool.showToast(result.getDesc());
        }
    }

    /**
     * Returns the host activity, which is null while the fragment is not attached. For that reason
     * the resource-based showLoading overloads below need an attached fragment.
     */
    @Override
    public Context getMJContext() {
        return getActivity();
    }

    protected P getPresenter() {
        return mPresenter;
    }

    /**
     * Unlike the empty and error methods, loading calls go to the delegate without a null check,
     * so they must not be made before onCreate has run.
     */
    @Override
    public void hideLoading() {
        mLoadingDelegate.hideLoading();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs once, after the presenter is created. The delegate is built after
        // the check, so it exists only when a presenter does.
        mPresenter = instancePresenter();
        super.onCreate(savedInstanceState);
        checkPresenter();
        mLoadingDelegate = new SingleStatusLoadingDelegate(getActivity());
    }

    @Override
    public void showEmptyView(String msg) {
        if (mLoadingDelegate != null) {
            mLoadingDelegate.showEmptyView(msg);
        }
    }

    @Override
    public void showErrorView(String msg) {
        if (mLoadingDelegate != null) {
            mLoadingDelegate.showErrorView(msg);
        }
    }

    /**
     * Called from onCreate before super.onCreate, so an implementation cannot rely on anything the
     * parent's onCreate sets up.
     */
    protected abstract P instancePresenter();

    @Override public void showLoading(String msg) {
        mLoadingDelegate.showLoading(msg);
    }

    @Override
    public void showLoading(String loadingMsg, long showDelayTime) {
        mLoadingDelegate.showLoading(loadingMsg, showDelayTime);
    }

    @Override public void showEmptyView(@StringRes int msgRes) {
        if (mLoadingDelegate != null) {
            mLoadingDelegate.showEmptyView(msgRes);
        }
    }

    @Override public void showErrorView(@StringRes int msgRes) {
        if (mLoadingDelegate != null) {
            mLoadingDelegate.showErrorView(msgRes);
        }
    }

    @Override public void showLoading() {
        mLoadingDelegate.showLoading();
    }


    /**
     * Resolves the resource to text and delegates, e.g. a resource id with 500 becomes
     * showLoading(text, 500).
     */
    @Override
    public void showLoading(@StringRes int msgRes, long showDelayTime) {
        showLoading(getMJContext().getString(msgRes),showDelayTime);
    }

    @Override
    public void showLoading(long showDelayTime) {
        // Uses the app's generic loading string as the message, keeping the given delay.
        showLoading(getMJContext().getString(R.string.loading),showDelayTime);
    }

    @Override
    public void hideLoading(ILoadingCallback callback) {
        mLoadingDelegate.hideLoading(callback);
    }

    @Override
    public void dealRequestError(MJException exception) {

    }
}
