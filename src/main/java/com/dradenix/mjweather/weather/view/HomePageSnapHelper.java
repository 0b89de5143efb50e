/*
 * Snaps the pages of a RecyclerView into place after a fling and after any scroll comes to rest;
 * subclasses decide which view or position is the target and how far it is from its snap point.
 * attachToRecyclerView registers this object as both the fling listener and a scroll listener. A
 * fling goes through onFling to startSnapScroll, which asks findTargetSnapPosition for a target
 * and runs a LinearSmoothScroller whose onTargetFound lands exactly using
 * calculateDistanceToFinalSnap. When scrolling becomes idle, snapToNearest moves the view from
 * findSnapView into place. The scrolled flag, set on any nonzero delta and cleared on idle, lets
 * startSnapScroll treat a fling during a drag differently from one at rest.
 */
package com.dradenix.mjweather.weather.view;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.tool.log.MJLogger;

public abstract class HomePageSnapHelper extends RecyclerView.OnFlingListener {
    /**
     * Null until attachToRecyclerView gets a view; onFling reads it without a null check, so it
     * relies on being called only while attached.
     */
    RecyclerView recyclerView;
    private Scroller scroller;
    /**
     * True once the current gesture has moved the list by at least one pixel, and false again
     * after each idle state.
     */
    private boolean scrolled = false;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!scrolled && (dx != 0 || dy != 0)) {
                scrolled = true;
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Idle is the single point where leftover offset is corrected and the flag is reset,
            // so the next fling starts out seen as "at rest".
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                snapToNearest();
                scrolled = false;
            }
        }
    };

    private void detachFromRecyclerView() {
        this.recyclerView.removeOnScrollListener(this.scrollListener);
        this.recyclerView.setOnFlingListener(null);
    }

    private void attachScrollListener() throws IllegalStateException {
        // A RecyclerView holds one fling listener, so an existing one causes an
        // IllegalStateException instead of being silently replaced.
        if (this.recyclerView.getOnFlingListener() != null) {
            throw new IllegalStateException("An instance of OnFlingListener already set.");
        } else {
            this.recyclerView.addOnScrollListener(this.scrollListener);
            this.recyclerView.setOnFlingListener(this);
        }
    }

    private boolean startSnapScroll(@NonNull RecyclerView.LayoutManager layoutManager, int velocityX,
                                    int velocityY) {
        // Returning false leaves the fling unconsumed, so RecyclerView runs its normal fling and
        // the idle snap tidies up afterwards.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return false;
        } else {
            RecyclerView.SmoothScroller smoothScroller = this.createScroller(layoutManager);
            if (smoothScroller == null) {
                return false;
            } else {
                int targetPosition = this.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                if (targetPosition == -1) {
                    return false;
                } else {
                    // After a drag, a target that equals the first fully visible item starts no
                    // snap scroll.
                    if (scrolled && layoutManager instanceof LinearLayoutManager &&
                        targetPosition == ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition()) {
                        return false;
                    } else if (!scrolled && velocityX > 0 &&
                        targetPosition == MJAreaManager.getAllAreasSize()) {
                        return false;
                    } else if (!scrolled && velocityX < 0 && targetPosition == 0) {
                        return false;
                    } else {
                        // The target must be set before startSmoothScroll, which reads it when the
                        // scroller starts.
                        smoothScroller.setTargetPosition(targetPosition);
                        layoutManager.startSmoothScroll(smoothScroller);
                        return true;
                    }
                }
            }
        }
    }

    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // Passing the already attached view does nothing, so repeated calls don't hit the
        // IllegalStateException.
        if (this.recyclerView != recyclerView) {
            if (this.recyclerView != null) {
                this.detachFromRecyclerView();
            }

            this.recyclerView = recyclerView;
            if (this.recyclerView != null) {
                this.attachScrollListener();
                try {
                    // A failure here is only logged and does not stop attaching;
                    // calculateScrollDistance is the only reader of scroller.
                    this.scroller = new Scroller(this.recyclerView.getContext(),
                        new DecelerateInterpolator());
                } catch (Exception e) {
                    MJLogger.e("HomePageSnapHelper", e);
                }

                // Aligns whatever page is showing as soon as the helper is attached.
                this.snapToNearest();
            }
        }
    }

    public int[] calculateScrollDistance(int velocityX, int velocityY) {
        int[] outDist = new int[2];
        // Flinging from the origin with Integer.MIN_VALUE and MAX_VALUE bounds makes the final X
        // and Y the free travel distance for the given velocities.
        this.scroller.fling(0, 0, velocityX, velocityY, -2147483648, Integer.MAX_VALUE, -2147483648,
            Integer.MAX_VALUE);
        outDist[0] = this.scroller.getFinalX();
        outDist[1] = this.scroller.getFinalY();
        return outDist;
    }

    @Nullable
    public abstract int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                                       @NonNull View targetView);

    @Nullable
    protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        return this.createSnapScroller(layoutManager);
    }

    @Deprecated
    @Nullable
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        // Returns null for layout managers without scroll vectors; startSnapScroll has already
        // rejected these.
        return !(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) ? null :
            new LinearSmoothScroller(this.recyclerView.getContext()) {
                protected void onTargetFound(View targetView, RecyclerView.State state,
                                             RecyclerView.SmoothScroller.Action action) {
                    HomePageSnapHelper helper = HomePageSnapHelper.this;
                    if (helper.recyclerView != null) {
                        // Replaces the default approach with the exact offset the subclass
                        // computes for the found view.
                        int[] snapDistances = helper.calculateDistanceToFinalSnap(helper.recyclerView.getLayoutManager(), targetView);
                        int dx = snapDistances[0];
                        int dy = snapDistances[1];
                        int time = this.calculateTimeForDeceleration(Math.max(Math.abs(dx),
                            Math.abs(dy)));
                        // A zero time means no remaining distance, so the action is left
                        // unchanged.
                        if (time > 0) {
                            action.update(dx, dy, time, this.mDecelerateInterpolator);
                        }

                    }
                }

                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Gives 100 ms per inch, for example 100 / 480 ≈ 0.21 ms per pixel on a 480
                    // dpi screen.
                    return 100.0F / (float) displayMetrics.densityDpi;
                }
            };
    }

    @Nullable
    public abstract View findSnapView(RecyclerView.LayoutManager layoutManager);

    public abstract int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX,
                                               int velocityY);

    void snapToNearest() {
        if (this.recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }

            View snapView = this.findSnapView(layoutManager);
            if (snapView == null) {
                return;
            }

            int[] snapDistance = this.calculateDistanceToFinalSnap(layoutManager, snapView);
            // Scrolls only when the snap view is off its snap point on at least one axis.
            if (snapDistance[0] != 0 || snapDistance[1] != 0) {
                this.recyclerView.smoothScrollBy(snapDistance[0], snapDistance[1]);
            }
        }
    }

    public boolean onFling(int velocityX, int velocityY) {
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
        if (adapter == null) {
            return false;
        }

        int minFlingVelocity = this.recyclerView.getMinFlingVelocity();
        // Flings at or below the minimum velocity on both axes return false before any snap is
        // tried.
        return (Math.abs(velocityY) > minFlingVelocity || Math.abs(velocityX) > minFlingVelocity) && this.startSnapScroll(layoutManager, velocityX, velocityY);
    }
}
