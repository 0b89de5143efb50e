/*
 * ViewPager that by default keeps its parent from intercepting touches and takes a horizontal drag
 * once it moves past the system touch slop. setDisIntercept(true) switches both touch methods back
 * to plain ViewPager handling. It also offers a height setter and an initial velocity value that
 * is only stored and returned here.
 */
package com.dradenix.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.tool.log.MJLogger;

/**
 * @Description 循环滑动Viewpager
 */
public class CycleSlipViewPager extends ViewPager {
    private float lastX;
    private boolean disIntercept = false;
    private int touchSlop;
    private int initialVelocity;

    public CycleSlipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CycleSlipViewPager(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The scaled slop is the device's minimum movement, in pixels, before a touch counts as a
        // drag.
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (disIntercept) {
            // 允许外层ViewGrop拦截点击事件
            return super.dispatchTouchEvent(event);
        } else {
            // 不允许外层ViewGrop拦截点击事件
            ViewParent parent = getParent();
            if (null != parent) {
                try {
                    parent.requestDisallowInterceptTouchEvent(true);
                } catch (Exception e) {
                    MJLogger.e("CycleSlipViewPager", e);
                }

            }
            // An exception from ViewPager's dispatch is logged, and the event is then reported as
            // not handled.
            try {
                return super.dispatchTouchEvent(event);
            } catch (Exception e) {
                MJLogger.e("CycleSlipViewPager", e);
            }
        }
        return false;
    }

    public int getInitialVelocity() {
        return initialVelocity;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (disIntercept) {
            // 允许外层ViewGrop拦截点击事件
            return super.onInterceptTouchEvent(ev);
        } else {
            // 不允许外层ViewGrop拦截点击事件
            int action = ev.getAction();
            if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                lastX = ev.getX();// 按下时，记录当前X坐标
                ev.getY();// 读取Y坐标，结果未使用
                MotionEventCompat.getPointerId(ev, 0);
            }
            // Distance is measured from the previous intercept call, not from the down point,
            // because lastX is reset on every call below.
            float delX = Math.abs(ev.getX() - lastX);
            ViewParent parent = getParent();
            if (null != parent) {
                parent.requestDisallowInterceptTouchEvent(true);

            }
            lastX = ev.getX();
            // 移动距离超过touchSlop时，拦截该事件
            if (ev.getAction() == MotionEvent.ACTION_MOVE && delX > touchSlop) {
                // With a slop of 8 px, a move from x 100 to 110 gives delX 10 > 8, so the pager
                // intercepts; a move of 5 px leaves the decision to ViewPager.
                return true;
            }
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setDisIntercept(boolean disIntercept) {
        this.disIntercept = disIntercept;
    }

    public void setHeight(int height) {
        // Requires layout params to be present, so call this only after the pager has been added
        // to a parent.
        getLayoutParams().height = height;
        requestLayout();
    }

    public void setInitialVelocity(int initialVelocity) {
        this.initialVelocity = initialVelocity;
    }
}
