/*
 * Drives a RecyclerView so that scrolling comes to rest with a child centred in the padded area,
 * and reports the centred adapter position to listeners. A touch down records the current page.
 * fling replaces the normal momentum with a smooth scroll one page away from that recorded page.
 * When scrolling goes idle, onScrollStateChanged either settles a plain drag against the trigger
 * offset or smooth-scrolls the child nearest the middle into place. mTargetPosition marks a scroll
 * started here until the next idle, and mNotifiedPosition keeps listeners from hearing the same
 * page twice in a row.
 */
package com.dradenix.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that pages: a fling moves one page, a drag further than the trigger offset (a
 * part of the page's size) moves one page on release, a shorter one goes back; pages settle in
 * the middle. Listeners hear each change of the current page.
 */
public class RecyclerViewPager extends RecyclerView {

    /**
     * Called from idle scroll handling and from the runnable that scrollToPosition posts;
     * oldPosition is 0 on the first notice.
     */
    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    /**
     * notifyPageChanged walks a copy of this list, so a listener may remove itself from inside its
     * callback.
     */
    private final List<OnPageChangedListener> mListeners = new ArrayList<>();
    /**
     * Example: on a page 1080 px wide, a drag must move the page more than 1080 * 0.25 = 270 px
     * before release to reach the neighbour.
     */
    private float mTriggerOffset = 0.25f;
    /** ms the smooth scroll takes per inch */
    private float mSpeedFactor = 25f;
    /**
     * Set on each ACTION_DOWN and cleared at the next idle; fling counts from it, so a fling moves
     * one page from where the finger went down, not from where the drag had got to.
     */
    private int mPositionOnTouchDown = NO_POSITION;
    /**
     * While set, getCurrentPosition reports it and the idle handler skips drag settling; the next
     * idle clears it.
     */
    private int mTargetPosition = NO_POSITION;
    /**
     * NO_POSITION until the first notice, which notifyPageChanged then reports as coming from 0.
     */
    private int mNotifiedPosition = NO_POSITION;
    /**
     * Keeps the idle handler from treating a flung gesture as a plain drag.
     */
    private boolean mFlung;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super(context, attrs) can already create a layout manager from the layout attributes; a
        // horizontal LinearLayoutManager is only the default.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        // Null and an already added listener are ignored, so each listener hears each change once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnPageChangedListener(OnPageChangedListener listener) {
        mListeners.remove(listener);
    }

    /** the part of a page, 0 to 1, a drag must pass to move to the next page */
    public void setTriggerOffset(float triggerOffset) {
        mTriggerOffset = triggerOffset;
    }

    /** the smooth scroll's speed, in ms per inch: smaller is faster */
    public void setSpeedFactor(float speedFactor) {
        mSpeedFactor = speedFactor;
    }

    /**
     * Setting any other adapter type makes this cast throw; the paging code itself calls
     * super.getAdapter(), so it does not depend on the type.
     */
    @Override
    public FragmentStatePagerAdapter getAdapter() {
        return (FragmentStatePagerAdapter) super.getAdapter();
    }

    /**
     * The page being settled on, else the page nearest the middle.
     */
    public int getCurrentPosition() {
        // Order: a pending target first, then the child nearest the middle, then the last notified
        // page, then 0 when nothing is laid out.
        if (mTargetPosition != NO_POSITION) {
            return mTargetPosition;
        }
        View center = findCenterChild();
        if (center != null) {
            return getChildAdapterPosition(center);
        }
        return mNotifiedPosition == NO_POSITION ? 0 : mNotifiedPosition;
    }

    @Override
    public void scrollToPosition(final int position) {
        Adapter adapter = super.getAdapter();
        // Out-of-range positions are dropped here, while smoothScrollToPosition clamps them
        // instead.
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        mTargetPosition = position;
        // super.scrollToPosition only brings the item into view. The posted runnable runs after
        // the next layout, when the child exists, and shifts it to the middle.
        super.scrollToPosition(position);
        post(new Runnable() {
            @Override
            public void run() {
                View view = ViewUtils.getChildByPosition(RecyclerViewPager.this, position);
                if (view != null) {
                    // Negated because scrollBy moves the content the other way: a view whose
                    // centre is at 300 with the middle at 540 gives distanceToCenter 240, and
                    // scrollBy(-240) moves it 240 px forward.
                    int d = -distanceToCenter(view);
                    if (isHorizontal()) {
                        scrollBy(d, 0);
                    } else {
                        scrollBy(0, d);
                    }
                }
                // Cleared and notified even when the child was not found, so the jump is still
                // reported.
                mTargetPosition = NO_POSITION;
                notifyPageChanged(position);
            }
        });
    }

    @Override
    public void smoothScrollToPosition(int position) {
        Adapter adapter = super.getAdapter();
        LayoutManager layoutManager = getLayoutManager();
        if (adapter == null || layoutManager == null || adapter.getItemCount() == 0) {
            return;
        }
        // Clamped so a fling past either end re-centres the end page: with 5 items, 7 becomes 4
        // and -1 becomes 0.
        position = Math.max(0, Math.min(position, adapter.getItemCount() - 1));
        mTargetPosition = position;
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Centre of the box minus centre of the view, whatever the snap preference: box
                // 0..1080 and view 200..1000 give 540 - 600 = -60.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // LinearSmoothScroller wants ms per pixel. At 420 dpi, 25 / 420 is about 0.06 ms
                // per px, so a 1080 px page takes about 64 ms.
                return mSpeedFactor / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Taken before the event reaches super; during a settle this is the pending target, so
            // a new fling moves one page from that target.
            mPositionOnTouchDown = getCurrentPosition();
            mFlung = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int velocity = isHorizontal() ? velocityX : velocityY;
        // super.fling is not called on either path, so RecyclerView's own momentum never runs; a
        // zero velocity on the paging axis leaves the view to the idle handler.
        if (velocity == 0 || super.getAdapter() == null) {
            return false;
        }
        int from = mPositionOnTouchDown != NO_POSITION ? mPositionOnTouchDown : getCurrentPosition();
        mFlung = true;
        // A positive velocity goes to the next position and a negative one to the previous;
        // smoothScrollToPosition clamps the result.
        smoothScrollToPosition(velocity > 0 ? from + 1 : from - 1);
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        if (mPositionOnTouchDown != NO_POSITION && !mFlung && mTargetPosition == NO_POSITION) {
            // a drag ended without a fling: to the next page past the trigger offset, else back
            View view = ViewUtils.getChildByPosition(this, mPositionOnTouchDown);
            int target = mPositionOnTouchDown;
            if (view != null) {
                int size = isHorizontal() ? view.getWidth() : view.getHeight();
                int moved = distanceToCenter(view);
                // Example: page width 1080 and trigger 0.25 give 270; a page dragged so its centre
                // sits at 140 with the middle at 540 has moved 400, which is over 270, so the
                // target becomes the next page.
                if (Math.abs(moved) > size * mTriggerOffset) {
                    target += moved > 0 ? 1 : -1;
                }
            } else {
                // The touch-down page has left the laid-out children after a long drag, so the
                // page nearest the middle is used instead.
                target = getCurrentPosition();
            }
            // Cleared first so the idle that ends this smooth scroll takes the centring branch
            // below rather than settling the drag again.
            mPositionOnTouchDown = NO_POSITION;
            smoothScrollToPosition(target);
            return;
        }
        // Reached after a fling, after a scroll started here, or after a scroll with no touch
        // down.
        mPositionOnTouchDown = NO_POSITION;
        View center = findCenterChild();
        // Cleared before smoothScrollToPosition, which sets it again for the new settle.
        mTargetPosition = NO_POSITION;
        if (center != null) {
            int d = distanceToCenter(center);
            // Listeners hear of a page only once it rests exactly centred; any offset first
            // triggers another smooth scroll, and the idle that follows comes back here.
            if (d != 0) {
                smoothScrollToPosition(getChildAdapterPosition(center));
                return;
            }
            notifyPageChanged(getChildAdapterPosition(center));
        }
    }

    private void notifyPageChanged(int position) {
        // NO_POSITION and a repeat of the last notified page are dropped.
        if (position == NO_POSITION || position == mNotifiedPosition) {
            return;
        }
        int old = mNotifiedPosition == NO_POSITION ? 0 : mNotifiedPosition;
        mNotifiedPosition = position;
        for (OnPageChangedListener listener : new ArrayList<>(mListeners)) {
            listener.OnPageChanged(old, position);
        }
    }

    private boolean isHorizontal() {
        LayoutManager layoutManager = getLayoutManager();
        // Without a layout manager the view is treated as horizontal.
        return layoutManager == null || layoutManager.canScrollHorizontally();
    }

    /** how far the view must move to sit in the middle */
    private int distanceToCenter(@NonNull View view) {
        if (isHorizontal()) {
            // Middle of the padded area minus the view's centre: width 1080 with no padding gives
            // 540, and a view at left 100 and width 800 gives 540 - 500 = 40.
            int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
            return center - (view.getLeft() + view.getWidth() / 2);
        }
        int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        return center - (view.getTop() + view.getHeight() / 2);
    }

    /**
     * Linear scan of the laid-out children: the first child with the smallest distance wins ties,
     * and the result is null when there are no children.
     */
    private View findCenterChild() {
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(distanceToCenter(child));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }
}
