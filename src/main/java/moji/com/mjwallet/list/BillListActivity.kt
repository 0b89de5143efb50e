/*
 * Bill list screen. onCreate inflates the layout, sets the title, gives the pager a PageAdapter
 * built on this activity's fragment manager, and then binds the tab strip to that pager.
 */
package moji.com.mjwallet.list

import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import com.dradenix.base.MJActivity
import com.dradenix.router.annotation.Router
import com.dradenix.tablayout.TabLayout
import com.dradenix.titlebar.MJTitleBar

import moji.com.mjwallet.R

/**
 * 账单: the bills in three tabs (all, top-ups, cash extractions), one [BillListFragment] a tab.
 */
@Router(path = "wallet/bill_list")
class BillListActivity : MJActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This has to run first, because the findViewById calls below can only find views of the
        // inflated layout.
        setContentView(R.layout.activity_bill_list)
        findViewById<MJTitleBar>(R.id.title_bar).setTitleText(R.string.wallet_bill_title)
        val pager = findViewById<ViewPager>(R.id.bill_pager)
        pager.adapter = PageAdapter(supportFragmentManager)
        // The tab strip is bound after the pager already has its adapter.
        findViewById<TabLayout>(R.id.bill_tabs).setupWithViewPager(pager)
    }
}
