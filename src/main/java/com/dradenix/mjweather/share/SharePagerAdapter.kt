/*
 * Serves a fixed list of share fragments to a pager by index, returning the same instances it was
 * given instead of creating new ones.
 */
package com.dradenix.mjweather.share

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.ArrayList

class SharePagerAdapter( fm: FragmentManager,private val mData: ArrayList<ShareBaseFragment>) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): Fragment {
        return mData[position]
    }

}
