/*
 * Pages one prebuilt fragment per home category. Fragments come through the constructor and
 * categories through setData, and both lists are read by the same index, so entry N of each must
 * describe the same category. The page count stays zero until both lists exist. getItem fills the
 * matching fragment with its category's data and sends a category event before returning it.
 */
package com.dradenix.newliveview.home.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradenix.http.snsforum.entity.HomePageInfo;
import com.dradenix.newliveview.home.ui.HomeCategoryItemFragment;
import com.dradenix.recyclerviewpager.FragmentStatePagerAdapter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.List;

public class HomeCategoryPagerAdapter extends FragmentStatePagerAdapter {
    private List<HomeCategoryItemFragment> fragments;
    private List<HomePageInfo.Category> categories;


    public HomeCategoryPagerAdapter(FragmentManager fm, List<HomeCategoryItemFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Both add methods insert at the front, so calling them in pairs keeps the two lists aligned
     * by index.
     */
    public void addCategory(HomePageInfo.Category category) {
        categories.add(0, category);
    }

    public void addFragment(HomeCategoryItemFragment fragment) {
        fragments.add(0, fragment);
    }


    @Override
    public Fragment getItem(int position, Fragment.SavedState state) {
        HomeCategoryItemFragment fragment = fragments.get(position);
        HomePageInfo.Category category = categories.get(position);
        if (category != null) {
            // The category id picks the data: id 20 gets only the video list and page cursor, id
            // -1 gets pictures plus videos and cursor, and every other id gets pictures only.
            if (category.id - 20 == 0) {
                fragment.refreshData(category.id(), category.title(), category.block_video_list,
                        category.video_page_cursor);
            } else if (category.id + 1 == 0) {
                fragment.refreshData(category.id(), category.title(), category.picture_list,
                        category.block_video_list, category.video_page_cursor);
            } else {
                //其他分类都走图集
                fragment.refreshData(category.id(), category.title(), category.picture_list);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PICTURE_CATEGORYL, category.id() + "");
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        // Counts fragments, yet getItem also reads categories at that index, so the category list
        // must be at least as long.
        return (fragments == null || categories == null) ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories != null && categories.size() > position ? categories.get
                (position).name : "";
    }

    public void setData(List<HomePageInfo.Category> data) {
        this.categories = data;
        notifyDataSetChanged();
    }


}
