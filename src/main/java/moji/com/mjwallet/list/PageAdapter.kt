/*
 * Pager adapter that creates three BillListFragment instances up front, for record types 0, 1 and
 * 2, and returns them and matching titles by position.
 */
package moji.com.mjwallet.list

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.dradenix.tool.AppDelegate

import moji.com.mjwallet.R

class PageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val fragments: MutableList<Fragment> = arrayListOf()

    init {
        // Position equals the type passed to newInstance, so page 1 shows type 1; getCount and
        // getPageTitle assume the same three pages.
        for (i in 0 until 3) {
            val fragment = BillListFragment.newInstance(i)
            fragments.add(fragment)
        }

    }

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> AppDelegate.getAppContext().getString(R.string.all_record)
            1 -> AppDelegate.getAppContext().getString(R.string.recharge_record)
            2 -> AppDelegate.getAppContext().getString(R.string.cash_extract_recore)
            else -> "..."
        }
    }

    override fun getCount(): Int {
        return 3
    }
}
