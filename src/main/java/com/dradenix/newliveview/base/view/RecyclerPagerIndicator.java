/*
 * Shows a horizontally scrolling strip of text tabs for a RecyclerViewPager, with a cursor bar
 * under the selected tab. setViewPager registers this view as the pager's page-change listener and
 * adds a scroll listener, then populateTabs builds one tab per adapter page from its title. A page
 * change records the new page view and calls setCurrentItem, which marks the matching tab selected
 * and posts a runnable that centers that tab and moves the cursor to it. While the pager scrolls,
 * the cursor slides under the selected tab by the fraction the current page has moved. The style
 * setters only take effect when populateTabs or setCurrentItem runs next.
 */
package com.dradenix.newliveview.base.view;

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

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.recyclerviewpager.FragmentStatePagerAdapter;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.recyclerviewpager.ViewUtils;
import com.dradenix.scrollview.ScrollerControl;
import com.dradenix.tool.DeviceTool;

public class RecyclerPagerIndicator extends HorizontalScrollView implements RecyclerViewPager.OnPageChangedListener {
    /**
     * Used in place of a null page title, so measureText and setText always get a non-null value.
     */
    private static final CharSequence EMPTY_TITLE = "";
    private RecyclerViewPager viewPager;
    /**
     * 当前页游标控制器
     */
    private ScrollerControl cursorControl;
    /**
     * Holds one TabView per adapter page, and a child's index equals its page position; every
     * getChildAt(position) lookup in this class depends on that.
     */
    private final IcsLinearLayout tabContainer;
    /**
     * The tab whose bounds the scroll listener uses for the cursor; set by tab clicks, page
     * changes and notifyDataSetChanged.
     */
    private int selectedPosition;
    private int itemCount;
    /**
     * Computed in onMeasure and read by TabView.onMeasure during the same pass; -1 means tabs are
     * not capped.
     */
    private int maxItemWidth;
    /**
     * The tab shown as selected; the scroll runnable reads it when it runs, so the latest value
     * wins over the position it was posted for.
     */
    private int currentItem;
    /**
     * At most one centering runnable is pending; it is replaced by each scrollToChild call and set
     * to null once it has run.
     */
    private Runnable scrollRunnable;
    private RecyclerView.OnScrollListener pageScrollListener;
    /**
     * 标签默认文字大小(DP)
     */
    private int textSize;
    /**
     * 标签选中字体颜色
     */
    private int selectedTextColor;
    /**
     * 标签默认字体颜色
     */
    private int normalTextColor;
    private int tabMargin;
    /**
     * Top padding of each tab in dp, applied in addTab.
     */
    private int textPadding = 10;
    /**
     * 项目宽度平均分配
     */
    private boolean itemWidthAverage;
    /**
     * When true, setCurrentItem gives the selected tab 17dp text and the other tabs 16dp.
     */
    private boolean textSizeChange = true;
    /**
     * The pager child for the last page change; the scroll listener does nothing while it is null.
     */
    private View currentPageView;
    private final OnClickListener tabClickListener = new OnClickListener() {
        public void onClick(View view) {
            TabView view2 = (TabView) view;
            int id = view2.getPosition();
            RecyclerPagerIndicator.this.selectedPosition = id;
            viewPager.scrollToPosition(id);

            // Until a page change has supplied a page view the scroll listener cannot move the
            // cursor, so a click puts it straight onto the clicked tab's bounds.
            if (currentPageView == null) {
                if(cursorControl != null) {
                    cursorControl.setPosition(view2.getLeft(), view2.getWidth());
                }
            }
        }
    };

