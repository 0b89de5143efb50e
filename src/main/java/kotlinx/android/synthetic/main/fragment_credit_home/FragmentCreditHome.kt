/*
 * Extension properties on Fragment that look up the scroll view, pager and tab layout by id on
 * every read. Each one throws NullPointerException while the fragment has no view or the id is
 * absent.
 */
package kotlinx.android.synthetic.main.fragment_credit_home

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dradenix.credit.R
import com.dradenix.tablayout.TabLayout

/** The views of layout fragment_credit_home that CreditHomeFragment reads by id. */
val Fragment.mContentScrollView: NestedScrollView get() = view!!.findViewById<NestedScrollView>(R.id.mContentScrollView)!!
val Fragment.mPagerView: ViewPager get() = view!!.findViewById<ViewPager>(R.id.mPagerView)!!
val Fragment.mTabView: TabLayout get() = view!!.findViewById<TabLayout>(R.id.mTabView)!!
