/*
 * Makes an image button that follows the finger and, when released after a real drag, bounces to
 * the side the finger is on. Limits are computed once at construction: horizontally it may run
 * past each screen edge by the mj_ad_drag_float_left dimension, vertically between the status bar
 * and screenHeight. Moves are applied with setX and setY from raw screen deltas. A touch that
 * never passes the touch slop is left to the ImageView's normal press and click handling.
 */
package com.dradenix.mjad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.dradenix.mjad.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

/**
 * Function:    可拖动的悬浮按钮，松手后弹回左右边缘
 */

public class DragFloatButton extends ImageView {

    /**
     * 按钮向左漂浮的距离 {@link R.dimen#mj_ad_drag_float_left} **
     */
    private int minX;

    /**
     * view能停留的最大X，屏幕宽度 + {@link R.dimen#mj_ad_drag_float_left} **
     */
    private int maxX;

    /**
     * 最中间的X值，中间向左，中间向右  **
     */
    private int middleX;

    /**
     * 屏幕最下的高度，可通过setBottomDistance减去底部距离 **
     */
    private int screenHeight;

    /**
     * 将系统状态栏的高度纳入进来 **
     */
    private int statusBarHeight;


    /**
     * 上一次的x点击位置 **
     */
    private int lastRawX;

    /**
     * 上一次的Y点击位置 **
     */
    private int lastRawY;

    /**
     * 第一次按下的x点击位置 **
     */
    private int downRawX;
    /**
     * 第一次按下的Y点击位置 **
     */
    private int downRawY;

    /**
     * 是否是拖动事件，用来忽略onClick事件的触发 **
     */
    private boolean dragging;

    public DragFloatButton(Context context) {
        super(context);
        initPosition();
    }

    public DragFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPosition();
    }

    public DragFloatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPosition();
    }

    private void initPosition() {
        // With a 1080px screen and a 30px dimension, minX is -30, maxX 1110 and middleX 555, so a
        // docked button hides 30px past either edge; it starts docked left at half the screen
        // height.
        minX = (int) (-DeviceTool.getDeminVal(R.dimen.mj_ad_drag_float_left));
        maxX = (int) (DeviceTool.getScreenWidth() + DeviceTool.getDeminVal(R.dimen.mj_ad_drag_float_left));
        middleX = (int) ((maxX) / 2f);
        screenHeight = DeviceTool.getScreenHeight();
        statusBarHeight = DeviceTool.getStatusBarHeight();
        setX(minX);
        setY(screenHeight / 2f);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // Keeps a scrolling parent from taking over the gesture once the finger moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastRawX = rawX;
                lastRawY = rawY;
                downRawX = rawX;
                downRawY = rawY;
                break;

            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Moves by the change since the last event rather than to the finger position, so
                // the grab point inside the button is kept.
                int dx = rawX - lastRawX;
                int dy = rawY - lastRawY;

                float destX = getX() + dx;
                float destY = getY() + dy;
                if (destX < minX) {
                    destX = minX;
                } else if (destX > maxX - getWidth()) {
                    destX = maxX - getWidth();
                }

                // Above the status bar the top snaps to statusBarHeight minus yOffset, e.g. 60 and
                // 20 give 40; below, the bottom edge is held at screenHeight.
                if (destY < statusBarHeight) {
                    destY = statusBarHeight - yOffset;
                } else if (destY + getHeight() > screenHeight) {
                    destY = screenHeight - getHeight();
                }

                setX(destX);
                setY(destY);

                lastRawX = rawX;
                lastRawY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                int dxUp = rawX - downRawX;
                int dyUp = rawY - downRawY;
                MJLogger.d("sea", "sea float isDrag：" + dragging);
                // A drag counts only if some move happened and the total travel on either axis
                // reached the touch slop; with a 24px slop, a 10px wobble stays a tap.
                dragging &= (Math.abs(dxUp) >= ViewConfiguration.get(getContext())
                        .getScaledTouchSlop() || Math.abs(dyUp) >= ViewConfiguration.get(getContext())
                        .getScaledTouchSlop());
                if (dragging) {
                    setPressed(false);
                    // xBy with the gap to the target ends the bounce at the edge position; the
                    // side follows the finger's raw X, not the button's.
                    if (rawX >= middleX) {
                        animate().setInterpolator(new BounceInterpolator()).setDuration(300L).xBy(maxX - getWidth() - getX()).start();
                    } else {
                        animate().setInterpolator(new BounceInterpolator()).setDuration(300L).xBy(minX - getX()).start();
                    }
                } else {
                    MJLogger.d("sea", "sea float isDrag2：" + dragging);
                }
                break;
            default:
                break;
        }

        // While dragging the event is consumed without super, so no click fires on release;
        // setPressed above clears the press state left from the down.
        return dragging || super.onTouchEvent(event);
    }

    /**
     * Subtracts on every call, so repeated calls add up; it changes later clamps and placements
     * but not the starting Y.
     */
    public void setBottomDistance(int distance) {
        screenHeight = screenHeight - distance;
    }

    /**
     * 设置位置，通过x,y形式设置
     * <p>
     * True,向左对齐，False,向右对齐
     */
    public void setDistanceXY(boolean isLeftOrRight) {
        // The literal 0 is an int, so this reaches the overload that keeps the bottom margin.
        setDistanceXY(isLeftOrRight, 0);
    }

    private int yOffset = 0;

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    /**
     * 设置位置，通过x,y形式设置
     * <p>
     * True,向左对齐，False,向右对齐
     */
    public void setDistanceXY(boolean isLeftOrRight, int y) {
        // Right alignment puts the left edge one mj_ad_blocking_icon_size before maxX; vertically
        // the button sits y pixels above the bottom margin plus that size.
        if (isLeftOrRight == true) {
            setX(minX);
        } else {
            setX(maxX - DeviceTool.getDeminVal(R.dimen.mj_ad_blocking_icon_size));
        }

        setY(screenHeight - DeviceTool.getDeminVal(R.dimen.mj_ad_drag_float_bottom) - DeviceTool.getDeminVal(R.dimen.mj_ad_blocking_icon_size) - y);
    }

    /**
     * 设置位置，通过x,y形式设置
     * <p>
     * True,向左对齐，False,向右对齐
     */
    public void setDistanceXY(boolean isLeftOrRight, float y) {
        if (isLeftOrRight == true) {
            setX(minX);
        } else {
            setX(maxX - DeviceTool.getDeminVal(R.dimen.mj_ad_blocking_icon_size));
        }

        // Unlike the int overload, y is measured straight up from screenHeight with no margin or
        // icon size.
        setY(screenHeight - y);
    }
}
