/*
 * Base for ad view builders: it keeps a LayoutInflater made from the given context and offers
 * getView to inflate a layout, leaving setUpView to subclasses to bind the inflated views.
 */
package com.dradenix.mjad.common.view.multi.builder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dradenix.mjad.common.view.multi.interfaces.IMojiAdPresenter;
import com.dradenix.mjad.common.view.multi.interfaces.IMultiVisibilityObserver;

public abstract class BaseAdViewBuilder implements IMojiAdPresenter {
    private Context context;
    private LayoutInflater inflater;

    public BaseAdViewBuilder(Context context) {
        if (context != null) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }
    }

    /**
     * Inflates with no parent, so the returned view is detached and its root layout attributes do
     * not become layout params; ids of 0 or below throw IllegalStateException.
     */
    public View getView(int layoutId) {
        if (layoutId > 0) {
            return inflater.inflate(layoutId, null);
        }else {
            throw new IllegalStateException("Please check your layout id in getView() method");
        }
    }

    public abstract void setUpView(View view,IMultiVisibilityObserver observer);
}
