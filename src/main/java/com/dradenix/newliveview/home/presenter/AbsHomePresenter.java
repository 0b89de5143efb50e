/*
 * Tracks whether a home list holder still needs binding: needBind is true until completeBind runs
 * and again after setPullDownRefresh, so subclasses rebind only on first show or after a refresh.
 */
package com.dradenix.newliveview.home.presenter;

import android.content.Context;

import com.dradenix.base.MJPresenter;

public class AbsHomePresenter<T extends MJPresenter.ICallback> extends MJPresenter {
    protected Context mContext;
    protected boolean mIsBind;
    protected boolean mIsPullDownRefresh;
    public T mCallBack;

    public AbsHomePresenter(Context context, T callback) {
        super(callback);
        this.mContext = context;
        this.mCallBack = callback;
    }

    protected boolean needBind() {
        return !mIsBind || mIsPullDownRefresh;
    }

    protected void completeBind() {
        mIsBind = true;
        mIsPullDownRefresh = false;
    }

    /**
     * The index is ignored here; subclasses can override this to use it.
     */
    public void setPullDownRefresh(int index) {
        mIsPullDownRefresh = true;
    }

    public void setPullDownRefresh() {
        mIsPullDownRefresh = true;
    }
}
