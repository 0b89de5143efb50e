/*
 * Base MVP view control that shows loading as a dialog, through a SingleStatusLoadingDelegate
 * built on the control's context.
 */
package com.dradenix.mjweather.common;

import android.content.Context;

import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.MVPViewControl;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;

public abstract class MJMVPViewControl<T, P extends BasePresenter> extends MVPViewControl<T, P> {

    public MJMVPViewControl(Context context) {
        super(context);
    }

    @Override
    protected AbsStatusViewDelegate instanceLoadingViewDelegate() {
        return new SingleStatusLoadingDelegate(getContext());
    }
}
