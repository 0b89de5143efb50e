/*
 * Pages through a list of ThumbPictureItem entries, one PictureDetailFragment per position.
 * getItem builds each fragment with its item, the ids of its neighbours and the category id. It
 * keeps the fragment in fragmentCache until destroyItem drops that position. setPrimaryItem tracks
 * the visible fragment, switching its crystal ad on and the previous one off, and
 * currentCrystalAdControl applies the same switch to the current fragment on demand.
 */
package com.dradenix.newliveview.detail;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dradenix.http.snsforum.entity.ThumbPictureItem;

import java.util.ArrayList;

public class PictureDetailAdapter extends FragmentStatePagerAdapter {


    private ArrayList<ThumbPictureItem> items;
    private PictureDetailFragment currentFragment;
    /**
     * Read when a fragment is built, so setCategoryId must come before getItem; fragments already
     * created keep the value they were given.
     */
    private long categoryId;        // 圈子分类id

    private ArrayMap<Integer, PictureDetailFragment> fragmentCache = new ArrayMap<>();       // 视图model缓存

    public PictureDetailAdapter(FragmentManager fm, ArrayList<ThumbPictureItem> list) {
        super(fm);
        this.items = list;
    }


    private void applyCrystalAdControl(boolean start, PictureDetailFragment fragment) {
        if (fragment == null) return;
        fragment.crystalAdControl(start);
    }

    public void currentCrystalAdControl(boolean start) {
        if (currentFragment == null) return;
        currentFragment.crystalAdControl(start);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the cache entry makes getItem build a fresh fragment with new arguments the
        // next time this position is needed.
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns null for any position not currently held in the cache.
     */
    public PictureDetailFragment getCuttentFragment(int position) {
        return fragmentCache.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        PictureDetailFragment fragment = fragmentCache.get(position);
        if (fragment == null) {
            fragment = new PictureDetailFragment();
            Bundle bundle = new Bundle(5);
            bundle.putParcelable("extra_data_picture_item", items.get(position));
            bundle.putLong("extra_data_previous_picture_id", previousPictureId(position));
            bundle.putLong("extra_data_next_picture_id", nextPictureId(position));
            // 圈子ID
            bundle.putLong("extra_data_category_id", categoryId);
            fragment.setArguments(bundle);
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }

    private long nextPictureId(int position) {
        // 0 stands for no neighbour. Example: with three items, position 2 gets next id 0 and the
        // id of items[1] as previous; a null neighbouring item also yields 0.
        if (items == null || items.isEmpty() || (position + 1) < 0 || (position + 1) >= items.size()) {
            return 0L;
        }
        ThumbPictureItem item = this.items.get(position + 1);
        return item == null ? 0 : item.id;
    }

    private long previousPictureId(int position) {
        if (items == null || items.isEmpty() || (position - 1) < 0 || (position - 1) >= items.size()) {
            return 0L;
        }
        ThumbPictureItem item = this.items.get(position - 1);
        return item == null ? 0 : item.id;
    }


    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        PictureDetailFragment fragment = (PictureDetailFragment) object;
        // The pager calls this repeatedly, so the ad is toggled only when the visible fragment
        // actually changes, switching the old one off before the new one on.
        if (fragment != currentFragment) {
            applyCrystalAdControl(false, currentFragment);
            currentFragment = fragment;
            applyCrystalAdControl(true, currentFragment);
        }
    }

}
