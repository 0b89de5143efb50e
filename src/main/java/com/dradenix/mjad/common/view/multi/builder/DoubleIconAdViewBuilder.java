/*
 * Double-icon variant of the two-slot ad builder, which shows the divider between the two
 * children.
 */
package com.dradenix.mjad.common.view.multi.builder;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.common.view.multi.interfaces.IMultiVisibilityObserver;

public class DoubleIconAdViewBuilder extends AbsDoubleAdViewBuilder{
    public DoubleIconAdViewBuilder(Context context) {
        super(context);
    }

    @Override
    public void setUpView(View rootView, IMultiVisibilityObserver observer) {
        // The parent call binds mDividerLine, so it must run before the divider's visibility is
        // changed.
        super.setUpView(rootView, observer);
        if (mDividerLine != null) {
            mDividerLine.setVisibility(View.VISIBLE);
        }
    }
}