    /**
     * Creates the tab for page id and sizes it: either an equal share of the screen width or the
     * title's measured width plus padding on both sides.
     */
    private void addTab(int id, CharSequence text, boolean fillScreen, int margin) {
        TabView tabView = new TabView(getContext());
        tabView.position = id;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setText(text);
        // A textSize of 0 means unset and falls back to 16dp; the width measured below uses this
        // size.
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize == 0 ? 16 : textSize);
        // A color of 0 counts as unset, so the default colors are used in its place.
        int selectedColor = selectedTextColor == 0 ? 0xFFffffff : selectedTextColor;
        int normalColor = normalTextColor == 0 ? 0xAAffffff : normalTextColor;
        tabView.setTextColor(createColorStateList(selectedColor, normalColor));
        tabView.setGravity(Gravity.CENTER);
        tabView.setSingleLine();
        // Outside fill-screen mode the margin passed in is ignored, and the tabMargin padding
        // (10dp when unset) is used instead.
        if (!fillScreen) {
            margin = DeviceTool.dp2px(tabMargin == 0 ? 10 : tabMargin);
        }
        tabView.setPadding(margin, DeviceTool.dp2px(textPadding), margin, 0);
        int width = 0;
        if (itemWidthAverage) {
            // Example: a 1080px screen with 4 pages gives each tab 270px, whatever its title's
            // width; itemCount is at least 1 here because addTab is only called from the page
            // loop.
            width = DeviceTool.getScreenWidth() / itemCount;
        } else {
             width = (int) tabView.getPaint().measureText(text.toString()) + margin * 2;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        tabContainer.addView(tabView, params);
    }

    public RecyclerPagerIndicator(Context context) {
        this(context, null);
    }

