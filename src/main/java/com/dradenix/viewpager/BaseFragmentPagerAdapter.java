/*
 * Fragment pager adapter that remembers the view of the page the pager marks as primary, so
 * callers can reach the current page's view through getPrimaryItem.
 */
package com.dradenix.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private View primaryItemView;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public View getPrimaryItem() {
        return primaryItemView;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Objects that are not fragments leave the last recorded view in place; the value is null
        // until a fragment with a created view becomes primary.
        if (object instanceof Fragment) {
            primaryItemView = ((Fragment) object).getView();
        }

        super.setPrimaryItem(container, position, object);
    }
}
