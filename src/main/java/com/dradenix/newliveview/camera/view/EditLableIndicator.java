/*
 * Horizontal strip of thumbnails kept in step with a RecyclerViewPager: one tab per adapter item,
 * with the current page's tab framed and scrolled to the center. setViewPager must be called
 * first; it registers for page changes and builds the tabs. notifyDataSetChanged must be called
 * again whenever the adapter's items change, because tabs are not rebuilt on their own. Page
 * changes reach setCurrentItem through OnPageChanged, and the centering scroll is posted to run
 * after layout, then cancelled or posted again as the view leaves or joins a window.
 */
package com.dradenix.newliveview.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradenix.newliveview.camera.model.LiveViewItem;
import com.dradenix.recyclerviewpager.FragmentStatePagerAdapter;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.squareup.picasso.Picasso;

public class EditLableIndicator extends HorizontalScrollView implements RecyclerViewPager.OnPageChangedListener{

    private LinearLayout tabContainer;
    private RecyclerViewPager pager;
    private Runnable scrollRunnable;
    /**
     * Index of the selected tab, kept across rebuilds and clamped to the new item count.
     */
    private int currentIndex;

    /**
     * Tab taps only move the pager and do not change the highlight themselves.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TabView tabView = (TabView) v;
            int position = tabView.getIndex();
            pager.scrollToPosition(position);
        }
    };

    public EditLableIndicator(Context context) {
        this(context, null);
    }

    public EditLableIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The single child a HorizontalScrollView allows; all tabs go into this row, aligned to
        // the bottom.
        tabContainer = new LinearLayout(context) ;
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) ;
        params.gravity = Gravity.BOTTOM ;
        addView(tabContainer, params);
    }

    /**
     * One thumbnail tab: an 85dp white-backed square image centered on a blue background, which
     * shows only as a border once the tab is padded for selection.
     */
    private class TabView extends RelativeLayout {

        private int index;
        private LiveViewItem item;
        private ImageView imageView;

        public TabView(Context context, int index, LiveViewItem item) {
            super(context);
            this.index = index;
            this.item = item;

            setBackgroundColor(0xff4294ea);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(0xffffffff);
            int width = DeviceTool.dp2px(85);
            LayoutParams params = new LayoutParams(width, width);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(imageView, params);
        }

        public int getIndex() {
            return index;
        }

        public void loadImage() {
            if (item == null) {
                return;
            }
            String uriStr = ImageUtils.getSchemeImagePath(item.originalUri);
            Picasso.get().load(uriStr).config(Bitmap.Config.RGB_565).centerInside().fit().into(imageView);
        }

        /**
         * Selection is shown by 2dp of padding, which exposes the blue background around the
         * image; unselected tabs have no padding.
         */
        public void applySelection(boolean selected) {
            final int padding = selected ? DeviceTool.dp2px(2) : 0;
            setPadding(padding, padding, padding, padding);
        }
    }

    private void addTab(final int index, LiveViewItem item) {
        TabView tabView = new TabView(getContext(), index, item);
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.loadImage();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) ;
        // Outer edges get 15dp and inner gaps 5dp: the first tab has 15dp on the left, the last
        // 15dp on the right, and every tab 5dp on top and 15dp below. With a single item the first
        // branch wins, so it gets 15dp left and 5dp right.
        int extremum = DeviceTool.dp2px(15);
        int margin = DeviceTool.dp2px(5);
        if (index == 0) {
            params.setMargins(extremum, margin, margin, extremum);
        }else if (index == pager.getAdapter().getItemCount() - 1){
            params.setMargins(margin, margin, extremum, extremum);
        }else {
            params.setMargins(margin, margin, margin, extremum);
        }
        tabContainer.addView(tabView, params);
    }

    private void scrollToTab(int index) {
        final View tabView = tabContainer.getChildAt(index) ;
        // Any pending centering is dropped so only the latest selection scrolls.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable) ;
        }

        post(scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Puts the tab's center at the strip's center; for example, a 300px tab at left
                // 1500 in a 1080px strip gives 1500 - (1080 - 300) / 2 = 1110. Posting means the
                // tab has been laid out before its left edge and width are read.
                int scrollX = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2 ;
                smoothScrollTo(scrollX, 0);

                // Cleared once run so the attach hook does not replay a finished scroll.
                scrollRunnable = null ;
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll still pending when the view was detached is posted again on attach; detach
        // removes it from the queue but keeps the reference.
        if (scrollRunnable != null) {
            post(scrollRunnable) ;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow() ;
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable) ;
        }
    }

    /**
     * Rebuilds every tab from the pager's adapter, so it needs setViewPager first, and each item
     * must be a LiveViewItem. If the item count drops to the selected index or below, the
     * selection moves to the last tab; with zero items it becomes -1 and no tab is selected.
     */
    public void notifyDataSetChanged() {
        tabContainer.removeAllViews();
        FragmentStatePagerAdapter adapter = pager.getAdapter();
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            LiveViewItem item = (LiveViewItem) adapter.getItemData(i);
            addTab(i, item);
        }

        if (currentIndex >= itemCount) {
            currentIndex = itemCount - 1;
        }

        setCurrentItem(currentIndex);

        requestLayout();
    }

    public void setViewPager(RecyclerViewPager pager) {
        if (this.pager == pager) {
            return;
        }

        if (this.pager != null) {
            this.pager.removeOnPageChangedListener(this);
        }
        // An adapter is required because the tabs are built from it right away in
        // notifyDataSetChanged.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.pager = pager;
        pager.addOnPageChangedListener(this);
        notifyDataSetChanged();
    }

    public void setCurrentItem(int index) {
        if (pager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }

        // Stored even when no tab has that index, so a later rebuild can still select it.
        this.currentIndex = index;
        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            TabView tabView = (TabView) tabContainer.getChildAt(i);
            boolean isSelected = (i == index);
            tabView.applySelection(isSelected);
            if (isSelected) {
                scrollToTab(index);
            }
        }
    }

    @Override
    public void OnPageChanged(int oldPosition, int newPosition) {
        setCurrentItem(newPosition);
    }
}
