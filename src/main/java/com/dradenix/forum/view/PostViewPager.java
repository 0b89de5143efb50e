/*
 * A ViewPager that gives up a gesture when the finger has moved further vertically than
 * horizontally since the touch went down. It remembers where the touch went down, tests each move
 * against that point, and passes every other case to ViewPager's own interception logic.
 */
package com.dradenix.forum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 社区首页帖子分类页。竖向滑动由外层 {@link ForumScrollView} 分给头部和列表；
 * 这里只在横向滑动明显占优时才拦截，避免斜向拖动把页面切走。
 */
public class PostViewPager extends ViewPager {

    private float mDownX;
    private float mDownY;

    public PostViewPager(Context context) {
        super(context);
    }

    public PostViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records where the touch went down, as the reference point for every later move
                // in the same gesture.
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // For example, a drag of dx = 10 and dy = 30 returns false, so the child keeps the
                // gesture. A tie such as dx = dy = 20 falls through to ViewPager's own decision.
                if (dy > dx) {
                    return false;
                }
                break;
            default:
                break;
        }
        // If ViewPager throws IllegalArgumentException here, the event is simply not intercepted,
        // so the exception never reaches the caller.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // 多指操作时 ViewPager 可能找不到 pointer
            return false;
        }
    }
}
