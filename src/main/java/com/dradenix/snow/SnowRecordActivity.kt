/*
 * Shows the snow page of the current city from a view model; one observer shows an error view, an
 * empty view or the content, and content goes to the adapter, whose scroll listener is added to
 * the list. Without a current area the empty view shows and the adapter, the request and the
 * statistics event are all skipped. getBottom gives where the list ends on screen.
 */
package com.dradenix.snow

import android.graphics.Bitmap
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJActivity
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.router.annotation.Router
import com.dradenix.snow.adapter.SnowInfoAdapter
import com.dradenix.snow.viewmodel.SnowPageInfo
import com.dradenix.snow.viewmodel.SnowPageViewModel
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar

/**
 * 积雪: snow depth of the current city, the snow map, rankings, activity and banner.
 */
@Router(path = "snow/info")
class SnowRecordActivity : MJActivity() {

    /** Receives the map screenshots, null when the map could not be captured */
    interface ShareCallback {
        fun onBack(bitmaps: List<Bitmap>?)
    }

    private lateinit var mRecyclerView: RecyclerView

    /** Bottom edge of the list on screen; rows count as seen above it */
    fun getBottom(): Int {
        val location = IntArray(2)
        // For example, a list whose top is at screen y 200 and whose height is 1000 gives 1200.
        mRecyclerView.getLocationOnScreen(location)
        return location[1] + mRecyclerView.height
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_list)
        findViewById<MJTitleBar>(R.id.title_bar).setTitleText(R.string.snow_title)
        val statusLayout = findViewById<MJMultipleStatusLayout>(R.id.status_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        val area = MJAreaManager.getCurrentArea()
        if (area == null) {
            statusLayout.showEmptyView()
            // Returning here leaves the list without an adapter and sends no request.
            return
        }
        val adapter = SnowInfoAdapter(this)
        mRecyclerView.adapter = adapter
        mRecyclerView.addOnScrollListener(adapter.onScrollListener)
        val viewModel = ViewModelProviders.of(this).get(SnowPageViewModel::class.java)
        viewModel.mLiveData.observe(this, Observer<SnowPageInfo> { page ->
            when {
                page.isFailure -> statusLayout.showServerErrorView {
                    statusLayout.showLoadingView()
                    // The retry uses the area read at creation, even if the current area has
                    // changed since.
                    viewModel.request(area.cityId.toLong())
                }
                page.isEmpty -> statusLayout.showEmptyView(page.msg ?: "")
                else -> {
                    statusLayout.showContentView()
                    adapter.update(page)
                }
            }
        })
        statusLayout.showLoadingView()
        viewModel.request(area.cityId.toLong())
        // Counted only when an area exists and the page is requested.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_PAGE_SW)
    }
}
