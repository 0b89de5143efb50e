/*
 * A pull-to-refresh container that keeps its inflated header at child index 0 and the scrollable
 * content, which must be added after construction, at index 1. The intercept and touch handlers
 * turn vertical drags into a damped offset and a status: 0 idle, 1 pulled less than the header
 * height, 2 pulled past it, 3 refreshing. The offset is shared by the touch handlers, the Flinger
 * animation, onInvalidate and onLayout, which all place the header's bottom and the list's top at
 * that offset. A refresh started by release or doRefresh stays in status 3 until onComplete
 * animates the header away.
 */
package com.dradenix.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.widget.R;

import java.util.Date;
import java.util.Random;

/**
 * 自定义的下拉刷新控件
 */
public class PullToFreshContainer extends FrameLayout implements PullRefresher {
	private static final int THRESHOLD = 600;
	private int headerHeight = 0;
	private View refreshHeader;
	private int status = 0;
	private boolean headerNeedsMeasure = true;

	private TextView infoText;
	private SunLoadImageView sunView;
	private CloudLoadImageView cloudView;
	private Flinger flinger;
	boolean dragging = false;
	private float lastTouchY;
	private int offset;
	public static String mDate;
	private OnContainerRefreshListener refreshListener;
	private View progressView;
	private String pullText;
	private int refreshTextId = R.string.loading; // 初始化为LOADING
	private int touchSlop = 0;
	private boolean showHeaderText = true;
	private boolean cancelPullToRefresh = false;
	private boolean canScroll = true;

	private Date lastUpdateDate;

	private boolean feedDetail;

	private IFeedsTopChecker feedsTopChecker;

	/**
	 * Animates offset by posting itself on the view each frame until the Scroller finishes, then
	 * calls onInvalidate to reposition the children.
	 */
	private class Flinger implements Runnable {
		private final Scroller scroller;
		private int lastX;

		public Flinger() {
			scroller = new Scroller(getContext());
		}

		private void cancelFling() {
			removeCallbacks(this);
		}

