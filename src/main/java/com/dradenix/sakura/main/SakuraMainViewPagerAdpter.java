/*
 * Pager adapter with exactly two pages whose fragments are created together with the adapter and
 * told their page through a "location" argument, 0 for the first and 1 for the second. getItem
 * returns these same two instances every time, so any position other than 0 maps to the second
 * page.
 */
package com.dradenix.sakura.main;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class SakuraMainViewPagerAdpter extends FragmentStatePagerAdapter {

    SakuraMainFragment chinaFragment = new SakuraMainFragment();
    SakuraMainFragment japanFragment = new SakuraMainFragment();

    public SakuraMainViewPagerAdpter(FragmentManager fm) {
        super(fm);
        Bundle bundle = new Bundle();
        bundle.putInt("location", 0);
        chinaFragment.setArguments(bundle);

        Bundle japanBundle = new Bundle();
        japanBundle.putInt("location", 1);
        japanFragment.setArguments(japanBundle);
    }


    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return chinaFragment;
        }
        return japanFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Casts the page's fragment and returns its share picture value; the position follows the same
     * mapping as getItem.
     */
    public String getFragmentUrl(int position) {
        SakuraMainFragment fragment = (SakuraMainFragment) getItem(position);
        return fragment.getSharePic();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "国内";
        }
        return "日本";
    }
}
