/*
 * Backs a fragment pager with two parallel lists filled by addFragment and addTitle. The page
 * count comes from the fragment list only, so every fragment needs a title at the same index or
 * getPageTitle throws for that position. clear empties both lists but does not notify the pager.
 */
package com.dradenix.skywatchers.home.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dradenix.skywatchers.home.ui.SkyWatchersPictureFragment

class PageFragmentAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    private val mFragments: ArrayList<SkyWatchersPictureFragment> by lazy { arrayListOf<SkyWatchersPictureFragment>() }

    private val mTitles: ArrayList<String> by lazy { arrayListOf<String>() }

    /**
     * Returns the live backing list, so adding to it changes getCount directly.
     */
    val fragments: ArrayList<SkyWatchersPictureFragment>
        get() = mFragments

    fun addFragment(fragment: SkyWatchersPictureFragment) {

        mFragments.add(fragment)
    }

    fun addTitle(title: String) {
        mTitles.add(title)
    }

    fun clear() {
        mFragments.clear()
        mTitles.clear()
    }

    override fun getCount(): Int = mFragments.size

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitles[position]
    }

}
