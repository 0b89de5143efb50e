/*
 * Shows a horizontally scrolling row of page-title tabs above a thin indicator bar and keeps them
 * in step with a RecyclerViewPager. setViewPager registers this view as the pager's page-change
 * listener and builds one tab per adapter page through notifyDataSetChanged. A page change then
 * flows through OnPageChanged, which selects the matching tab, centers it and moves the bar under
 * its text. Tapping a tab scrolls the pager to that page. setTextColor must be called before the
 * tabs are built, because each tab copies the colors when it is created, and setViewPager must
 * come before any rebuild or page change, since both read the pager field.
 */
package com.dradenix.recyclerviewpager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.scrollview.ScrollerControl;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

public class ViewPageIndicator extends HorizontalScrollView implements RecyclerViewPager.OnPageChangedListener,
		View.OnClickListener {
	/**
	 * Scroll job posted by scrollToTab, kept so that a newer tab scroll or detaching can cancel it
	 * and reattaching can post it again; the job clears the field once it has run.
	 */
	private Runnable pendingScroll;
	/**
	 * Index of the selected tab, set on page changes and clamped when the tabs are rebuilt
	 * shorter.
	 */
	private int currentPosition;
	private int normalTextColor;
	private int selectedTextColor;
	private RecyclerViewPager viewPager;
	private final IcsLinearLayout tabContainer;
	private ScrollerControl scrollerControl;

	/**
	 * Used in place of a null adapter title, so every page still gets a tab.
	 */
	private static final CharSequence EMPTY_TITLE = "";
	private OnTabClickListener tabClickListener;

	/**
	 * Called only when the user taps the tab that is already selected.
	 */
	public interface OnTabClickListener {
		public void onClick(int position);
	}

	public ViewPageIndicator(Context context) {
		this(context, null);
	}

	public ViewPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHorizontalScrollBarEnabled(false);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		tabContainer = new IcsLinearLayout(context);
		tabContainer.setGravity(Gravity.CENTER_VERTICAL);
		// The tab row has zero height and weight 1, so it fills whatever height the 3dp indicator
		// bar below it leaves.
		layout.addView(tabContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
		scrollerControl = new ScrollerControl(context);
		scrollerControl.setOvalRadius(DeviceTool.dp2px(3));
		layout.addView(scrollerControl, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(3)));
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(layout, params);
	}

	@Override
	public void OnPageChanged(int oldPosition, int newPosition) {
		// Ignores the callback while the pager still reports the old position as current.
		if (viewPager.getCurrentPosition() == oldPosition) {
			return;
		}
		currentPosition = newPosition;
		setCurrentItem(newPosition);
		scrollToTab(newPosition);
		updateIndicatorPosition(newPosition);
	}

	public void notifyDataSetChanged() {
		tabContainer.removeAllViews();
		FragmentStatePagerAdapter adapter = viewPager.getAdapter();
		final int count = adapter.getItemCount();
		CharSequence title = null;
		for (int i = 0; i < count; i++) {
			title = adapter.getPageTitle(i);
			if (title == null) {
				title = EMPTY_TITLE;
			}
			addTab(i, title);
		}

		// Clamps a selection left over from a longer list, e.g. index 4 rebuilt with 3 pages
		// becomes 2. With zero pages it stays unchanged, and the calls below do nothing because
		// there are no tabs.
		if (currentPosition >= count && count > 0) {
			currentPosition = count - 1;
		}
		setCurrentItem(currentPosition);
		scrollToTab(currentPosition);
		updateIndicatorPosition(currentPosition);
		requestLayout();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reposts a scroll that onDetachedFromWindow cancelled, so the chosen tab is still
		// centered once the view is shown again.
		if (pendingScroll != null) {
			post(pendingScroll);
		}
	}

	@Override
	public void onClick(View v) {
		// The cast holds because addTab attaches this listener only to TabView children.
		int pager = ((TabView) v).getIndex();
		viewPager.scrollToPosition(pager);
		// A tap on any other tab only moves the pager.
		if (tabClickListener != null && pager == currentPosition) {
			tabClickListener.onClick(pager);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (pendingScroll != null) {
			removeCallbacks(pendingScroll);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int modeForce = MeasureSpec.EXACTLY;
		final int modeWrap = MeasureSpec.AT_MOST;

		final int specMode = MeasureSpec.getMode(widthMeasureSpec);
		final boolean fillParent = specMode == modeForce;

		// With an EXACTLY width the tab row is stretched to at least the view's width, so a few
		// short tabs still fill it; otherwise the row keeps its wrapped width.
		setFillViewport(fillParent);

		final int childCount = tabContainer.getChildCount();
		if (childCount > 1
				&& (specMode == modeForce || specMode == modeWrap)) {
			if (childCount > 2) {
				MeasureSpec.getSize(widthMeasureSpec);
			} else {
				int halfWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setControlColor(int color, int baseColor) {
		scrollerControl.setCursorColor(color, baseColor);
	}

	public void setTabClickListener(OnTabClickListener listener) {
		tabClickListener = listener;
	}

	public void setTextColor(int normal, int selected) {
		normalTextColor = normal;
		selectedTextColor = selected;
	}

	public void setViewPager(RecyclerViewPager view) {
		// Rebinding the same pager does nothing; a different pager replaces the old listener
		// registration, so only one pager drives the tabs.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.removeOnPageChangedListener(this);
		}
		// Throws before any field changes, since the rebuild below reads titles from the adapter.
		if (view.getAdapter() == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}
		viewPager = view;
		viewPager.addOnPageChangedListener(this);
		notifyDataSetChanged();
	}

	private void scrollToTab(int page) {
		final View tabView = tabContainer.getChildAt(page);
		// Cancels any earlier scroll so only the latest target is followed.
		if (pendingScroll != null) {
			removeCallbacks(pendingScroll);
		}
		if (null == tabView) {
			return;
		}

		// Posted instead of run at once so the tab's bounds come from a finished layout. The
		// offset centers the tab: with a 400px view, a tab at left 300 that is 100px wide gives
		// 300 - (400 - 100) / 2 = 150.
		pendingScroll = new Runnable() {
			@Override
			public void run() {
				int scrollPos = tabView.getLeft()
						- (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				pendingScroll = null;
			}
		};

		post(pendingScroll);
	}

	private void updateIndicatorPosition(int page) {
		// Places the bar from measured text widths and paddings rather than laid-out bounds, which
		// treats each tab as exactly as wide as its text plus horizontal padding. The bar spans
		// only the selected tab's text. E.g. with 18px side padding, a 40px first title and the
		// second tab selected: left = 0 + 40 + 18 + 18 = 76.
		int left = 0;
		TextView childAt = (TextView) tabContainer.getChildAt(page);
		if (null == childAt) {
			return;
		}
		float currentWidth = childAt.getPaint().measureText(
				childAt.getText().toString());
		for (int i = 0; i < page; i++) {
			TextView v = (TextView) tabContainer.getChildAt(i);
			left += v.getPaddingLeft() + v.getPaint().measureText(v.getText().toString()) + v.getPaddingRight();
		}
		left += childAt.getPaddingLeft();
		scrollerControl.setPosition(left, (int) currentWidth);
	}

	/**
	 * Colors are read from the fields now, so a later setTextColor leaves existing tabs unchanged
	 * until the next rebuild. Any exception is logged and that tab is not added.
	 */
	private void addTab(int index, CharSequence title) {
		try {
			final TabView tabView = new TabView(getContext());
			tabView.index = index;
			tabView.setFocusable(true);
			tabView.setOnClickListener(this);
			tabView.setText(title);
			tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tabView.setTextColor(createTextColorList(selectedTextColor,
					normalTextColor));
			tabView.setGravity(Gravity.CENTER);
			tabView.setSingleLine();
			int dimenUp = DeviceTool.dp2px(5);
			int dimenLeftRight = DeviceTool.dp2px(9);
			// The first tab has no left padding, so its text starts at the row's left edge.
			if (index == 0) {
				tabView.setPadding(0, dimenUp, dimenLeftRight, 0);
			} else {
				tabView.setPadding(dimenLeftRight, dimenUp, dimenLeftRight, 0);
			}

			LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			tabContainer.addView(tabView, lParam);
		} catch (Exception e) {
			MJLogger.d("ViewPageIndicator", e.getMessage());
		}
	}

	private ColorStateList createTextColorList(int selected, int normal) {
		// ColorStateList uses the first state set that matches, so selected is listed before
		// enabled; an enabled tab that is not selected gets the normal color.
		int[] colors = new int[] { selected, normal };

		int[][] states = new int[2][];
		states[0] = new int[] { android.R.attr.state_selected };
		states[1] = new int[] { android.R.attr.state_enabled };
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

	private void setCurrentItem(int item) {
		final int tabCount = tabContainer.getChildCount();
		TextView tabView;
		for (int i = 0; i < tabCount; i++) {
			tabView = (TextView) tabContainer.getChildAt(i);
			final boolean isSelected = (i == item);
			// Selection switches the text color through the list built by createTextColorList.
			tabView.setSelected(isSelected);
			if(isSelected) {
				tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			} else {
				tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			}
		}
	}

	/**
	 * Holds the page index it was built for, so onClick can map a tap back to a page.
	 */
	private class TabView extends TextView {

		public TabView(Context context) {
			super(context);
		}

		private int index;

		public int getIndex() {
			return index;
		}
	}

	/**
	 * LinearLayout that paints its own dividers between visible children and makes room for them
	 * through child margins.
	 */
	private class IcsLinearLayout extends LinearLayout {
		private Drawable divider;
		private int dividerWidth;
		private int dividerHeight;
		private int showDividers;
		private int dividerPadding;

		public IcsLinearLayout(Context context) {
			super(context);
		}

		private void drawHorizontalDivider(Canvas canvas, int top) {
			divider.setBounds(getPaddingLeft() + dividerPadding, top,
					getWidth() - getPaddingRight() - dividerPadding, top
							+ dividerHeight);
			divider.draw(canvas);
		}

		/**
		 * For a horizontal row: paints a vertical bar at the left edge, outside the margin, of
		 * each child that hasDividerBeforeChild accepts.
		 */
		private void drawHorizontalDividers(Canvas canvas) {
			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);

				if (child != null && child.getVisibility() != GONE) {
					if (hasDividerBeforeChild(i)) {
						final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child
								.getLayoutParams();
						final int left = child.getLeft() - lp.leftMargin;
						drawVerticalDivider(canvas, left);
					}
				}
			}

			if (hasDividerBeforeChild(count)) {
				final View child = getChildAt(count - 1);
				int right = 0;
				if (child == null) {
					right = getWidth() - getPaddingRight() - dividerWidth;
				} else {
					right = child.getRight();
				}
				drawVerticalDivider(canvas, right);
			}
		}

		private void drawVerticalDivider(Canvas canvas, int left) {
			divider.setBounds(left, getPaddingTop() + dividerPadding,
					left + dividerWidth, getHeight() - getPaddingBottom()
							- dividerPadding);
			divider.draw(canvas);
		}

		/**
		 * For a vertical column: paints a horizontal bar at the top edge, outside the margin, of
		 * each accepted child.
		 */
		private void drawVerticalDividers(Canvas canvas) {
			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);

				if (child != null && child.getVisibility() != GONE) {
					if (hasDividerBeforeChild(i)) {
						final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child
								.getLayoutParams();
						final int top = child.getTop() - lp.topMargin;
						drawHorizontalDivider(canvas, top);
					}
				}
			}

			if (hasDividerBeforeChild(count)) {
				final View child = getChildAt(count - 1);
				int bottom = 0;
				if (child == null) {
					bottom = getHeight() - getPaddingBottom() - dividerHeight;
				} else {
					bottom = child.getBottom();
				}
				drawHorizontalDivider(canvas, bottom);
			}
		}

		/**
		 * True only for an inner index when SHOW_DIVIDER_MIDDLE is set in showDividers and some
		 * earlier child is not GONE; index 0 and the index one past the last child give false.
		 */
		private boolean hasDividerBeforeChild(int childIndex) {
			if (childIndex == 0 || childIndex == getChildCount()
					|| (showDividers & SHOW_DIVIDER_MIDDLE) == 0) {
				return false;
			}

			boolean hasVisibleViewBefore = false;

			for (int i = childIndex - 1; i >= 0; i--) {
				if (getChildAt(i).getVisibility() != GONE) {
					hasVisibleViewBefore = true;
					break;
				}
			}

			return hasVisibleViewBefore;
		}

		@Override
		protected void measureChildWithMargins(View child, int parentWidthMeasureSpec,
				int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
			final int index = indexOfChild(child);

			final int orientation = getOrientation();
			final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child
					.getLayoutParams();

			// Writes the divider size into the child's margin before the normal measure, so the
			// layout leaves the gap onDraw paints into.
			if (hasDividerBeforeChild(index)) {
				if (orientation == VERTICAL) {
					params.topMargin = dividerHeight;
				} else {
					params.leftMargin = dividerWidth;
				}
			}

			final int count = getChildCount();
			if (index == count - 1 && hasDividerBeforeChild(count)) {
				if (orientation == VERTICAL) {
					params.bottomMargin = dividerHeight;
				} else {
					params.rightMargin = dividerWidth;
				}
			}

			super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
					parentHeightMeasureSpec, heightUsed);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (divider != null) {
				if (getOrientation() == VERTICAL) {
					drawVerticalDividers(canvas);
				} else {
					drawHorizontalDividers(canvas);
				}
			}
			super.onDraw(canvas);
		}

		@Override
		public void setDividerDrawable(Drawable drawable) {
			if (drawable == divider) {
				return;
			}
			divider = drawable;
			if (drawable != null) {
				dividerWidth = drawable.getIntrinsicWidth();
				dividerHeight = drawable.getIntrinsicHeight();
			} else {
				dividerWidth = 0;
				dividerHeight = 0;
			}
			// onDraw runs only while a divider is set, and the relayout lets
			// measureChildWithMargins apply the new size.
			setWillNotDraw(drawable == null);
			requestLayout();
		}

	}
}
