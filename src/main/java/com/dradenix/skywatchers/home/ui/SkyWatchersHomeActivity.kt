package com.dradenix.skywatchers.home.ui

import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.dradenix.base.MJActivity
import com.dradenix.http.skywatchers.entity.SkyWatchersHomeResult
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.router.annotation.Router
import com.dradenix.newliveview.R
import com.dradenix.skywatchers.home.adapter.PageFragmentAdapter
import com.dradenix.skywatchers.home.view.SkyWatchersTabLayout
import com.dradenix.titlebar.MJTitleBar

/**
 * 天空观察者: the header of the event (poster, taking part, subsidies) and a picture wall per tag.
 */
@Router(path = "skyWatchers/home")
class SkyWatchersHomeActivity : MJActivity() {

    private lateinit var headerPresenter: SkyWatchersHomeHeaderPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sky_watchers_home)
        findViewById<MJTitleBar>(R.id.title_bar).setTitleText(R.string.sky_watchers_title)
        val statusLayout = findViewById<MJMultipleStatusLayout>(R.id.status_layout)
        headerPresenter = SkyWatchersHomeHeaderPresenter(this, null)
        headerPresenter.initView(findViewById(R.id.viewNestedLayout))
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        val tabLayout = findViewById<SkyWatchersTabLayout>(R.id.tab_layout)
        val viewModel = ViewModelProviders.of(this).get(SkyWatchersHomeViewModel::class.java)
        viewModel.skyWatchersHomeData.observe(this, Observer<SkyWatchersHomeResult?> { result ->
            if (result == null || !result.OK()) {
                statusLayout.showServerErrorView {
                    statusLayout.showLoadingView()
                    viewModel.locateAndLoadHomeData()
                }
                return@Observer
            }
            statusLayout.showContentView()
            headerPresenter.initData(result)
            val adapter = PageFragmentAdapter(supportFragmentManager)
            result.tag_list?.forEach { tag ->
                adapter.addFragment(SkyWatchersPictureFragment.newInstance(tag.id))
                adapter.addTitle(tag.title ?: "")
            }
            viewPager.adapter = adapter
            tabLayout.setupWithViewPager(viewPager, false)
        })
        statusLayout.showLoadingView()
        viewModel.locateAndLoadHomeData()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        headerPresenter.onConfigurationChanged()
    }
}
