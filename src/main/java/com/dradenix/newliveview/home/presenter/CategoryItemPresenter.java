/*
 * Presents the home category row in one of two forms chosen by isShowListType: a hot-category
 * grid, or a tab indicator over a horizontal pager with one fragment per category. setData sizes
 * the fragment list to the categories and then builds the pager holder, whose adapter receives
 * that same fragment list. createHolder hands this prebuilt holder back, and bindHolder pushes the
 * categories into it. currentPosition, the selected page, is shared by the page listener, the
 * refresh path and the animation toggles, so each acts on the page on screen.
 */
package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.entity.HomePageInfo;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.base.view.RecyclerPagerIndicator;
import com.dradenix.newliveview.base.view.imagelayout.HomeImageLayout;
import com.dradenix.newliveview.home.adapter.HomeCategoryPagerAdapter;
import com.dradenix.newliveview.home.ui.HomeCategoryItemFragment;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

public class CategoryItemPresenter extends AbsHomePresenter<ITextPictureCallback> {
    /**
     * Row modes; listType starts as HOT_CATEGORY until isShowListType switches it.
     */
    private final static int HOT_CATEGORY = 0;
    private final static int CATEGORY = 1;
    private List<HomeCategoryItemFragment> fragments;
    private List<HomePageInfo.Category> categories;
    private ViewGroup parentView;
    private CategoryHolder categoryHolder;
    private int listType = HOT_CATEGORY;
    private FragmentManager fragmentManager;

    /**
     * Selected page index, set on page change and by setPullDownRefresh(index); the animation
     * toggles check it against the fragment count before use.
     */
    private int currentPosition;

    public CategoryItemPresenter(Context context, ITextPictureCallback callback, FragmentManager manager) {
        super(context, callback);
        this.fragmentManager = manager;
    }

    public void bindHolder(RecyclerView.ViewHolder holder) {
        if (needBind()) {
            if (listType == HOT_CATEGORY) {
                HotCategoryHolder hotHolder = (HotCategoryHolder) holder;
                // Grid mode passes the categories as they are, with no empty check, unlike pager
                // mode below.
                hotHolder.layout.refresh((List) categories, null);
            } else {
                if (categories != null && categories.size() > 0) {
                    CategoryHolder categoryHolder = (CategoryHolder) holder;
                    categoryHolder.pagerAdapter.setData(categories);
                    // Scrolling to currentPosition restores the page kept by
                    // setPullDownRefresh(index) once the adapter has the new data.
                    categoryHolder.viewPager.scrollToPosition(currentPosition);
                    categoryHolder.indicator.notifyDataSetChanged(currentPosition);
                }
            }
            completeBind();
        } else {
            // With nothing to rebind, pager mode still sends the current category's picture event
            // again on each bind.
            if (listType != HOT_CATEGORY) {
                CategoryHolder categoryHolder = (CategoryHolder) holder;
                categoryHolder.notifyCategoryChanged();
            }
        }
    }

    @Override
    public void setPullDownRefresh(int index) {
        super.setPullDownRefresh(index);
        // Keeps the page index so the next rebind scrolls the pager back to it.
        currentPosition = index;
    }