		/**
		 * Lowers offset by distance over duration ms: with distance 100, currX runs 0 to -100 and
		 * each frame subtracts its step, so offset ends 100 lower; a negative distance raises
		 * offset instead.
		 */
		public void startFling(int distance, int duration) {
			cancelFling();
			lastX = 0;

			scroller.startScroll(0, 0, -distance, 0, duration);
			post(this);
		}

		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				offset -= (lastX - scroller.getCurrX());
				lastX = scroller.getCurrX();
				post(this);
			}
			onInvalidate();
		}
	}

	@Override
	public void addView(View child) {
		super.addView(child);
	}

	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}

	/**
	 * Puts the container in the refreshing state, settles the header at full height and notifies
	 * the listener.
	 */
	@Override
	public void doRefresh() {
		progressView = getProgressView();
		status = 3;
		scrollToRefreshing();
		onRefresh();
	}

	/**
	 * Same as doRefresh but only starts the progress animation, without calling the refresh
	 * listener.
	 */
	public void doRefreshWithOutListener() {
		progressView = getProgressView();
		status = 3;
		scrollToRefreshing();
		if (cancelPullToRefresh) {
			return;
		}
		if (progressView != null) {
			progressView.startAnimation(null);
		}
	}

	public TextView getInfoView() {
		return infoText;
	}

	public View getRefreshHeader() {
		return refreshHeader;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Pulling is allowed only while canScroll is set and, if an ancestor implements
	 * IFeedsTopChecker, that ancestor reports the feed at its top.
	 */
	private boolean isPullEnabled() {
		IFeedsTopChecker feedsTopChecker = findFeedsTopChecker();
		if (feedsTopChecker != null) {
			return canScroll && feedsTopChecker.isFeedsTop();
		}
		return canScroll;
	}

	@Override
	public void onComplete() {
		// Records the completion time, which getProgressView later turns into the "updated" label,
		// then collapses the header and returns to idle.
		lastUpdateDate = new Date();
		resetWithDate(DateFormatTool.format(lastUpdateDate, "MM-dd HH:mm"));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullEnabled()) {
			return false;
		}

		if (dragging) {
			return true;
		}

		// Child 1 is the scrollable content, since initView adds the header first.
		View list = getChildAt(1);
		if (list == null) {
			return false;
		}

		float y = event.getY();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// During a refresh the current progress view keeps spinning, so it is not replaced by
			// a newly picked one.
			if (status != 3) {
				progressView = getProgressView();
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
			// lastTouchY is not updated on this early return, so small moves accumulate from the
			// last recorded point until they exceed the touch slop.
			if ((int) Math.abs(y - lastTouchY) < touchSlop) {
				return false;
			}
			// The drag is damped by 1.7: with the list at top 0, a 170 px finger move gives
			// offsetY 100.
			float offsetY = list.getTop() + (y - lastTouchY) / 1.7f;
			if (status == 3) {
				return false;
			}

			// From idle a drag starts only when the content is scrolled fully to its top; statuses
			// 1 and 2 already have the header out and skip these checks.
			if (status == 0) {
				if (list.getScrollY() != 0) {
					return false;
				}
				if (list instanceof AdapterView) {
					AdapterView<?> listView = (AdapterView<?>) list;

					if (listView.getFirstVisiblePosition() != 0) {
						return false;
					}
					if (listView.getChildCount() > 0 && listView.getChildAt(0).getTop() != 0) {
						return false;
					}
				}
				if (!isViewAtTop(list)) {// 如果不是在最上面不处理
					return false;
				}
			}
			// An offsetY exactly equal to headerHeight matches neither branch, so no drag starts
			// on that move.
			if (offsetY > 0 && offsetY < headerHeight) {
				if (progressView != null) {
					progressView.setVisibility(VISIBLE);
				}
				status = 1;
				dragging = true;
				offset = (int) offsetY;
				onInvalidate();
			} else if (offsetY > headerHeight) {
				if (progressView != null) {
					progressView.setVisibility(VISIBLE);
				}
				status = 2;
				dragging = true;
				offset = (int) offsetY;
				onInvalidate();
			}
		}
		lastTouchY = y;
		return dragging;
	}

	public void onInvalidate() {
		View header = getChildAt(0);
		View list = getChildAt(1);

		if (header == null) {
			return;
		}

		switch (status) {
		case 1:
		case 2: {
			header.setVisibility(VISIBLE);

			// With pulling cancelled the header shows no text; otherwise status 1 shows the custom
			// pull text, the last update time or a pull hint, and status 2 shows the release hint.
			if (!cancelPullToRefresh) {
				if (showHeaderText) {
					if (status == 1) {
						if (TextUtils.isEmpty(pullText)) {
							if (mDate != null) {
								infoText.setText(DeviceTool.getStringById(R.string.updated) + mDate);
							} else {
								infoText.setText(R.string.refresh_pull_down);
							}
						} else {
							infoText.setText(pullText);
						}
					} else {
						infoText.setText(R.string.life_release_refresh);
					}
				}

				if (!showHeaderText) {
					sunView.setVisibility(GONE);
					cloudView.setVisibility(GONE);
				}
			} else {
				infoText.setText("");
			}
		}
			break;

		case 0: {
			// The header is hidden only once the collapse animation has brought offset back to 0.
			if (offset == 0) {
				if (header.getVisibility() == VISIBLE) {
					header.setVisibility(INVISIBLE);
				}
			}
		}
			break;
		case 3: {
			header.setVisibility(VISIBLE);
			if (progressView != null) {
				progressView.setVisibility(VISIBLE);
			}
			infoText.setText(refreshTextId);
			break;
		}
		}

		if (header.getVisibility() == VISIBLE) {
			// Moves the header so its bottom lies at offset and the list so its top lies at
			// offset, without a new layout pass.
			header.offsetTopAndBottom(offset - header.getTop() - headerHeight);
			if (list != null) {
				list.offsetTopAndBottom(offset - list.getTop());
			}
		} else {
			if (list != null) {
				// With the header hidden, a layout pass lets onLayout place the list at the
				// current offset.
				list.requestLayout();
			}
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View header = getChildAt(0);
		View list = getChildAt(1);

		if (header != null) {
			// The header sits just above the list, both shifted down by offset; the list keeps the
			// container's full height.
			header.layout(0, -headerHeight + offset, getMeasuredWidth(), offset);
		}
		if (list != null) {
			list.layout(0, offset, getMeasuredWidth(), getMeasuredHeight() + offset);
		}
	}

	/**
	 * Starts the progress animation and calls the listener, unless pulling has been cancelled.
	 */
	public void onRefresh() {
		if (cancelPullToRefresh) {
			return;
		}
		if (progressView != null) {
			progressView.startAnimation(null);
		}
		if (refreshListener != null) {
			refreshListener.onContainerRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPullEnabled()) {
			return false;
		}

		int action = event.getAction();
		View list = getChildAt(1);

		float y = event.getY();
		if (list == null) {
			return false;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			if (status != 3) {
				progressView = getProgressView();
			}
			if (progressView != null) {
				progressView.setVisibility(VISIBLE);
			}
			dragging = true;
			return true;
		}
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture during a refresh settles back to header height; otherwise the
			// header collapses.
			if (status == 3) {
				scrollToRefreshing();
			} else {
				resetHeader();
				status = 0;
			}
			dragging = false;
			break;

		case MotionEvent.ACTION_UP:
			// Forcing status 0 makes a release while pulling is cancelled collapse the header
			// instead of refreshing.
			if (cancelPullToRefresh) {
				status = 0;
			}
			// A refresh starts only when the finger is lifted with the header pulled past its full
			// height.
			if (list.getTop() > 0 && status == 2) {
				status = 3;
				scrollToRefreshing();
				onRefresh();
			} else {
				if (status != 3) {
					resetHeader();
					status = 0;
				} else {
					scrollToRefreshing();
				}
			}
			dragging = false;
			break;

		case MotionEvent.ACTION_MOVE:
			offset = (int) (list.getTop() + (y - lastTouchY) / 1.7f);
			if (status == 3) {
				if (status == 3) {
					// A refresh keeps its status while dragged; offset only stops at the top.
					if (offset < 0) {
						offset = 0;
					}
				}
			} else {
				// Outside a refresh the new offset picks the status; an offset at or above 0 up to
				// the top clamps to 0 and idles, while exactly headerHeight keeps the previous
				// status.
				if (offset > 0 && offset < headerHeight) {
					status = 1;
				} else if (offset > headerHeight) {
					status = 2;
				} else if (offset != headerHeight) {
					offset = 0;
					status = 0;
				}
			}

			onInvalidate();
			break;
		}
		lastTouchY = y;
		return true;
	}

	/**
	 * Recursively checks that the view and every descendant are scrolled to the top.
	 */
	private boolean isViewAtTop(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			int count = vg.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = vg.getChildAt(i);
				if (child.getScrollY() != 0) {
					return false;
				}
				if (child instanceof AdapterView) {
					AdapterView<?> listView = (AdapterView<?>) child;

					if (listView.getFirstVisiblePosition() != 0) {
						return false;
					}
					if (listView.getChildCount() > 0) {
						int firstVisibleItemTop = listView.getChildAt(0).getTop();
						if (firstVisibleItemTop != 0) {
							// A list whose first item sits exactly at its top padding still counts
							// as at the top.
							if (listView.getPaddingTop() == 0 || firstVisibleItemTop != listView.getPaddingTop()) {
								return false;
							}
						}
					}
				}
				if (child instanceof RecyclerView) {
					RecyclerView rv = (RecyclerView) child;
					int childCount = rv.getChildCount();

					RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
					// In feed detail mode a RecyclerView with a LinearLayoutManager must also show
					// adapter position 0 first.
					if (feedDetail) {
						if (layoutManager instanceof LinearLayoutManager) {
							LinearLayoutManager mLayoutManager = (LinearLayoutManager) layoutManager;
							int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
							if (firstVisiblePosition != 0) {
								return false;
							}
						}
					}
					if (childCount < 1) {
						return true;
					}
					View firstChild = rv.getChildAt(0);
					if (!isViewAtTop(firstChild)) {
						return false;
					}
					// The first RecyclerView child met decides the result; later siblings are not
					// examined.
					return firstChild.getTop() >= 0;
				}
				if (!isViewAtTop(child)) {
					return false;
				}
			}
		} else {
			return view.getScrollY() == 0;
		}
		return true;
	}

	/**
	 * Refreshes the static mDate label from lastUpdateDate, as time only for today or
	 * month-day-time otherwise, then hides both icons and returns one picked at random, or null
	 * when pulling is cancelled.
	 */
	private View getProgressView() {
		if (cancelPullToRefresh) {
			return null;
		}
		if (lastUpdateDate != null) {
			if (DateFormatTool.isToday(lastUpdateDate)) {
				mDate = DateFormatTool.format(lastUpdateDate, "HH:mm");
			} else {
				mDate = DateFormatTool.format(lastUpdateDate, "MM-dd HH:mm");
			}
		}
		sunView.setVisibility(GONE);
		cloudView.setVisibility(GONE);
		switch (new Random().nextInt(2)) {
			case 0:
				return sunView;

			case 1:
				return cloudView;
		}
		return sunView;
	}

	private void initView(Context context) {
		refreshHeader = LayoutInflater.from(getContext()).inflate(R.layout.view_pull_to_refresh_header, null);
		infoText = refreshHeader.findViewById(R.id.pull_to_refresh_text);
		sunView = refreshHeader.findViewById(R.id.pull_to_refresh_sun);
		cloudView = refreshHeader.findViewById(R.id.pull_to_refresh_cloud);
		// The header's natural height is measured once before any layout so headerHeight is known
		// for offset thresholds and the collapsed position.
		if (headerNeedsMeasure) {
			measureView(refreshHeader);
			headerHeight = refreshHeader.getMeasuredHeight();
			headerNeedsMeasure = false;
		}
		addView(refreshHeader, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		flinger = new Flinger();
		// The system touch slop is the minimum move onInterceptTouchEvent needs before it can
		// start a drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Height is left unspecified unless the layout params give a fixed positive height, so the
	 * measured height is the header's own content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 重置和停止刷新
	 */
	private void resetHeader() {
		// Animates offset back to 0, which collapses the header, and stops the icon's rotation.
		flinger.startFling(offset, THRESHOLD);
		if (progressView != null) {
			progressView.clearAnimation();
		}
	}

	private void resetWithDate(String date) {
		setUpdateDate(date);
		resetHeader();
		status = 0;

	}

	private void scrollToRefreshing() {
		// Animates offset to headerHeight so the full header stays visible during a refresh; for
		// example offset 250 with header 150 moves back by 100.
		flinger.startFling(offset - headerHeight, THRESHOLD);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	public void setCancelPullToRefresh(boolean cancelPullToRefresh) {
		this.cancelPullToRefresh = cancelPullToRefresh;
	}

	public void setFeedDetail(boolean feedDetail) {
		this.feedDetail = feedDetail;
	}

	/**
	 * listernew to start refreshing
	 *
	 */
	@Override
	public void setOnRefreshListener(OnContainerRefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * A null date leaves the previous label in place.
	 */
	private void setUpdateDate(String format) {
		if (format == null) {
			return;
		}
		mDate = format;
	}

	public void setPullToRefreshText(String pullText) {
		this.pullText = pullText;
	}

	public void setRefreshTextID(int id) {
		refreshTextId = id;
	}

	public void setShowHeaderText(boolean showHeaderText) {
		this.showHeaderText = showHeaderText;
	}

	public void setTextColor(int color) {
		infoText.setTextColor(color);
	}

	public void setWhitePictrue() {
		sunView.setWhitePicture();
		cloudView.setWhitePicture();
	}

	public PullToFreshContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PullToFreshContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullToFreshContainer(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Walks up the parent chain and caches the first ancestor implementing IFeedsTopChecker; while
	 * none is found the search repeats on each call.
	 */
	private IFeedsTopChecker findFeedsTopChecker() {
		if (feedsTopChecker != null) {
			return feedsTopChecker;
		}
		ViewParent parent = getParent();
		while (parent != null) {
			if (parent instanceof IFeedsTopChecker) {
				feedsTopChecker = (IFeedsTopChecker) parent;
				break;
			}
			parent = parent.getParent();
		}
		return feedsTopChecker;
	}
}
