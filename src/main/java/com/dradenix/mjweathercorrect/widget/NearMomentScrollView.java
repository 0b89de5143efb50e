/*
 * Coordinates a NestedScrollView with one inner RecyclerView registered through
 * setNestedScrollChildView. While that child is visible, vertical flings go to the child. Nested
 * pre-scrolls move this view only until the child's top meets this view's top, and leave the rest
 * to the child. With no child, or a hidden one, the NestedScrollView behaviour is unchanged.
 */
package com.dradenix.mjweathercorrect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.log.MJLogger;

public class NearMomentScrollView extends NestedScrollView {
    /**
     * Reused buffer for getLocationInWindow, so no array is allocated on every nested scroll.
     */
    private final int[] windowLocation = new int[2];
    @Nullable
    private RecyclerView nestedScrollChildView;

    public NearMomentScrollView(@NonNull Context context) {
        this(context, null);
    }

    public NearMomentScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedScrollChildView(@Nullable RecyclerView nestedScrollChildView) {
        this.nestedScrollChildView = nestedScrollChildView;
    }

    @Override
    public void fling(int velocityY) {
        RecyclerView recyclerView = nestedScrollChildView;
        // A visible child takes the whole fling with no horizontal part; otherwise this view
        // flings itself.
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.fling(0, velocityY);
        } else {
            super.fling(velocityY);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        RecyclerView recyclerView = this.nestedScrollChildView;
        // Returning true tells the sender the fling is consumed. A fling that starts in the child
        // itself goes to super, so the child is not flung a second time.
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE && recyclerView != target) {
            recyclerView.fling(0, (int) velocityY);
            return true;
        } else {
            return super.onNestedPreFling(target, velocityX, velocityY);
        }
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        MJLogger.d("NearMomentScrollView", "dispatchNestedPreFling vy:" + velocityY);
        return super.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed,
                                  int type) {
        RecyclerView temp = nestedScrollChildView;
        if (temp != null && temp.getVisibility() == View.VISIBLE) {
            int my;
            int cy;

            // Calculate the y offset between this view and the recyclerview
            this.getLocationInWindow(windowLocation);
            my = windowLocation[1];
            temp.getLocationInWindow(windowLocation);
            // Vertical gap in window coordinates between the child's top and this view's top;
            // positive while the child still sits below the top.
            cy = windowLocation[1] - my;

            if (cy > 0) {
                // The recyclerview has not yet reached the top of this view
                if (cy - dy > 0) {
                    consumed[1] = dy;
                } else {
                    consumed[1] = cy;
                }
                // Scrolling this view by the consumed amount shrinks the gap by the same pixels.
                scrollBy(0, consumed[1]);
            } else {
                // The recyclerview is at or above the top of this view
                consumed[1] = 0;
            }
            MJLogger.d("NearMomentScrollView", "type:" + type + ",dy:" + dy + ",cy:" + consumed[1]);
        }
    }
}
