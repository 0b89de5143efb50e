package com.dradenix.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs that scrolls sideways, with an indicator under the selected one. A tab shows its
 * text, or a custom view; the indicator can be drawn by a {@link DrawIndicatorListener}.
 */
public class TabLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * Draws the indicator of the selected tab, which spans left..right and ends at bottom;
     * indicatorHeight and indicatorWidth are the default bar's size.
     */
    public interface DrawIndicatorListener {
        void drawIndicator(Canvas canvas, int left, int right, int bottom, int indicatorHeight, int indicatorWidth, Paint paint);
    }

    /** One tab; its position is its index in the row */
    public static class Tab {
        private TabLayout parent;
        private FrameLayout view;
        private TextView textView;
        private CharSequence text;
        private View customView;
        private int position = -1;

        public int getPosition() {
            return position;
        }

        @Nullable
        public CharSequence getText() {
            return text;
        }

        public Tab setText(@Nullable CharSequence text) {
            this.text = text;
            updateView();
            return this;
        }

        /** The view showing the tab's text; null until the tab is added to a TabLayout */
        @Nullable
        public TextView getTextView() {
            return textView;
        }

        @Nullable
        public View getCustomView() {
            return customView;
        }

        /** A null view shows the tab's text again */
        public Tab setCustomView(@Nullable View view) {
            this.customView = view;
            updateView();
            return this;
        }

        public boolean isSelected() {
            return parent != null && parent.getSelectedTabPosition() == position;
        }

        public void select() {
            if (parent != null) {
                parent.selectTab(position);
            }
        }

        private void updateView() {
            if (view == null) {
                return;
            }
            view.removeAllViews();
            if (customView != null) {
                if (customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                view.addView(customView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            } else {
                textView.setText(text);
                view.addView(textView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            view.setSelected(isSelected());
        }
    }

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int indicatorWidth;
    private final int tabPadding;
    private int selected = -1;
    /** Where the indicator is drawn while a pager is between pages: position plus offset */
    private float indicatorPosition = -1;
    @LayoutRes
    private int tabTextRes;
    private DrawIndicatorListener drawIndicatorListener;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (3 * density);
        indicatorWidth = (int) (16 * density);
        tabPadding = (int) (12 * density);
        indicatorPaint.setColor(0xFF4294EA);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Layout of a TextView used for the text of tabs created later */
    public void setTabTextRes(@LayoutRes int layoutRes) {
        this.tabTextRes = layoutRes;
    }

    public void setDrawIndicatorListener(DrawIndicatorListener listener) {
        this.drawIndicatorListener = listener;
        invalidate();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public Tab newTab() {
        final Tab tab = new Tab();
        tab.parent = this;
        tab.textView = tabTextRes != 0
                ? (TextView) LayoutInflater.from(getContext()).inflate(tabTextRes, strip, false)
                : new TextView(getContext());
        tab.view = new FrameLayout(getContext());
        tab.view.setPadding(tabPadding, 0, tabPadding, 0);
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tab.select();
            }
        });
        return tab;
    }

    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        strip.addView(tab.view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tab.updateView();
        // The first tab added is selected, as a row never shows without a selection.
        if (selected < 0) {
            selectTab(0);
        }
    }

    public void removeAllTabs() {
        tabs.clear();
        strip.removeAllViews();
        selected = -1;
        indicatorPosition = -1;
    }

    public int getTabCount() {
        return tabs.size();
    }

    @Nullable
    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    /** Selects the tab at index, tells the listeners and moves the attached pager there */
    public void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        Tab tab = tabs.get(index);
        if (index == selected) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabReselected(tab);
            }
            return;
        }
        Tab previous = getTabAt(selected);
        selected = index;
        indicatorPosition = index;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).view.setSelected(i == index);
        }
        if (previous != null) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabUnselected(previous);
            }
        }
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onTabSelected(tab);
        }
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
        View view = tab.view;
        smoothScrollTo(view.getLeft() - (getWidth() - view.getWidth()) / 2, 0);
        invalidate();
    }

    /**
     * Moves the indicator part of the way (offset 0..1) from the tab at position towards the next
     * one, as a pager being swiped does. With updateSelectedText the tab nearer the indicator
     * shows as selected; the selection itself and its listeners stay as they are.
     */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        indicatorPosition = position + positionOffset;
        if (updateSelectedText) {
            int nearest = Math.round(indicatorPosition);
            for (int i = 0; i < tabs.size(); i++) {
                tabs.get(i).view.setSelected(i == nearest);
            }
        }
        invalidate();
    }

    public void setupWithViewPager(@Nullable ViewPager pager) {
        setupWithViewPager(pager, true);
    }

    /**
     * Follows the pager's page. With a pager adapter, the tabs are rebuilt from its page titles;
     * without one, the tabs already added stay until an adapter is set on the pager. autoRefresh
     * is not supported: an adapter's titles are read once.
     */
    public void setupWithViewPager(@Nullable ViewPager pager, boolean autoRefresh) {
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        viewPager = null;
        if (pager == null) {
            return;
        }
        tabsFrom(pager.getAdapter());
        viewPager = pager;
        // an adapter set after the set-up gives its titles too (the sunglow page sets it after)
        pager.addOnAdapterChangeListener(adapterChangeListener);
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
        selectTab(pager.getCurrentItem());
    }

    private final ViewPager.OnAdapterChangeListener adapterChangeListener = (pager, oldAdapter, newAdapter) -> tabsFrom(newAdapter);

    private void tabsFrom(@Nullable PagerAdapter adapter) {
        if (adapter != null) {
            removeAllTabs();
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(newTab().setText(adapter.getPageTitle(i)));
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Tab tab = getTabAt(selected);
        if (tab == null || tab.view.getWidth() == 0) {
            return;
        }
        int left = tab.view.getLeft();
        int right = tab.view.getRight();
        // Between two tabs while swiping: the edges move from one tab to the next.
        int from = (int) Math.floor(indicatorPosition);
        Tab next = getTabAt(from + 1);
        if (indicatorPosition >= 0 && getTabAt(from) != null) {
            View fromView = getTabAt(from).view;
            float offset = indicatorPosition - from;
            left = fromView.getLeft();
            right = fromView.getRight();
            if (next != null && offset > 0) {
                left += (int) ((next.view.getLeft() - left) * offset);
                right += (int) ((next.view.getRight() - right) * offset);
            }
        }
        int bottom = getHeight();
        if (drawIndicatorListener != null) {
            drawIndicatorListener.drawIndicator(canvas, left, right, bottom, indicatorHeight, indicatorWidth, indicatorPaint);
        } else {
            int center = (left + right) / 2;
            canvas.drawRect(center - indicatorWidth / 2f, bottom - indicatorHeight, center + indicatorWidth / 2f, bottom, indicatorPaint);
        }
    }
}
