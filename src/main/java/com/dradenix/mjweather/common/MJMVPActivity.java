/*
 * Base MVP activity whose status delegate shows loading as a dialog bound to this activity,
 * through SingleStatusLoadingImpl.
 */
package com.dradenix.mjweather.common;

import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.MVPActivity;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;
import com.dradenix.mvpframe.delegate.IStatusLoad;

public abstract class MJMVPActivity<P extends BasePresenter> extends MVPActivity<P> {

    @Override
    protected AbsStatusViewDelegate instanceLoadingViewDelegate() {
        return new AbsStatusViewDelegate(this) {
            @Override
            protected IStatusLoad instanceStatusImpl() {
                return new SingleStatusLoadingImpl(MJMVPActivity.this);
            }
        };
    }
}
