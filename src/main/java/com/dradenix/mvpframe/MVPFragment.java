/*
 * Fragment version of the MVP base: it owns a presenter and a status-view delegate and forwards
 * loading, error and empty calls to the delegate. It toasts result descriptions when asked and
 * reports the hosting activity as its context. The presenter is built in onAttach before
 * super.onAttach and checked afterwards. The delegate is built in onCreate, so any forwarded call
 * made before then does nothing.
 */
package com.dradenix.mvpframe;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.StringRes;

import com.dradenix.base.MJFragment;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.tool.ToastTool;

/**
 *
 * 所有 public 的方法，都不应该被外界主动调用
 * 防止产生生命周期的问题
 */
public abstract class MVPFragment<P extends BasePresenter> extends MJFragment implements IMJMvpView {
    /**
     * Protected so subclasses can read it directly; reassigned on every onAttach, so a fragment
     * that attaches again gets a new presenter.
     */
    protected P mPresenter;

    private AbsStatusViewDelegate mLoadingDelegate;

    protected abstract P instancePresenter();
    protected abstract AbsStatusViewDelegate instanceLoadingViewDelegate();


    private void checkPresenter() {
        if (mPresenter == null) {
            throw new IllegalStateException("mPresenter can nor be null,please init it in instancePresenter method");
        }
    }

    @Override
    public void dealRequestError(MJException e) {
        if (mLoadingDelegate != null) {
            mLoadingDelegate.dealRequestError(e);
        }
    }


    @Override
    public void dealResponseResult(IResult result, boolean toastSuccess) {
        if (toastSuccess) {
            ToastTool.showToast(result.getDesc());
        }
    }

    protected AbsStatusViewDelegate getLoadingDelegate(){
        return mLoadingDelegate;
    }

    @Override
    public Context getMJContext() {
        // getActivity is null while the fragment is detached, so BasePresenter.getContext also
        // yields null then.
        return getActivity();
    }

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public void hideLoading() {
        if (mLoadingDelegate != null) {
            mLoadingDelegate.hideLoading();
        }
    }

    @Override
    public void onAttach(Context context) {
        mPresenter = instancePresenter();
        super.onAttach(context);
        // Runs after super.onAttach, so the superclass attach has already happened when a null
        // presenter raises IllegalStateException.
        checkPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate; until this runs, and whenever the factory returns null,
        // the forwarding methods are skipped.
        mLoadingDelegate = instanceLoadingViewDelegate();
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

    @Override
    public void showLoading(String msg) {
        if (mLoadingDelegate != null) {
            mLoadingDelegate.showLoading(msg);
        }
    }

    @Override
    public void hideLoading(ILoadingCallback iLoadingCallback) {
        if (mLoadingDelegate != null) {
            mLoadingDelegate.hideLoading(iLoadingCallback);
        }
    }

    @Override
    public void showEmptyView(@StringRes int stringResId) {
        if (mLoadingDelegate != null) {
            mLoadingDelegate.showEmptyView(stringResId);
        }
    }

    @Override
    public void showErrorView(@StringRes int stringResId) {
        if (mLoadingDelegate != null) {
            mLoadingDelegate.showErrorView(stringResId);
        }
    }

    @Override
    public void showLoading(String msg, long duration) {
        if (mLoadingDelegate != null) {
            mLoadingDelegate.showLoading(msg, duration);
        }

    }

    @Override
    public void showLoading() {
        if (mLoadingDelegate != null) {
            mLoadingDelegate.showLoading();
        }
    }

    @Override
    public void showLoading(@StringRes int stringResId, long duration) {
        if (mLoadingDelegate != null) {
            mLoadingDelegate.showLoading(stringResId, duration);
        }
    }

    @Override
    public void showLoading(long duration) {
        if (mLoadingDelegate != null) {
            // Passes the duration-only overload straight to the delegate, with no default message
            // resolved here.
            mLoadingDelegate.showLoading(duration);
        }
    }

}
