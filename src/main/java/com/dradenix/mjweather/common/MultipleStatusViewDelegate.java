/*
 * Status delegate whose initial implementation wraps no layout, so its calls do nothing.
 * MJMVPPageLoadActivity attaches one over its real status layout in onCreate.
 */
package com.dradenix.mjweather.common;

import android.content.Context;

import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;

public class MultipleStatusViewDelegate extends AbsStatusViewDelegate<MultipleStatusLayoutImpl> {

    public MultipleStatusViewDelegate(Context context) {
        super(context);
    }

    @Override
    protected MultipleStatusLayoutImpl instanceStatusImpl() {
        return new MultipleStatusLayoutImpl(null);
    }
}
