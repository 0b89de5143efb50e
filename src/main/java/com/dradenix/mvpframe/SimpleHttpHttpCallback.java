/*
 * Bridges an HTTP callback to a presenter held only by weak reference, so responses arriving after
 * the presenter is collected are dropped. onSuccess lets the presenter's checkResult validate the
 * entity and calls checkResultSuccess only when it returns true. Failures go to dealWithException
 * together with the toast flag.
 */
package com.dradenix.mvpframe;

import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.AbsBaseEntity;

import java.lang.ref.WeakReference;

public abstract class SimpleHttpHttpCallback<M extends AbsBaseEntity> extends MJHttpCallback<M> {

    private WeakReference<BasePresenter> presenterRef;
    private boolean showToast = false;

    protected abstract void checkResultSuccess(M response);

    /**
     * 默认网络访问失败时不弹 toast
     * @param presenter
     */
    public SimpleHttpHttpCallback(BasePresenter presenter) {
        this(presenter,false);
    }

    public SimpleHttpHttpCallback(BasePresenter presenter, boolean showToast) {
        this.presenterRef = new WeakReference<>(presenter);
        this.showToast = showToast;
    }

    @Override
    protected final void onSuccess(M response) {
        BasePresenter presenter = presenterRef.get();
        //presenter 为null，代表着其绑定的Activity Or Fragment ，要么不绑定presenter，要么被回收了
        if (presenter == null) {
            return;
        }
        if (presenter.checkResult(response,showToast)) {
            checkResultSuccess(response);
        }
    }

    @Override
    protected void onFailed(MJException httpException) {
        BasePresenter presenter = presenterRef.get();
        if (presenter == null) {
            return;
        }
        presenter.dealWithException(httpException,showToast);
    }
}
