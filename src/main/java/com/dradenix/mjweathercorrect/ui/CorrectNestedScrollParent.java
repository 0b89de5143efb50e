/*
 * Stacks a detail view, a navigation bar and a rank RecyclerView vertically, and scrolls itself so
 * the detail view collapses before the list scrolls. As a nested scrolling parent it takes drag
 * deltas from the child in onNestedPreScroll. After a child fling, it animates through
 * animateScroll to either fully collapsed or fully expanded. maxScrollY and totalHeight bound
 * every position in scrollTo. The three children are found by id in onFinishInflate, and onMeasure
 * and onSizeChanged rely on them.
 */
package com.dradenix.mjweathercorrect.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjweathercorrect.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

public class CorrectNestedScrollParent extends LinearLayout implements NestedScrollingParent {


	private static final int navBarHeight = DeviceTool.hasNavBar() ? DeviceTool.getNavigationBarHeight() : 0;
	private static final int statusBarHeight = DeviceTool.getStatusHeight();
	private static final int titleBarHeight = (int) DeviceTool.getDeminVal(R.dimen.main_title_bar_height);
	private static final int screenHeight = DeviceTool.getScreenHeight();
	/**
	 * This is the visible content height: screen minus status bar, title bar and navigation bar,
	 * computed once when the class loads.
	 */
	private static final int contentHeight = screenHeight - statusBarHeight - titleBarHeight - navBarHeight;
	private static final int twiceContentHeight = contentHeight * 2;

	private View detailView;
	private View naviView;
	private RecyclerView rankList;
	private OverScroller scroller;
	private int maxScrollY;
	private ValueAnimator scrollAnimator;
	private Interpolator interpolator;
	/**
	 * The first visible list row must have a position above this for an upward fling to leave the
	 * parent's scroll unchanged.
	 */
	private int topItemThreshold = 3;

