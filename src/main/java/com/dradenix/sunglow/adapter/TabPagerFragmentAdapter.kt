/*
 * Supplies a view pager with fragments looked up by position in the given map, titled from a fixed
 * two-entry array. The page count follows the map size, so a map with more than two entries gives
 * positions with no title.
 */
package com.dradenix.sunglow.adapter

import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dradenix.sunglow.SunglowPicFragment
import com.dradenix.viewpager.BaseFragmentPagerAdapter

class TabPagerFragmentAdapter constructor(fm: FragmentManager, private val mFragmentMap: ArrayMap<Int, SunglowPicFragment>)
    : BaseFragmentPagerAdapter(fm) {

    override fun getPageTitle(position: Int): CharSequence? = arrayOf("朝霞", "晚霞")[position]

    /**
     * The map must hold a fragment for every position, or this throws.
     */
    override fun getItem(position: Int): Fragment = mFragmentMap[position]!!

    override fun getCount(): Int = mFragmentMap.size
}
