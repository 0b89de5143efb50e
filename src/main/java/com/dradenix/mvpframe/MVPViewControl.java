/*
 * View-control base that attaches a presenter and a status-view delegate to an MJViewControl and
 * meets IMJMvpView by forwarding loading, error and empty calls to the delegate. Both are created
 * in the constructor, delegate first. The subclass factory methods therefore run before the
 * subclass's own constructor body and field initializers, so they cannot rely on subclass fields.
 * Request errors are ignored here, success results only toast, and onDestroy releases the delegate
 * after the superclass.
 */
package com.dradenix.mvpframe;

import android.content.Context;

import androidx.annotation.StringRes;

import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;
import com.dradenix.mvpframe.delegate.ILoadingCallback;
import com.dradenix.mvpframe.delegate.IStatusViewDelegate;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.tool.ToastTool;
import com.dradenix.viewcontrol.MJViewControl;

/**
 * 所有的 ViewControl 都要继承此类，{@link MVPViewControl}中包含了对loading的处理
 * 所需要的前提为：所有的ViewControl 必须正确使用 onCreate 和onDestroy 方法，来实现对一些不希望被回收的对象的管理
 */
public abstract class MVPViewControl<T,P extends BasePresenter> extends MJViewControl<T> implements IMJMvpView {


    /**
     * Held as the interface type even though the factory returns AbsStatusViewDelegate.
     */
    private IStatusViewDelegate mLoadingDelegate;
    private P mPresenter;

    public MVPViewControl(Context context) {
        super(context);
        // Called from the superclass constructor chain's end, before subclass fields are set; a
        // subclass field read here is still null or zero.
        mLoadingDelegate = instanceLoadingViewDelegate();
        // Not checked for null, so getPresenter returns whatever the factory produced, null
        // included.
        mPresenter = instancePresenter();
    }


    @Override
    public void dealRequestError(MJException e) {

    }



    @Override
    public void dealResponseResult(IResult result, boolean toastSuccess) {
        if (toastSuccess) {
            ToastTool.showToast(result.getDesc());
        }
    }




    protected abstract AbsStatusViewDelegate instanceLoadingViewDelegate();


    @Override
    public Context getMJContext() {
        return getContext();
    }



    protected abstract P instancePresenter();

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
    public void onDestroy() {
        super.onDestroy();
        // Only the delegate is released here; the presenter's onDestroy is not called by this
        // class.
        if(mLoadingDelegate!=null) {
            mLoadingDelegate.onDestroy();
        }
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
    public void hideLoading(ILoadingCallback iLoadingCallback ) {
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
    public void showLoading(long duration) {
        if (mLoadingDelegate != null) {
            // Like the fragment, the duration-only overload goes straight to the delegate.
            mLoadingDelegate.showLoading(duration);
        }
    }

    @Override
    public void showLoading(@StringRes int stringResId, long duration) {
        if (mLoadingDelegate != null) {
            mLoadingDelegate.showLoading(stringResId, duration);
        }
    }
}
