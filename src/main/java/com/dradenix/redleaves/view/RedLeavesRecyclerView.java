/*
 * A RecyclerView that decides at the start of each touch gesture whether its parent may intercept
 * the rest of it, passing every event on unchanged.
 */
package com.dradenix.redleaves.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 红叶景点列表；嵌在横向翻页的页面里，按下时不让外层拦截，竖直滚动交给列表
 */
public class RedLeavesRecyclerView extends RecyclerView {

    public RedLeavesRecyclerView(Context context) {
        super(context);
    }

    public RedLeavesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedLeavesRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // When the list cannot scroll either way, for example because all rows fit, false is
            // passed and the parent stays free to take the swipe.
            getParent().requestDisallowInterceptTouchEvent(canScrollVertically(-1) || canScrollVertically(1));
        }
        return super.dispatchTouchEvent(ev);
    }
}