	public CorrectNestedScrollParent(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		scroller = new OverScroller(context);
		ViewConfiguration.get(context).getScaledTouchSlop();
		ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
		ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	/**
	 * One animator is reused and cancelled before each run, with its duration capped at 600 ms.
	 * Zero or downward velocity always animates to the detail view's height, collapsing it. Upward
	 * velocity animates back to 0 only when canScrollUp is false; otherwise nothing moves.
	 */
	private void animateScroll(float velocityY, int duration, boolean canScrollUp) {
		int currentScrollY = getScrollY();
		int detailViewHeight = detailView.getHeight();
		if (scrollAnimator == null) {
			scrollAnimator = new ValueAnimator();
			scrollAnimator.setInterpolator(interpolator);
			scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Object value = animation.getAnimatedValue();
					if (value instanceof Integer) {
						scrollTo(0, (int) value);
					}
				}
			});
		} else {
			scrollAnimator.cancel();
		}

		scrollAnimator.setDuration(Math.min(duration, 600));
		if (velocityY >= 0) {
			scrollAnimator.setIntValues(currentScrollY, detailViewHeight);
			scrollAnimator.start();
		} else {
			int fromY = currentScrollY;
			if (!canScrollUp) {
				scrollAnimator.setIntValues(fromY, 0);
				scrollAnimator.start();
			}
		}
	}

	/**
	 * With a velocity, the duration is three times distance over speed in ms: 600 px at 3000 px/s
	 * gives 3 * 200 = 600 ms. With zero velocity it is 150 ms plus 150 ms per page: 300 px in a
	 * 1500 px view gives 1.2 * 150 = 180 ms. For non-positive velocity the distance reduces to the
	 * current scroll.
	 */
	private int computeSettleDuration(float velocityY) {
		int h = getHeight();
		int detailViewHeight = detailView.getHeight();
		int duration;
		int distance;
		if (velocityY > 0) {
			distance = Math.abs(detailViewHeight - getScrollY());
		} else {
			distance = Math.abs(detailViewHeight - (detailViewHeight - getScrollY()));
		}
		final float absVelocity = Math.abs(velocityY);
		if (absVelocity > 0) {
			duration = 3 * Math.round(1000 * Math.abs(distance / absVelocity));
		} else {
			final float pageDelta = (float) distance / h;
			duration = (int) ((pageDelta + 1) * 150);
		}
		return duration;
	}

	@Override
	public void computeScroll() {
		// Advances a fling started by fling(); each invalidate asks for another frame until the
		// scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			invalidate();
		}
	}

	public void fling(int velocityY) {
		scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxScrollY);
		invalidate();
	}

	@Override
	public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
		return true;
	}

	@Override
	public void onNestedScrollAccepted(View child, View target, int axes) {
	}

	@Override
	public void onStopNestedScroll(View target) {
	}

	@Override
	public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
	}

	/**
	 * Returning false lets the child fling first, after which onNestedFling decides how to settle.
	 */
	@Override
	public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {

		boolean canScrollUp = consumed;
		if (target instanceof RecyclerView) {
			RecyclerView rvContribution = (RecyclerView) target;
			if (velocityY < 0) {
				int childViewPosition = rvContribution.getChildAdapterPosition(rvContribution.getChildAt(0));
				// Example: an upward fling while row 2 is first on screen gives false, so the
				// detail view animates open back to 0.
				canScrollUp = childViewPosition > topItemThreshold;
			}
		}

		if (!canScrollUp) {
			animateScroll(velocityY, computeSettleDuration(0), canScrollUp);
		} else {
			animateScroll(velocityY, computeSettleDuration(velocityY), canScrollUp);
		}
		return true;
	}

	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
		// Downward drags are consumed while the detail view is not fully collapsed. Upward drags
		// are consumed only when the child cannot scroll further up, so the list returns to its
		// top before the detail view reappears.
		boolean scrollDown = dy > 0 && getScrollY() < maxScrollY;
		boolean scrollUp = dy < 0 && getScrollY() >= 0 && !ViewCompat.canScrollVertically(target, -1);
		if (scrollDown || scrollUp) {
			scrollBy(0, dy);
			consumed[1] = dy;
		}
	}

	@Override
	public int getNestedScrollAxes() {
		MJLogger.e("NestedScrollParent", "getNestedScrollAxes");
		return 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View firstChild = getChildAt(0);
		// This unspecified spec is passed as the height, so the first child is measured at its
		// full natural height.
		int firstChildWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		firstChild.measure(widthMeasureSpec, firstChildWidthMeasureSpec);
		ViewGroup.LayoutParams layoutParams = rankList.getLayoutParams();
		// Sizes the list to this view's height minus the navigation bar, so the bar and list fill
		// the view once the detail view is scrolled away.
		layoutParams.height = getMeasuredHeight() - naviView.getMeasuredHeight();
		// Reporting the sum of the three children makes the layout taller than its viewport, which
		// is the range scrollTo moves through.
		setMeasuredDimension(getMeasuredWidth(), detailView.getMeasuredHeight() + naviView.getMeasuredHeight() + rankList.getMeasuredHeight());
		int childCount = rankList.getChildCount();
		rankListHeight = 0;
		// Only the rows currently laid out in the RecyclerView are summed, not the whole adapter.
		for (int i = 0; i < childCount; i++) {
			View view = rankList.getChildAt(i);
			rankListHeight += view.getMeasuredHeight();
		}
		totalHeight = rankListHeight + detailView.getMeasuredHeight() + naviView.getMeasuredHeight();
	}

	/**
	 * onMeasure writes these and scrollTo reads them to cap scrolling.
	 */
	int totalHeight = 0;
	int rankListHeight = 0;
	int scrollLimit = 0;

	@Override
	public void scrollTo(int x, int y) {
		if (y < 0) {
			y = 0;
		}
		if (y > maxScrollY) {
			y = maxScrollY;
		}
		// 内容高度在一屏到两屏之间时，限制最大滚动距离
		if (totalHeight >= contentHeight && totalHeight < twiceContentHeight) {
			// Example: a contentHeight of 1600 and a totalHeight of 2000 give a limit of 400, so a
			// request for 600 stops at 400.
			scrollLimit = totalHeight - contentHeight;
			if (y >= scrollLimit) {
				y = scrollLimit;
			}
		}

		if (y != getScrollY()) {
			super.scrollTo(x, y);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// maxScrollY follows the detail view's height at each size change. Until the first one it
		// is 0, so scrollTo clamps every position to 0.
		maxScrollY = detailView.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		detailView = findViewById(R.id.ll_correct_detail);
		naviView = findViewById(R.id.rl_correct_navi);
		rankList = findViewById(R.id.rv_contribution_rank);
	}
}
