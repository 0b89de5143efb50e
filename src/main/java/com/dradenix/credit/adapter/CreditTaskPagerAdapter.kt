/*
 * Backs a two-tab pager of task lists. The titles array sets the page count and the tab labels,
 * and each page position is mapped to a list type that is handed to a new list fragment whenever
 * the pager asks for that page.
 */
package com.dradenix.credit.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dradenix.credit.R
import com.dradenix.credit.data.CreditTaskListType
import com.dradenix.credit.fragment.CreditTaskListFragment
import com.dradenix.tool.DeviceTool

class CreditTaskPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val titles by lazy {
        arrayOf(DeviceTool.getStringById(R.string.credit_home_task_tab_daily),
            DeviceTool.getStringById(R.string.credit_home_task_tab_achievement))
    }

    override fun getCount(): Int = titles.size

    override fun getItem(position: Int): Fragment = CreditTaskListFragment.newInstance(getTaskListType(position))

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    /**
     * Position 0 maps to DAILY and 1 to ACHIEVEMENT; any other position falls back to DAILY.
     */
    fun getTaskListType(position: Int): CreditTaskListType =
        when (position) {
            0 -> CreditTaskListType.DAILY
            1 -> CreditTaskListType.ACHIEVEMENT
            else -> CreditTaskListType.DAILY
        }
}
