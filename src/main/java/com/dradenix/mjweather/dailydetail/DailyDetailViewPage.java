/*
 * A ViewPager that does not intercept a gesture when it starts on the current page's
 * R.id.mRecyclerView, so that view receives the touch sequence. The hit test compares raw screen
 * coordinates with the view's on-screen rectangle, and it reads the current page from
 * DailyDetailPagerAdapter.
 */
package com.dradenix.mjweather.dailydetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

public class DailyDetailViewPage extends ViewPager {

    /**
     * Reused for every getLocationOnScreen call, so a touch allocates no array.
     */
    private final int[] screenLocation = new int[2];

    public DailyDetailViewPage(Context context) {
        super(context);
    }

    public DailyDetailViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isPointInRecycler(float x, float y) {
        PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            return false;
        }
        // The cast requires the adapter to be a DailyDetailPagerAdapter.
        ScrollView curView = ((DailyDetailPagerAdapter) adapter).getCurView();
        if (curView == null) {
            return false;
        }
        final View v = curView.findViewById(R.id.mRecyclerView);
        if (v != null && v.isShown()) {
            v.getLocationOnScreen(screenLocation);
            // A screen location of exactly (0,0) is counted as a miss.
            if (screenLocation[0] == 0 && screenLocation[1] == 0) {
                return false;
            }
            final int left = screenLocation[0];
            final int right = left + v.getWidth();
            final int top = screenLocation[1];
            final int bottom = top + v.getHeight();
            // Half-open bounds: with left 100 and width 500, x 100 is inside and x 600 is outside.
            final boolean isInMyBounds = left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
            if (isInMyBounds) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Only ACTION_DOWN is tested; the other events of the gesture still go to super.
            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && isPointInRecycler(ev.getRawX(), ev.getRawY())) {
                return false;
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        } catch (IllegalArgumentException ex) {
            // An IllegalArgumentException is logged at info level and the event is not
            // intercepted.
            MJLogger.i("DailyDetailViewPage", "onInterceptTouchEvent: " + ex.getMessage());
        }
        return false;
    }

}
