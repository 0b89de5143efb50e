/*
 * Lists the spots around a city. LeafNearbyPresenter reports back through the Callback methods,
 * and this activity routes each of them to LeafNearbyAdapter after showing the content view. The
 * adapter supplies its own scroll listener, and requestOuter asks the presenter for the next outer
 * page. Subscribe events from EventBus are passed on to the adapter.
 */
package com.dradenix.redleaves

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.redleaves.entity.Spot
import com.dradenix.http.redleaves.entity.SubscribeEvent
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.redleaves.adapter.LeafNearbyAdapter
import com.dradenix.redleaves.data.NearbyData
import com.dradenix.redleaves.presenter.LeafNearbyPresenter
import com.dradenix.titlebar.MJTitleBar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 附近景点: the spots around a city, inner ones first, then pages of outer ones.
 */
class LeafNearbyActivity : LeafBaseActivity(), LeafNearbyPresenter.Callback {

    companion object {
        private const val KEY_CITY_ID = "city_id"
        private const val KEY_IS_LOCATION = "is_location"

        @JvmStatic
        fun start(context: Context, cityId: Int, isLocation: Boolean) {
            val intent = Intent(context, LeafNearbyActivity::class.java)
            intent.putExtra(KEY_CITY_ID, cityId)
            intent.putExtra(KEY_IS_LOCATION, isLocation)
            context.startActivity(intent)
        }
    }

    private lateinit var mStatusLayout: MJMultipleStatusLayout
    private lateinit var mAdapter: LeafNearbyAdapter
    private lateinit var mPresenter: LeafNearbyPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_list)
        val cityId = intent.getIntExtra(KEY_CITY_ID, 0)
        val isLocation = intent.getBooleanExtra(KEY_IS_LOCATION, false)
        findViewById<MJTitleBar>(R.id.title_bar).setTitleText(R.string.nearby_scene)
        mStatusLayout = findViewById(R.id.status_layout)
        // The adapter gets the same city id and location flag as the presenter's update call
        // below.
        mAdapter = LeafNearbyAdapter(this, cityId, isLocation)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        // Paging on scroll is handled by the listener the adapter supplies.
        recyclerView.addOnScrollListener(mAdapter.getOnScrollListener())
        mPresenter = LeafNearbyPresenter(this)
        mPresenter.update(cityId, isLocation)
        mStatusLayout.showLoadingView()
        // The first request and every retry below use request(1), while requestOuter uses
        // request(2).
        mPresenter.request(1)
    }

    override fun useEventBus(): Boolean = true

    /** Next page of the spots outside the city */
    fun requestOuter() {
        mPresenter.request(2)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribe(event: SubscribeEvent) {
        mAdapter.subscribe(event)
    }

    override fun onServerError() {
        // Any server failure, an outer page included, switches the status layout to the error
        // view, and its retry starts again from request(1).
        mStatusLayout.showServerErrorView { mStatusLayout.showLoadingView(); mPresenter.request(1) }
    }

    override fun onNoNet() {
        // Same as onServerError, with the no-network view.
        mStatusLayout.showNoNetworkView { mStatusLayout.showLoadingView(); mPresenter.request(1) }
    }

    override fun onDataEmpty() {
        mStatusLayout.showEmptyView()
    }

    override fun onDataInner(leafData: List<Spot>) {
        mStatusLayout.showContentView()
        mAdapter.upDataInner(leafData)
    }

    override fun onDataMore(leafData: List<Spot>) {
        mStatusLayout.showContentView()
        mAdapter.updateAreaScene(leafData)
        // The whole list is redrawn after the spots are handed over, as in LeafAreaSceneActivity.
        mAdapter.notifyDataSetChanged()
    }

    override fun onNoOuterData() {
        mStatusLayout.showContentView()
        // The content view is shown first, so the adapter can mark the lack of outer spots inside
        // the list.
        mAdapter.onNoOuterData()
    }

    override fun onOuterData(spots: NearbyData) {
        mStatusLayout.showContentView()
        mAdapter.updateOuterData(spots)
    }
}
