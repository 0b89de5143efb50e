/*
 * Double-image variant of the two-slot ad builder, which hides the divider between the two
 * children.
 */
package com.dradenix.mjad.common.view.multi.builder;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.common.view.multi.interfaces.IMultiVisibilityObserver;

public class DoubleImgAdViewBuilder extends AbsDoubleAdViewBuilder{
    public DoubleImgAdViewBuilder(Context context) {
        super(context);
    }

    @Override
    public void setUpView(View rootView, IMultiVisibilityObserver observer) {
        // mDividerLine is bound only by this parent call, so hiding it must come after.
        super.setUpView(rootView, observer);
        if (mDividerLine != null) {
            mDividerLine.setVisibility(View.GONE);
        }
    }
}
