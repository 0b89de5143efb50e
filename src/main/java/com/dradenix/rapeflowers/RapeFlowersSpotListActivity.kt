/*
 * Shows one page of rape-flower spots, either those near a city or those of a province, as chosen
 * by the intent extras. onCreate reads the extras and sets the title. It then wires the adapter
 * and its scroll listener into the list and hands the VIP state and coordinates to the view model.
 * Last, it observes the view model's LiveData and asks for the first page. Each posted result
 * switches the status layout to error, empty or content, and content pages are appended through
 * the adapter. The adapter calls requestMore for later pages, so it must be given this activity.
 */
package com.dradenix.rapeflowers

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.account.data.AccountProvider
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.rapeflowers.adapter.RFlowersSpotAdapter
import com.dradenix.rapeflowers.viewmodel.RFlowersSpotViewModel
import com.dradenix.router.annotation.Router
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar
import moji.com.mjweatherservicebase.list.BaseFlowersSpotListActivity
import moji.com.mjweatherservicebase.list.RFlowersSpot

/**
 * 油菜花景区列表: the spots near a city ([KEY_NEARBY], within 300 km first, then those beyond),
 * or the spots of the province [KEY_ID] titled [KEY_NAME].
 */
@Router(path = "rapeflowers/spot")
class RapeFlowersSpotListActivity : BaseFlowersSpotListActivity() {

    /**
     * Keys of the intent extras read in onCreate.
     */
    companion object {
        /** the city for the nearby list, the province (area id) for a region */
        const val KEY_ID = "id"
        const val KEY_NAME = "name"
        const val KEY_NEARBY = "is_nearby"
        const val KEY_LAT = "lat"
        const val KEY_LON = "lon"
    }

    private lateinit var mViewModel: RFlowersSpotViewModel
    private var mId = 0L
    private var mIsNearby = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rflowers_spot_list)
        // Both fall back when the extra is absent: id 0, and not nearby, which selects the
        // province list.
        mId = intent.getLongExtra(KEY_ID, 0)
        mIsNearby = intent.getBooleanExtra(KEY_NEARBY, false)
        val title = findViewById<MJTitleBar>(R.id.title_bar)
        if (mIsNearby) title.setTitleText(R.string.rflowers_spot_nearby) else title.setTitleText(intent.getStringExtra(KEY_NAME) ?: "")
        val statusLayout = findViewById<MJMultipleStatusLayout>(R.id.status_layout)
        // A missing user counts as not VIP. The adapter and the view model get the same flag, so
        // rows and requests agree.
        val isVip = AccountProvider.getInstance().currentUserInfo?.isVip == true
        val adapter = RFlowersSpotAdapter(this, mIsNearby)
        adapter.reset(isVip)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(adapter.onScrollListener)
        mViewModel = ViewModelProviders.of(this).get(RFlowersSpotViewModel::class.java)
        mViewModel.setVipState(isVip)
        // -11111.0 is passed for either coordinate the intent lacks.
        mViewModel.setCityInfo(intent.getDoubleExtra(KEY_LAT, -11111.0), intent.getDoubleExtra(KEY_LON, -11111.0))
        // Failure is tested before emptiness, so a result carrying both flags shows the error
        // view.
        mViewModel.mLiveData.observe(this, Observer<RFlowersSpot> { spot ->
            when {
                // Retry repeats the first request made below, after showing the loading view
                // again.
                spot.isFailure -> statusLayout.showServerErrorView {
                    statusLayout.showLoadingView()
                    mViewModel.request(mIsNearby, mId, true, true)
                }
                spot.isEmpty -> statusLayout.showEmptyView()
                else -> {
                    statusLayout.showContentView()
                    adapter.update(spot)
                }
            }
        })
        // Loading is shown before the first request, so the observer has a state to replace.
        statusLayout.showLoadingView()
        mViewModel.request(mIsNearby, mId, true, true)
        EventManager.getInstance().notifEvent(if (mIsNearby) EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSLISTNEAR_PAGE_SW
        else EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSLISTAREA_PAGE_SW)
    }

    /** Next page: of the near spots while [isInner], else of those beyond */
    fun requestMore(isInner: Boolean) {
        mViewModel.request(mIsNearby, mId, isInner, false)
    }
}
