/*
 * Base MVP activity whose layout must contain an MJMultipleStatusLayout with id status_layout,
 * where the loading, empty and error states are drawn. onCreate sets the subclass layout and finds
 * that view, failing with IllegalStateException if it is missing. It then wires the view's retry
 * click to loadData and attaches a MultipleStatusLayoutImpl over it to the loading delegate. The
 * layout must be set before the lookup, and both bindings need statusLayout.
 */
package com.dradenix.mjweather.common;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.delegate.AbsStatusViewDelegate;

import moji.com.mjweather.R;

public abstract class MJMVPPageLoadActivity<P extends BasePresenter> extends MJMVPActivity<P> {

    private MJMultipleStatusLayout statusLayout;

    @LayoutRes
    protected abstract int layoutId();

    protected abstract void loadData();

    @Override
    protected AbsStatusViewDelegate instanceLoadingViewDelegate() {
        // This delegate's own implementation holds a null layout, so its calls do nothing.
        // bindStatusImpl later attaches one over the real layout.
        return new MultipleStatusViewDelegate(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        findStatusLayout();
        bindRetryListener();
        bindStatusImpl();
    }

    private void findStatusLayout() {
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        if (statusLayout == null) {
            throw new IllegalStateException("mStatusLayout can nor be null,please make sure that the layout contains MJMultipleStatusLayout" +
                    " at the same time,the id named with status_layout");
        }
    }

    private void bindRetryListener() {
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    protected MJMultipleStatusLayout getStatusLayout() {
        return statusLayout;
    }

    private void bindStatusImpl() {
        getLoadingDelegate().attachStatusImpl(new MultipleStatusLayoutImpl(statusLayout));
    }
}