    public RecyclerView.ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        if (listType == HOT_CATEGORY) {
            return new HotCategoryHolder(inflater.inflate(R.layout.item_home_category_grid, parent, false));
        } else {
            // Pager mode reuses the holder built by setData, so setData must run first; otherwise
            // a fresh holder is inflated.
            if (categoryHolder != null) {
                return categoryHolder;
            }
            return new CategoryHolder(inflater.inflate(R.layout.item_home_category_pager_indicator, parent, false));
        }
    }

    public List<HomeCategoryItemFragment> getFragments() {
        return fragments;
    }

    public CategoryHolder getViewHolder() {
        return categoryHolder;
    }

    public void isShowListType(boolean isShowList) {
        this.listType = isShowList ? CATEGORY : HOT_CATEGORY;
    }

    public void onTabLiveFragmentInVisible() {
        if (fragments != null && currentPosition < fragments.size()) {
            fragments.get(currentPosition).toggleAnimation(false);
        }
    }

    public void onTabLiveFragmentVisible() {
        if (fragments != null && currentPosition < fragments.size()) {
            fragments.get(currentPosition).toggleAnimation(true);
        }
    }

    public int setData(List<HomePageInfo.Category> dataItems) {
        categories = dataItems;
        if (categories == null) {
            categories = new ArrayList<>();
        }
        int size = categories.size();
        // Fragments are created, or trimmed from the end, to match the category count, and
        // existing ones are kept; for example 5 fragments and 3 categories leaves the first 3.
        if (fragments == null) {
            fragments = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                HomeCategoryItemFragment fragment = HomeCategoryItemFragment.newInstance();
                fragments.add(fragment);
            }
        } else {
            int fragmentSize = fragments.size();
            if (size != fragmentSize) {
                if (size > fragmentSize) {
                    for (int i = 0; i < size - fragmentSize; i++) {
                        HomeCategoryItemFragment fragment = HomeCategoryItemFragment.newInstance();
                        fragments.add(fragment);
                    }
                } else if (size < fragmentSize) {
                    for (int i = 0; i < fragmentSize - size; i++) {
                        fragments.remove(fragments.remove(fragments.size() - 1));

                    }
                }
            }
        }
        // The holder is built only after the fragment list is sized, because its constructor hands
        // that list to the pager adapter; each call makes a new holder and adapter. parentView,
        // set by setViewParent, serves only as the inflate root for layout params.
        CategoryHolder holder = new CategoryHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_home_category_pager_indicator, parentView, false));
        categoryHolder = holder;
        return categories.size();
    }

    public void setViewParent(ViewGroup viewParent) {
        this.parentView = viewParent;
    }

    public void toggleAnimationState(boolean enable) {
        if (fragments != null && currentPosition < fragments.size()) {
            fragments.get(currentPosition).toggleAnimation(enable);
        }
    }

    public class HotCategoryHolder extends RecyclerView.ViewHolder {
        private HomeImageLayout layout;

        public HotCategoryHolder(View itemView) {
            super(itemView);
            layout = (HomeImageLayout) itemView.findViewById(R.id.v_home_layout);
            // The grid reports its events to the presenter's callback.
            layout.setCallback(mCallBack);
        }
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        private View checkMoreView;
        private RecyclerPagerIndicator indicator;
        private RecyclerViewPager viewPager;
        private HomeCategoryPagerAdapter pagerAdapter;
        private boolean lowEndDevice;

        public CategoryHolder(View itemView) {
            super(itemView);
            // Read once per holder; it picks the value notifyCategoryChanged sends.
            lowEndDevice = DeviceTool.isLowEndDevice();
            checkMoreView = itemView.findViewById(R.id
                    .fl_check_more);

            indicator = (RecyclerPagerIndicator) itemView.findViewById(R.id.indicator);
            indicator.setTextPadding(9);
            indicator.setTextSizeChange(false);
            indicator.setItemWidthAverage(false);
            indicator.setControlColor(Color.TRANSPARENT, 0xFF323232);
            indicator.refreshControlHeight(1.0f);
            indicator.setTextColor(0xFF999999, 0xFF322332);
            viewPager = (RecyclerViewPager) itemView.findViewById(R.id.viewpager);
            viewPager.setTriggerOffset(0.05f);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewPager.setLayoutManager(layoutManager);
            // The presenter's own fragment list goes to the adapter, which keeps it by reference.
            List<HomeCategoryItemFragment> fragments = getFragments();
            pagerAdapter = new HomeCategoryPagerAdapter(fragmentManager, fragments);
            viewPager.setAdapter(pagerAdapter);
            indicator.setViewPager(viewPager);
            // Page changes update the shared currentPosition that later rebinds and the animation
            // toggles use.
            viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
                @Override
                public void OnPageChanged(int oldPosition, int newPosition) {
                    currentPosition = newPosition;
                    notifyCategoryChanged();
                }
            });
        }

        void notifyCategoryChanged() {
            // Sends a picture event for every category except id 20, with 8 on low-end devices and
            // 9 otherwise; nothing is sent when the position is past the list.
            if (categories != null && currentPosition < categories.size()
                    && categories.get(currentPosition).id - 20 != 0) {
                GlobalUtils.notifyPictureEvent(lowEndDevice ? 8 : 9, 0);
            }
        }
    }
}
