/*
 * A horizontally scrolling strip of background thumbnails, one tab per model given to `setData`. A
 * single `LinearLayout` holds the tabs in data order, and each tab loads its image when it is
 * created. Selecting a tab, by tap or by model, recolors every tab. It then reports the choice to
 * the selected listener immediately and posts a smooth scroll that centers the tab. A tap also
 * reports to the click listener afterwards. `currentIndex` survives reloads, and a pending scroll
 * is cancelled on detach and reposted on attach.
 */
package com.dradenix.postcard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradenix.http.postcard.entity.BgUrlListResult;
import com.dradenix.postcard.R;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EditBackgroundIndicator extends HorizontalScrollView {
    /**
     * The scroll view's only child, and the tabs are its children.
     */
    private LinearLayout tabContainer;
    private int currentIndex;

    /**
     * The centering scroll waiting to run, reset to null once it has run.
     */
    private Runnable scrollRunnable;
    private OnItemClickListener clickListener;
    private OnItemSelectedListener selectedListener;

    public interface OnItemClickListener {
        void onClick(int index, BgUrlListResult.Model item);
    }

    public interface OnItemSelectedListener {
        void onSelected(int index, BgUrlListResult.Model item);
    }


    /**
     * The tab's background shows around the image through the 1.5dp margins, acting as a border.
     * The tag sits at the top right and the 21x12dp VIP badge at the top left.
     */
    private class TabView extends RelativeLayout {
        private BgUrlListResult.Model model;
        private ImageView imageView;
        private ImageView tagView;
        private ImageView vipBadge;

        public TabView(Context context, BgUrlListResult.Model model) {
            super(context);

            this.model = model;
            initViews(context);
        }

        private void initViews(Context context) {
            setBackgroundColor(0xFF999999);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.WHITE);
            LayoutParams imageViewLayoutParams = new LayoutParams(DeviceTool.dp2px(87),
                    DeviceTool.dp2px(58));
            int margin = DeviceTool.dp2px(1.5f);
            imageViewLayoutParams.setMargins(margin, margin, margin, margin);
            imageViewLayoutParams.addRule(CENTER_IN_PARENT);
            addView(imageView, imageViewLayoutParams);
            tagView = new ImageView(context);
            LayoutParams tagViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            tagViewLayoutParams.addRule(ALIGN_PARENT_RIGHT);
            addView(tagView, tagViewLayoutParams);
            vipBadge = new ImageView(context);
            vipBadge.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            vipBadge.setImageResource(R.drawable.mjpostcard_background_indicator_vip);
            LayoutParams vipBadgeLayoutParams = new LayoutParams(DeviceTool.dp2px(21),
                    DeviceTool.dp2px(12));
            addView(vipBadge, vipBadgeLayoutParams);
        }

        public BgUrlListResult.Model getModel() {
            return model;
        }

        /**
         * The index is computed live from the container, so the tab must be attached to it.
         */
        public int getIndex() {
            return ((ViewGroup)getParent()).indexOfChild(this);
        }

        public void loadImage() {
            // `RGB_565` and `fit` keep the decoded bitmap small, and the same default drawable
            // covers loading and failure.
            Picasso.get().load(model.url)
                    .config(Bitmap.Config.RGB_565)
                    .centerCrop()
                    .fit()
                    .placeholder(R.drawable.mjpostcard_background_default_res)
                    .error(R.drawable.mjpostcard_background_default_res)
                    .into(imageView);

            // `is_vip` of 0 hides the badge, and any other value shows it.
            if (model.is_vip == 0) {
                vipBadge.setVisibility(GONE);
            } else {
                vipBadge.setVisibility(VISIBLE);
            }
        }

        public void updateSelection(boolean selected) {
            if (selected) {
                setBackgroundColor(0xFF4294EA);
                tagView.setImageResource(R.drawable.mjpostcard_background_indicator_tag);
            } else {
                // Unselected tabs get a half-transparent gray, unlike the opaque gray set when the
                // tab is built.
                setBackgroundColor(0x80999999);
                tagView.setImageBitmap(null);
            }
        }
    }

    /**
     * The selected listener fires inside `setCurrentItem`, before the click listener below.
     */
    private View.OnClickListener tabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TabView tabView = (TabView) v;
            int index = tabView.getIndex();
            setCurrentItem(index);
            if (clickListener != null) {
                clickListener.onClick(index, tabView.getModel());
            }
        }
    };

    public EditBackgroundIndicator(Context context) {
        this(context, null);
    }

    public EditBackgroundIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        addView(tabContainer);
    }

    /**
     * Any earlier pending scroll is cancelled, so only the latest selection is centered. The
     * selected listener is notified synchronously, before the scroll runs.
     */
    private void scrollToTab(final int index) {
        final View tab = tabContainer.getChildAt(index);
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Sizes are read when the runnable runs, after layout. Example: a width of 1080, a
                // tab width of 270 and a tab left of 900 give an offset of 405 and a scroll of
                // 495.
                final int leftOffset = (getWidth() - tab.getWidth()) / 2;
                final int scrollPos = tab.getLeft() - leftOffset;
                smoothScrollTo(scrollPos, 0);
                // Clearing this keeps `onAttachedToWindow` from reposting a scroll that has
                // already run.
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
        if (selectedListener != null) {
            selectedListener.onSelected(index, ((TabView)tab).getModel());
        }
    }

    /**
     * An index outside the tabs deselects them all and scrolls nowhere.
     */
    private void setCurrentItem(int index) {
        currentIndex = index;

        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            TabView tabView = (TabView) tabContainer.getChildAt(i);
            boolean isSelected = i == index;
            tabView.updateSelection(isSelected);
            if (isSelected) {
                scrollToTab(index);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This reposts a scroll that `onDetachedFromWindow` removed before it could run.
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    public void setData(List<BgUrlListResult.Model> data) {
        // The old tabs are dropped, but the listeners and `currentIndex` stay.
        tabContainer.removeAllViews();

        final int count = data.size();
        for (int i = 0; i < count; i++) {
            BgUrlListResult.Model model = data.get(i);
            TabView tabView = new TabView(getContext(), model);
            LinearLayout.LayoutParams layoutParams = createTabParams(tabView, i);
            tabContainer.addView(tabView, layoutParams);
        }

        // The selection is kept across reloads when still in range. An index at or past count moves
        // to the last tab. Empty data with index 0 leaves currentIndex at 0.
        if (count > 0 && currentIndex >= count) {
            currentIndex = count - 1;
        }
        setCurrentItem(currentIndex);
        requestLayout();
    }

    /**
     * This also wires the click listener and starts the image load. The first tab gets a 15dp left
     * margin, and every tab gets a 12dp right margin.
     */
    private LinearLayout.LayoutParams createTabParams(TabView tabView, int index) {
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabOnClickListener);
        tabView.loadImage();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        int itemMargin = DeviceTool.dp2px(12f);
        int firstMargin = DeviceTool.dp2px(15f);
        if (index == 0) {
            layoutParams.setMargins(firstMargin, 0, itemMargin, 0);
        } else {
            layoutParams.setMargins(0, 0, itemMargin, 0);
        }

        return layoutParams;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * Models are matched by reference, not `equals`. With no match, every tab is deselected and
     * `currentIndex` is unchanged. If the same model appears twice, the last match wins and its
     * scroll replaces the earlier one.
     */
    public void setCurrentItem(BgUrlListResult.Model model) {
        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            TabView tabView = (TabView) tabContainer.getChildAt(i);
            boolean isSelected = model == tabView.getModel();
            tabView.updateSelection(isSelected);
            if (isSelected) {
                currentIndex = i;
                scrollToTab(i);
            }
        }
    }
}
