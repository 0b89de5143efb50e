/*
 * Base activity that pairs itself with a presenter and a status-view delegate. It forwards
 * loading, error and empty calls to the delegate and toasts result descriptions on request. The
 * presenter is created and checked before super.onCreate, so a null from instancePresenter throws
 * IllegalStateException before the activity builds. The delegate is created after super.onCreate
 * and may be null; each forwarded call is then skipped. onStop and onDestroy pass the lifecycle on
 * to presenter and delegate after the superclass has run.
 */
package com.dradenix.mvpframe;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.StringRes;

import com.dradenix.base.MJActivity;
import com.dradenix.base.R;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

/**
 * 除了默认的loading效果，把 MJActivity 修改成 Mvp 模式时，继承本类
 */
public abstract class MVPActivity<P extends BasePresenter> extends MJActivity implements IMJMvpView {

    /**
     * Set once in onCreate and non-null after it returns, because checkPresenter throws otherwise.
     */
    private P mPresenter;
    private AbsStatusViewDelegate mLoadingDelegate;


    /**
     * @return 一个AbsStatusViewDelegate，实现对Loading、Error、Empty等状态页面的自由切换
     */
    protected abstract AbsStatusViewDelegate instanceLoadingViewDelegate();


    /**
     * 此方法的返回值不可为空
     *
     * @return P
     */
    protected abstract P instancePresenter();

    private void checkPresenter() {
        if (mPresenter == null) {
            throw new IllegalStateException("mPresenter can nor be null,please init it in instancePresenter method");
        }
    }

    @CallSuper
    @Override
    public void dealRequestError(MJException e) {
        if (mLoadingDelegate != null) {
            mLoadingDelegate.dealRequestError(e);
        }

    }

    @CallSuper
    @Override
    public void dealResponseResult(IResult result, boolean toastSuccess) {
        // BasePresenter reaches this after hiding loading, passing its own toastSuccess flag
        // through unchanged.
        if (toastSuccess) {
            ToastTool.showToast(result.getDesc());
        }
    }

    protected AbsStatusViewDelegate getLoadingDelegate() {
        return mLoadingDelegate;
    }

    protected P getPresenter() {
        return mPresenter;
    }

    @Override
    public void hideLoading() {
        if (mLoadingDelegate != null) {
            mLoadingDelegate.hideLoading();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate so it exists during the superclass's onCreate;
        // BasePresenter's constructor also creates its api and throws if that is null.
        mPresenter = instancePresenter();
        checkPresenter();
        super.onCreate(savedInstanceState);
        // A null delegate makes every show and hide method below a no-op instead of a crash.
        mLoadingDelegate = instanceLoadingViewDelegate();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Safe to call without a null check, because onCreate would have thrown if no presenter
        // was made.
        mPresenter.onDestroy();
        if (mLoadingDelegate != null) {
            mLoadingDelegate.onDestroy();
        }
        MJLogger.d("MJMVPActivity", "onDestroy");
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onStop();
        if (mLoadingDelegate != null) {
            mLoadingDelegate.onStop();
        }
        MJLogger.d("MJMVPActivity", "onStop");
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
    public void showLoading(@StringRes int stringResId, long duration) {
        if (mLoadingDelegate != null) {
            mLoadingDelegate.showLoading(stringResId, duration);
        }
    }

    @Override
    public void showLoading(long duration) {
        // Resolves the default loading string and goes through showLoading(String, long), so the
        // delegate's duration-only overload is never used from here.
        showLoading(getMJContext().getString(R.string.loading), duration);
    }

    @Override
    public void showLoading() {
        if (mLoadingDelegate != null) {
            mLoadingDelegate.showLoading();
        }
    }

    @Override
    public Context getMJContext() {
        // The activity itself is the context BasePresenter.getContext gives to BaseControl when
        // checking results.
        return this;
    }
}
