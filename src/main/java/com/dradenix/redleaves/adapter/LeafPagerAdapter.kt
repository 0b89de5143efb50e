/*
 * Supplies a pager with exactly two fragments built up front: position 0 is CnLeafFragment and
 * position 1 is JpLeafFragment.
 */
package com.dradenix.redleaves.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.dradenix.common.area.AreaInfo
import com.dradenix.redleaves.fragment.CnLeafFragment
import com.dradenix.redleaves.fragment.JpLeafFragment
import com.dradenix.redleaves.fragment.LeafFragment

class LeafPagerAdapter(fm: FragmentManager, cityInfo: AreaInfo?) : FragmentPagerAdapter(fm) {
    private val fragments: MutableList<LeafFragment> = ArrayList<LeafFragment>()

    init {
        var bundle = Bundle()
        // Only the first fragment gets arguments. The bundle holds the area under "area_info" when
        // one is given and is empty otherwise.
        if (cityInfo != null) {
            bundle.putParcelable("area_info", cityInfo)
        }
        val cnLeafFragment = CnLeafFragment()
        val jpLeafFragment = JpLeafFragment()

        cnLeafFragment.arguments = bundle

        fragments.add(cnLeafFragment)
        fragments.add(jpLeafFragment)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

}
