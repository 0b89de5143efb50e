/*
 * Lists ski resorts near a city or within one region, as the nearby flag given to start chooses.
 * onCreate wires a SkiSpotAdapter to the list and the label view, hands the VIP state and the
 * coordinates to SkiSpotViewModel, and observes its SkiSpot results. A failure shows a retry view,
 * an empty result shows the empty view, and data goes into the same adapter. The first load and
 * each retry call request with true for both trailing flags; requestMore passes its inner flag and
 * false as the last argument.
 */
package com.dradenix.ski

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.account.data.AccountProvider
import com.dradenix.base.MJActivity
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.ski.adapter.SkiSpotAdapter
import com.dradenix.ski.viewmodel.SkiSpot
import com.dradenix.ski.viewmodel.SkiSpotViewModel
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar

/**
 * 雪场列表: the resorts near a city (inner first, then farther ones), or those of one region.
 */
class SkiSpotActivity : MJActivity() {

    companion object {
        private const val KEY_ID = "id"
        private const val KEY_NAME = "name"
        private const val KEY_NEARBY = "is_nearby"
        private const val KEY_LAT = "lat"
        private const val KEY_LON = "lon"

        /**
         * [id] is the city for the nearby list and the province for a region; [name] titles a
         * region.
         */
        @JvmStatic
        fun start(context: Context, id: Long, name: String?, isNearby: Boolean, lat: Double, lon: Double) {
            val intent = Intent(context, SkiSpotActivity::class.java)
            intent.putExtra(KEY_ID, id)
            intent.putExtra(KEY_NAME, name)
            intent.putExtra(KEY_NEARBY, isNearby)
            intent.putExtra(KEY_LAT, lat)
            intent.putExtra(KEY_LON, lon)
            context.startActivity(intent)
        }
    }

    private lateinit var mViewModel: SkiSpotViewModel
    private lateinit var mAdapter: SkiSpotAdapter
    private var mId = 0L
    private var mIsNearby = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ski_spot)
        mId = intent.getLongExtra(KEY_ID, 0)
        mIsNearby = intent.getBooleanExtra(KEY_NEARBY, false)
        val title = findViewById<MJTitleBar>(R.id.title_bar)
        // The nearby list uses a fixed title; a region takes the passed name, or an empty title
        // when none was given.
        if (mIsNearby) title.setTitleText(R.string.nearby_ski) else title.setTitleText(intent.getStringExtra(KEY_NAME) ?: "")
        val statusLayout = findViewById<MJMultipleStatusLayout>(R.id.status_layout)
        val labelView = findViewById<TextView>(R.id.mLabelView)
        // For a region the label view is hidden, but it is still handed to the adapter below.
        if (!mIsNearby) {
            labelView.visibility = android.view.View.GONE
        }
        // Without a signed-in user the screen counts as not VIP, and the same value goes to both
        // the adapter and the view model.
        val isVip = AccountProvider.getInstance().currentUserInfo?.isVip == true
        mAdapter = SkiSpotAdapter(this)
        mAdapter.setIsNearby(mIsNearby)
        mAdapter.setLabelView(labelView)
        mAdapter.reset(isVip)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        // The adapter's scroll listener is added once here; the adapter lives for the whole screen
        // and is updated in place.
        recyclerView.addOnScrollListener(mAdapter.onScrollListener)
        mViewModel = ViewModelProviders.of(this).get(SkiSpotViewModel::class.java)
        mViewModel.setVipState(isVip)
        // Missing coordinate extras read back as -11111, the same value SkiActivity passes when it
        // has no saved location.
        mViewModel.setCityInfo(intent.getDoubleExtra(KEY_LAT, -11111.0), intent.getDoubleExtra(KEY_LON, -11111.0))
        mViewModel.mLiveData.observe(this, Observer<SkiSpot> { spot ->
            when {
                spot.isFailure -> statusLayout.showServerErrorView {
                    statusLayout.showLoadingView()
                    // Retry repeats the initial request, not the page that failed.
                    mViewModel.request(mIsNearby, mId, true, true)
                }
                spot.isEmpty -> statusLayout.showEmptyView()
                else -> {
                    statusLayout.showContentView()
                    mAdapter.update(spot)
                }
            }
        })
        statusLayout.showLoadingView()
        mViewModel.request(mIsNearby, mId, true, true)
        EventManager.getInstance().notifEvent(if (mIsNearby) EVENT_TAG2.MAIN_SERVICE_SKIINGLISTNEAR_PAGE_SW
        else EVENT_TAG2.MAIN_SERVICE_SKIINGLISTAREA_PAGE_SW)
    }

    /** Next page: of the inner list while [isInner], else of the farther resorts */
    fun requestMore(isInner: Boolean) {
        // The nearby flag and the id stay as onCreate set them; only the inner flag varies, and
        // the last argument is always false here.
        mViewModel.request(mIsNearby, mId, isInner, false)
    }
}
