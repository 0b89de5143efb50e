package com.dradenix.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    /**
     * {@inheritDoc}
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        FancyCoverFlowItemWrapper fancyCoverFlowItemWrapper;
        View reuseableView = null;

        if (convertView == null || !(convertView instanceof FancyCoverFlowItemWrapper)) {
            fancyCoverFlowItemWrapper = new FancyCoverFlowItemWrapper(parent.getContext());
        } else {
            fancyCoverFlowItemWrapper = (FancyCoverFlowItemWrapper) convertView;
            reuseableView = fancyCoverFlowItemWrapper.getChildAt(0);
            fancyCoverFlowItemWrapper.removeAllViews();
        }

        View wrappedView = getCoverFlowItem(position, reuseableView, parent);
        if (wrappedView == null) {
            throw new NullPointerException("getCoverFlowItem() was expected to return a view, but null was returned.");
        }

        fancyCoverFlowItemWrapper.addView(wrappedView);
        fancyCoverFlowItemWrapper.setLayoutParams(wrappedView.getLayoutParams());

        return fancyCoverFlowItemWrapper;
    }

    /**
     * Returns a CoverFlowItem that displays information about the specified data set position.<br/>
     * <br/>
     * Subclasses should override this method to return their own {@link View}.<br/>
     * <br/>
     * When an item is scrolled offscreen, its view will be recycled and passed into
     * {@code convertCoverFlowItem}.<br/>
     * <br/>
     * Subclasses should process the view and return it.<br/>
     * <br/>
     * If {@code convertCoverFlowItem} is null, the method should create a new view with
     * appropriate layout.
     * 
     * @param position The cover flow item whose information should be returned.
     * @param convertCoverFlowItem The recycled CoverFlowItem (may be null)
     * @param parent The parent view group
     * @return A CoverFlowItem that displays information about the specified data set position
     */
    public abstract View getCoverFlowItem(int position, View convertCoverFlowItem, ViewGroup parent);

}
