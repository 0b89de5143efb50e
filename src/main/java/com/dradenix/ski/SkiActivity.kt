/*
 * Shows the ski page for the current area. onCreate reads the area and, for the located city, the
 * last saved AMap location. It then requests the page from SkiViewModel and observes its LiveData:
 * a failure shows a retry view, an empty page shows the empty view, and a loaded page gets a fresh
 * SkiInfoAdapter bound to the list. The bottom property gives the list's lower edge in screen
 * coordinates.
 */
package com.dradenix.ski

import android.graphics.Bitmap
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJActivity
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.router.annotation.Router
import com.dradenix.ski.adapter.SkiInfoAdapter
import com.dradenix.ski.viewmodel.SkiPageInfo
import com.dradenix.ski.viewmodel.SkiViewModel
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar

/**
 * 滑雪预报: the ski page of the current city: map, nearby resorts, banner, regions, feedback.
 */
@Router(path = "ski/info")
class SkiActivity : MJActivity() {

    /** Receives the map screenshots, null when the map could not be captured */
    interface ShareCallback {
        fun onBack(bitmaps: List<Bitmap>?)
    }

    private lateinit var mRecyclerView: RecyclerView

    /** Bottom edge of the list on screen; the feedback row counts as seen above it */
    val bottom: Int
        get() {
            // getLocationOnScreen fills [x, y], and adding the height to y gives the bottom edge;
            // for example, a top of 200 px and a height of 1600 px give 1800.
            val location = IntArray(2)
            mRecyclerView.getLocationOnScreen(location)
            return location[1] + mRecyclerView.height
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_list)
        findViewById<MJTitleBar>(R.id.title_bar).setTitleText(R.string.ski_title)
        val statusLayout = findViewById<MJMultipleStatusLayout>(R.id.status_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        val area = MJAreaManager.getCurrentArea()
        // Without a current area there is nothing to request, so the empty view stays and no
        // observer or request is set up.
        if (area == null) {
            statusLayout.showEmptyView()
            return
        }
        // The last location is used only for the located city; -11111 means none.
        var lat = -11111.0
        var lon = -11111.0
        if (area.isLocation) {
            // When no saved location exists, both values stay -11111, and the request and the
            // adapter receive that same value.
            HistoryLocationHelper.getHistoryLocation(this, MJLocationSource.AMAP_LOCATION)?.let {
                lat = it.latitude
                lon = it.longitude
            }
        }
        val viewModel = ViewModelProviders.of(this).get(SkiViewModel::class.java)
        viewModel.mLiveData.observe(this, Observer<SkiPageInfo> { page ->
            when {
                // Retry shows loading and repeats the same request with the captured area and
                // coordinates.
                page.isFailure -> statusLayout.showServerErrorView {
                    statusLayout.showLoadingView()
                    viewModel.request(area, lat, lon)
                }
                page.isEmpty -> statusLayout.showEmptyView()
                else -> {
                    statusLayout.showContentView()
                    // Each content result gets a new adapter. The scroll listeners are cleared
                    // first, so an earlier adapter's listener does not stay attached beside the
                    // new one.
                    val adapter = SkiInfoAdapter(this)
                    adapter.setCityId(area.cityId.toLong(), lat, lon)
                    adapter.update(page)
                    mRecyclerView.clearOnScrollListeners()
                    mRecyclerView.addOnScrollListener(adapter.onScrollListener)
                    mRecyclerView.adapter = adapter
                }
            }
        })
        statusLayout.showLoadingView()
        viewModel.request(area, lat, lon)
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_PAGE_SW)
    }
}
