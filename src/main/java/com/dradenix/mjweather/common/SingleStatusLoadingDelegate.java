/*
 * Status delegate that shows loading as a dialog, creating SingleStatusLoadingImpl on the context
 * from getMJContext. MJMVPViewControl uses it.
 */
package com.dradenix.mjweather.common;

import android.content.Context;

import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;

public class SingleStatusLoadingDelegate extends AbsStatusViewDelegate<SingleStatusLoadingImpl> {
    public SingleStatusLoadingDelegate(Context context) {
        super(context);
    }

    @Override
    protected SingleStatusLoadingImpl instanceStatusImpl() {
        return new SingleStatusLoadingImpl(getMJContext());
    }
}
