/*
 * A DrawerLayout whose start drawer stays locked closed unless it is already open or visible, an
 * icon touch is active, or the weather tab shows the current first location city. updateLockMode
 * recomputes this on every touch event and when the tab changes. setIsFirstCity only stores the
 * query object, so a new city takes effect at the next event. While the icon reports a touch, each
 * event is also passed to DrawerLayout.onTouchEvent so the drawer follows it.
 */
package com.dradenix.card.lastscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.GravityCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dradenix.tool.log.MJLogger;

import java.lang.reflect.Field;

/**
 * 首页左侧抽屉（卡片页）。只有在天气标签、且当前是第一个定位城市时才能滑出；
 * 负一屏图标按下时，它收到的触摸也交给抽屉拖动。
 */
public class XDrawerLayout extends DrawerLayout {

    private boolean mIsWeatherTab;
    private IIsFirstCity mFirstCity;
    private boolean mIconTouching;

    public XDrawerLayout(Context context) {
        super(context);
    }

    public XDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIsWeatherTab(boolean isWeatherTab) {
        mIsWeatherTab = isWeatherTab;
        updateLockMode();
    }

    public void setIsFirstCity(IIsFirstCity firstCity) {
        mFirstCity = firstCity;
    }

    /**
     * Called by the negative screen icon: while true, the touches it receives also drag the drawer.
     */
    public void reDispatchTouchEvent(boolean touchActive) {
        mIconTouching = touchActive;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Captured before dispatch, so the event is still forwarded if the children clear
        // mIconTouching while handling it.
        boolean forward = mIconTouching;
        updateLockMode();
        // The lock mode is refreshed first, so dispatch sees the state for this event.
        boolean handled = super.dispatchTouchEvent(ev);
        if (forward || mIconTouching) {
            // Refreshed again because the flag may have changed during dispatch; the drawer needs
            // the unlocked mode to be dragged open.
            updateLockMode();
            super.onTouchEvent(ev);
            // Reported as handled so the parent keeps sending the rest of the gesture here.
            handled = true;
        }
        return handled;
    }

    private void updateLockMode() {
        // An open or partly visible drawer stays unlocked so it can be closed by dragging.
        boolean open = isDrawerOpen(GravityCompat.START) || isDrawerVisible(GravityCompat.START);
        boolean canDrag = open || mIconTouching || (mIsWeatherTab && mFirstCity != null
                && mFirstCity.hasLocationCity() && mFirstCity.isCurrentFirstLocationCity());
        int mode = canDrag ? LOCK_MODE_UNLOCKED : LOCK_MODE_LOCKED_CLOSED;
        // setDrawerLockMode is called only when the mode really changes.
        if (getDrawerLockMode(GravityCompat.START) != mode) {
            setDrawerLockMode(mode, GravityCompat.START);
        }
    }

    /**
     * Widens the left edge from which the drawer can be dragged to the given share of the screen
     * width (1 is the whole width). It never narrows the default edge.
     */
    public static void setCustomLeftEdgeSize(XDrawerLayout drawerLayout, float displayWidthPercentage) {
        if (drawerLayout == null) {
            return;
        }
        try {
            // Reads DrawerLayout's private mLeftDragger and ViewDragHelper's mEdgeSize by
            // reflection; if a field is missing or inaccessible, the exception goes to MJLogger.e
            // and the edge is unchanged.
            Field leftDraggerField = DrawerLayout.class.getDeclaredField("mLeftDragger");
            leftDraggerField.setAccessible(true);
            ViewDragHelper leftDragger = (ViewDragHelper) leftDraggerField.get(drawerLayout);
            Field edgeSizeField = ViewDragHelper.class.getDeclaredField("mEdgeSize");
            edgeSizeField.setAccessible(true);
            int edgeSize = edgeSizeField.getInt(leftDragger);
            int width = drawerLayout.getResources().getDisplayMetrics().widthPixels;
            // E.g. a width of 1080 pixels and 0.5 give 540, used only if it is larger than the
            // current edge.
            edgeSizeField.setInt(leftDragger, Math.max(edgeSize, (int) (width * displayWidthPercentage)));
        } catch (Exception e) {
            MJLogger.e("XDrawerLayout", e);
        }
    }

    /**
     * 天气页告诉抽屉当前城市的情况
     */
    public interface IIsFirstCity {
        boolean hasLocationCity();

        boolean isCurrentFirstLocationCity();
    }
}