    /**
     * Builds a vertical column with the 40dp-high tab row above a 2dp cursor, and adds it as the
     * scroll view's only child.
     */
    public RecyclerPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);

        tabContainer = new IcsLinearLayout(context);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DeviceTool.dp2px(40));
        parent.addView(tabContainer, params);

        cursorControl = new ScrollerControl(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceTool.dp2px(2));
        parent.addView(cursorControl, p);

        ViewGroup.LayoutParams p2 = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(parent, p2);
    }

    /**
     * ColorStateList takes the first state set that matches, so selected is listed first; a tab
     * that is both selected and enabled gets the selected color, and any other enabled tab gets
     * the normal color.
     */
    private ColorStateList createColorStateList(int selectedColor, int normalColor) {
        int[] colors = new int[2];
        int[][] states = new int[2][];

        colors[0] = selectedColor;
        states[0] = new int[]{android.R.attr.state_selected};
        colors[1] = normalColor;
        states[1] = new int[]{android.R.attr.state_enabled};
        return new ColorStateList(states, colors);
    }

    /**
     * Rebuilds every tab from the adapter. It first measures all titles to decide whether the tabs
     * are narrower than the screen, and if so it widens each tab's padding so that the row fills
     * the screen.
     */
    private void populateTabs() {
        tabContainer.removeAllViews();
        FragmentStatePagerAdapter mAdapter = viewPager.getAdapter();
        itemCount = mAdapter.getItemCount();

        boolean tabFillScreen = false;
        int defMargin = 0;
        // A throwaway view, used only for its Paint to measure the titles, and never added to the
        // layout.
        TextView tabView = new TabView(getContext());//测算标签所需的宽度
        // With zero or one page the fill-screen logic is skipped, and addTab falls back to the
        // tabMargin padding.
        if (itemCount > 1) {
            int margin = DeviceTool.dp2px(tabMargin == 0 ? 10 : tabMargin);
            int sumWidth = 0;
            for (int i = 0; i < itemCount; i++) {
                CharSequence pageTitle = mAdapter.getPageTitle(i);
                if (pageTitle == null) {
                    pageTitle = EMPTY_TITLE;
                }
                sumWidth += (int) tabView.getPaint().measureText(pageTitle.toString()) + margin * 2;
            }
            // Fill-screen widening only applies when the summed width is less than the screen
            // width and equal-width mode is off.
            tabFillScreen = sumWidth < DeviceTool.getScreenWidth() && !itemWidthAverage;
            if (tabFillScreen) {
                // Example: screen 1080px, sumWidth 600px, 3 tabs, margin 30px gives 480/3/2 + 30 =
                // 110px of padding on each side of every tab.
                defMargin = (DeviceTool.getScreenWidth() - sumWidth) / itemCount / 2 + margin;
            }
        }
        for (int i = 0; i < itemCount; i++) {
            CharSequence title = mAdapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title, tabFillScreen, defMargin);
        }
        // Marks the selected tab and posts the centering runnable, which later moves the cursor
        // using the laid-out tab bounds.
        setCurrentItem(currentItem);
        requestLayout();
        View selectedTab = tabContainer.getChildAt(currentItem);
        if (selectedTab != null) {
            int width = ((LinearLayout.LayoutParams) selectedTab.getLayoutParams()).width;
            // Until that runnable runs, the cursor sits at a third of the screen width per index,
            // using the width that addTab set; example: 1080px screen, index 2, left 720px.
            int left = DeviceTool.getScreenWidth() / 3 * currentItem;
            cursorControl.setPosition(left, width);
        }
    }

    public boolean flag = true;

    /**
     * Called by the pager when the page changes; it refreshes both the cursor source for the
     * scroll listener and the selected tab.
     */
    public void OnPageChanged(int oldPosition, int newPosition) {
        selectedPosition = newPosition;
        currentPageView = ViewUtils.getChildByPosition(viewPager, newPosition);
        setCurrentItem(newPosition);
    }

    /**
     * Resets the selection to the first page and rebuilds the tabs, for when the adapter's pages
     * or titles change.
     */
    public void notifyDataSetChanged() {
        currentItem = 0;
        selectedPosition = 0;
        populateTabs();
    }

    /**
     * Same as above, but keeps the given position selected; the position must be a valid page
     * index for the cursor to be placed.
     */
    public void notifyDataSetChanged(int position) {
        currentItem = position;
        selectedPosition = position;
        populateTabs();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posts again a centering request that was pulled off the queue by onDetachedFromWindow.
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only removes the callback from the queue; the field stays set so that a later attach can
        // post it again.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an exact width the container is stretched to the viewport, so a short tab row still
        // fills it.
        setFillViewport(widthMode == MeasureSpec.EXACTLY);
        int childCount = tabContainer.getChildCount();
        // Caps each tab at 40% of the available width when there are more than two tabs, or at
        // half when there are exactly two; example: a 1080px width with 5 tabs gives a 432px cap.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxItemWidth = (int) ((float) MeasureSpec.getSize(widthMeasureSpec) * 0.4F);
            } else {
                maxItemWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxItemWidth = -1;
        }
        // Called after maxItemWidth is set, because the TabViews read it while super measures
        // them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 重置高度
     *
     * @param height
     */
    public void refreshControlHeight(float height) {
        // Converts the height from dp to px and writes it into the cursor's existing layout
        // params.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) cursorControl.getLayoutParams();
        p.height = DeviceTool.dp2px(height);
    }

    /**
     * 设置游标颜色
     *
     * @param startColor
     * @param endColor
     */
    public void setControlColor(int startColor, int endColor) {
        cursorControl.setCursorColor(startColor, endColor);
    }

    /**
     * 设置标签选中时文字大小
     *
     * @param currentItem 索引
     */
    public void setCurrentItem(int currentItem) {
        // The pager must be bound first; setViewPager does this before populating the tabs.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        this.currentItem = currentItem;
        int tabCount = tabContainer.getChildCount();

        // In both branches scrollToChild may run once per loop pass, but each call cancels the
        // previous runnable, so only one centering request stays queued.
        for (int i = 0; i < tabCount; i++) {
            View child = tabContainer.getChildAt(i);
            boolean selected = (i == currentItem);
            TextView tabView = (TextView) child;
            tabView.setSelected(selected);
            if (this.textSizeChange) {
                if (selected) {
                    // These fixed sizes replace the textSize set through setTextSize once a
                    // selection is made.
                    tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    scrollToChild(currentItem);
                } else {
                    tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }
            } else {
                scrollToChild(currentItem);
            }

        }

    }

    /**
     * 设置项目宽度平均分配
     *
     * @param itemWidthAverage
     */
    public void setItemWidthAverage(boolean itemWidthAverage) {
        this.itemWidthAverage = itemWidthAverage;
    }

    /**
     * 设置当前index
     *
     * @param index 下标
     */
    public void setPosition(int index) {
        // The index must name an existing tab; a missing child is null and makes this call fail.
        View child = tabContainer.getChildAt(index);
        cursorControl.setPosition(child.getLeft(), child.getWidth());
    }

    /**
     * 设置外边距
     *
     * @param margin 外边距
     */
    public void setTabMargin(int margin) {
        tabMargin = margin;
    }

    /**
     * 设置文字颜色
     *
     * @param normalColor   未选中的字体颜色
     * @param SelectedColor 选中时的字体颜色
     */
    public void setTextColor(int normalColor, int SelectedColor) {
        this.normalTextColor = normalColor;
        this.selectedTextColor = SelectedColor;
    }

    /**
     * 设置文字下边距
     *
     * @param padding
     */
    public void setTextPadding(int padding) {
        this.textPadding = padding;
    }

    /**
     * 设置文字大小
     *
     * @param textSize 字体大小
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * 选中后是否切换文字大小
     *
     * @param textSizeChange 切换文字大小
     */
    public void setTextSizeChange(boolean textSizeChange) {
        this.textSizeChange = textSizeChange;
    }

    /**
     * 绑定viewpager
     *
     * @param viewPager viewpager
     */
    public void setViewPager(RecyclerViewPager viewPager) {
        // Binding the same pager again does nothing, so the current selection is kept.
        if (this.viewPager == viewPager) {
            return;
        }
        // Unregisters from the old pager so that its page changes and scrolls no longer move this
        // indicator.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangedListener(this);
            if (pageScrollListener != null) {
                this.viewPager.removeOnScrollListener(pageScrollListener);
            }
        }

        // This check runs after the old pager's listeners have been removed, so a failure here
        // leaves no pager driving the indicator.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangedListener(this);
        viewPager.addOnScrollListener(pageScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (tabContainer == null || currentPageView == null) {
                    return;
                }
                float pageWidth = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
                // Example: page width 1000, page left -250 gives 0.25; a tab at left 100 and width
                // 200 then puts the cursor at 150. A positive left gives a negative fraction and
                // moves the cursor left.
                float fraction = -currentPageView.getLeft() / pageWidth;
                View tabView = tabContainer.getChildAt(selectedPosition);
                if (tabView == null) {
                    return;
                }
                int w = tabView.getWidth();
                int l = tabView.getLeft();
                cursorControl.setPosition(l + (int) (w * fraction), w);
            }
        });
        // Rebuilds the tabs with the first page selected.
        this.notifyDataSetChanged(0);
    }

    /**
     * Same binding as setViewPager(RecyclerViewPager), but with the given page selected after the
     * rebuild.
     */
    public void setViewPager(RecyclerViewPager viewPager, int currentItem) {
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangedListener(this);
            if (pageScrollListener != null) {
                this.viewPager.removeOnScrollListener(pageScrollListener);
            }
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangedListener(this);
        viewPager.addOnScrollListener(pageScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (tabContainer == null || currentPageView == null) {
                    return;
                }

                float pageWidth = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
                float fraction = -currentPageView.getLeft() / pageWidth;
                View tabView = tabContainer.getChildAt(selectedPosition);
                if (tabView == null) {
                    return;
                }
                int w = tabView.getWidth();
                int l = tabView.getLeft();
                cursorControl.setPosition(l + (int) (w * fraction), w);
            }
        });
        this.notifyDataSetChanged(currentItem);
    }

    /**
     * The child is captured now, and its position is read when the runnable runs after layout, so
     * its left and width are real values.
     */
    private void scrollToChild(int position) {
        final View child = tabContainer.getChildAt(position);
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            public void run() {
                if (tabContainer == null) {
                    return;
                }
                // Centers the child in the viewport; example: child left 600, width 200, view
                // width 1000 gives a scroll of 600 - 400 = 200. A missing child scrolls back to 0.
                int scrollPos = child != null ? child.getLeft() - (getWidth() - child.getWidth()) / 2 : 0;
                smoothScrollTo(scrollPos, 0);
                // Cleared before the cursor update so that a later attach does not post a runnable
                // that has already run.
                scrollRunnable = null;
                View curr = tabContainer.getChildAt(currentItem);
                if (curr != null) {
                    int width = curr.getWidth();
                    int left = curr.getLeft();
                    cursorControl.setPosition(left, width);
                }
            }
        };
        post(scrollRunnable);
    }

    /**
     * A LinearLayout that can draw a divider drawable between visible children and keeps room for
     * it through child margins; it draws nothing while no divider is set.
     */
    private class IcsLinearLayout extends LinearLayout {
        private Drawable divider;
        private int showDividers;
        private int dividerWidth;
        private int dividerHeight;
        private int dividerPadding;

        public IcsLinearLayout(Context context) {
            super(context);
        }

        private void drawDividersHorizontal(Canvas canvas) {
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child != null && child.getVisibility() != GONE) {
                    if (hasDividerBeforeChild(i)) {
                        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                        final int position = child.getLeft() - lp.leftMargin;
                        drawVerticalDivider(canvas, position);
                    }
                }
            }
            // Adds the closing divider after the last child, or against the right padding when
            // there are no children.
            if (hasDividerBeforeChild(count)) {
                final View child = getChildAt(count - 1);
                int position = 0;
                if (child == null) {
                    position = getWidth() - getPaddingRight() - dividerWidth;
                } else {
                    position = child.getRight();
                }
                drawVerticalDivider(canvas, position);
            }
        }

        private void drawDividersVertical(Canvas canvas) {
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child != null && child.getVisibility() != GONE) {
                    if (hasDividerBeforeChild(i)) {
                        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                        final int position = child.getTop() - lp.topMargin;
                        drawHorizontalDivider(canvas, position);
                    }
                }
            }
            if (hasDividerBeforeChild(count)) {
                final View child = getChildAt(count - 1);
                int position = 0;
                if (child == null) {
                    position = getHeight() - getPaddingBottom() - dividerHeight;
                } else {
                    position = child.getBottom();
                }
                drawHorizontalDivider(canvas, position);
            }
        }

        private void drawHorizontalDivider(Canvas canvas, int top) {
            divider.setBounds(getPaddingLeft() + dividerPadding, top,
                    getWidth() - getPaddingRight() - dividerPadding, top + dividerHeight);
            divider.draw(canvas);
        }

        private void drawVerticalDivider(Canvas canvas, int left) {
            divider.setBounds(left, getPaddingTop() + dividerPadding,
                    left + dividerWidth, getHeight() - getPaddingBottom() - dividerPadding);
            divider.draw(canvas);
        }

        /**
         * A divider goes before a child only if the index is neither first nor equal to the child
         * count, the middle-divider flag is set, and at least one earlier child is not GONE.
         */
        private boolean hasDividerBeforeChild(int childIndex) {
            if (childIndex == 0 || childIndex == getChildCount()
                    || (showDividers & LinearLayout.SHOW_DIVIDER_MIDDLE) == 0) {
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


        /**
         * Writes the divider size into the child's margins before measuring, so that super
         * reserves the space the dividers will be drawn into.
         */
        @Override
        protected void measureChildWithMargins(View child,
                                               int parentWidthMeasureSpec, int widthUsed,
                                               int parentHeightMeasureSpec, int heightUsed) {
            final int index = indexOfChild(child);
            final int orientation = getOrientation();
            final LayoutParams params = (LayoutParams) child.getLayoutParams();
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
            // Dividers are drawn before super.onDraw paints this layout's own content.
            if (divider != null) {
                if (getOrientation() == VERTICAL) {
                    drawDividersVertical(canvas);
                } else {
                    drawDividersHorizontal(canvas);
                }
            }
            super.onDraw(canvas);
        }

        @Override
        public void setDividerDrawable(Drawable divider) {
            if (divider == this.divider) {
                return;
            }
            this.divider = divider;
            if (divider != null) {
                dividerWidth = divider.getIntrinsicWidth();
                dividerHeight = divider.getIntrinsicHeight();
            } else {
                dividerWidth = 0;
                dividerHeight = 0;
            }
            // Drawing is turned on only while a divider exists, so onDraw is skipped without one;
            // requestLayout makes the margins be measured again.
            setWillNotDraw(divider == null);
            requestLayout();
        }
    }

    /**
     * A tab that knows its page index and limits its width to the indicator's maxItemWidth.
     */
    private class TabView extends TextView {
        private int position;

        public TabView(Context ctx) {
            super(ctx);
        }

        public int getPosition() {
            return position;
        }

        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Measures a second time at exactly the cap when the first measure is wider; example:
            // a 432px cap and a 500px title give a 432px tab.
            if (RecyclerPagerIndicator.this.maxItemWidth > 0 && getMeasuredWidth() > RecyclerPagerIndicator.this.maxItemWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(RecyclerPagerIndicator.this.maxItemWidth,
                        MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }
}
