/*
 * Lists the country's spots page by page and searches them by keyword. LeafCountryPresenter does
 * the requests and reports back through the Callback methods, which this activity maps onto the
 * status layout and LeafSpotAdapter. Scrolling to the last row asks the presenter for more, typing
 * is forwarded to it as it happens, and subscribe events from EventBus are passed on to the
 * adapter. Errors replace the whole screen only while the list has at most one row; otherwise they
 * go to the adapter's status.
 */
package com.dradenix.redleaves

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.redleaves.entity.SubscribeEvent
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.redleaves.adapter.LeafSpotAdapter
import com.dradenix.redleaves.data.CountryData
import com.dradenix.redleaves.presenter.LeafCountryPresenter
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DeviceTool
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 全国景点: the country's spots page by page, with a keyword search over them.
 */
class LeafCountryActivity : LeafBaseActivity(), LeafCountryPresenter.Callback {

    companion object {
        private const val KEY_CITY_ID = "city_id"
        private const val KEY_IS_LOCATION = "is_location"

        @JvmStatic
        fun start(context: Context, cityId: Int, isLocation: Boolean) {
            val intent = Intent(context, LeafCountryActivity::class.java)
            intent.putExtra(KEY_CITY_ID, cityId)
            intent.putExtra(KEY_IS_LOCATION, isLocation)
            context.startActivity(intent)
        }
    }

    private lateinit var mStatusLayout: MJMultipleStatusLayout
    private lateinit var mAdapter: LeafSpotAdapter
    private lateinit var mPresenter: LeafCountryPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_scene_search)
        val cityId = intent.getIntExtra(KEY_CITY_ID, 0)
        val isLocation = intent.getBooleanExtra(KEY_IS_LOCATION, false)
        findViewById<MJTitleBar>(R.id.view_spot_search_title).setTitleText(R.string.leaf_cn_top)
        mStatusLayout = findViewById(R.id.status_layout)
        mAdapter = LeafSpotAdapter(this, LeafSpotAdapter.SPOT_FROM_COUNTRY)
        // The same city id and location flag go to the adapter here and to the presenter below, so
        // both must be given the same pair.
        mAdapter.updateCityID(cityId, isLocation)
        val recyclerView = findViewById<RecyclerView>(R.id.red_leaves_search_recycler_view)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The next page is asked for once the footer is in sight and more may follow.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mAdapter.hasMore()
                        && layoutManager.findLastVisibleItemPosition() == mAdapter.itemCount - 1) {
                    // The adapter's status is set to 1 before the request leaves. The same
                    // request("") serves the first load and later pages, so which page comes back
                    // is up to the presenter.
                    mAdapter.refreshStatus(1)
                    mPresenter.request("")
                }
            }
        })
        val fakeInput = findViewById<View>(R.id.fake_input_layout)
        val searchInput = findViewById<EditText>(R.id.view_spot_search)
        val clearButton = findViewById<ImageView>(R.id.clear_input)
        // The placeholder is hidden and the real field takes focus with the keyboard up, so the
        // first tap starts typing.
        fakeInput.setOnClickListener {
            fakeInput.visibility = View.GONE
            searchInput.requestFocus()
            DeviceTool.showKeyboard(searchInput)
        }
        clearButton.setOnClickListener { searchInput.setText("") }
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Every edit, clearing included, goes to the presenter with null read as ""; the
                // clear button shows only while there is text.
                clearButton.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                mPresenter.afterTextChanged(s?.toString() ?: "")
            }
        })
        // The scroll listener and text watcher above read mPresenter only when they fire, so it
        // has to be assigned within onCreate, before any user input or scrolling can reach them.
        mPresenter = LeafCountryPresenter(this)
        mPresenter.updateCityID(cityId, isLocation)
        mStatusLayout.showLoadingView()
        mPresenter.request("")
    }

    override fun useEventBus(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribe(event: SubscribeEvent) {
        mAdapter.subscribe(event)
    }

    override fun onServerError() {
        // More than one row means data is already shown, so only the adapter's status changes (to
        // 3) and the list stays; otherwise the full-screen error offers a retry of request("")
        // under the loading view.
        if (mAdapter.itemCount > 1) {
            mAdapter.refreshStatus(3)
        } else {
            mStatusLayout.showServerErrorView { mStatusLayout.showLoadingView(); mPresenter.request("") }
        }
    }

    override fun onNoNet() {
        // Same split as onServerError, with the no-network view in place of the server error.
        if (mAdapter.itemCount > 1) {
            mAdapter.refreshStatus(3)
        } else {
            mStatusLayout.showNoNetworkView { mStatusLayout.showLoadingView(); mPresenter.request("") }
        }
    }

    override fun onDataEmpty() {
        mStatusLayout.showEmptyView()
    }

    override fun onDataReady(leafData: CountryData) {
        mStatusLayout.showContentView()
        mAdapter.updateData(leafData)
    }

    override fun onDataNoMore() {
        mAdapter.onNoMore()
    }

    override fun onSwitchList() {
        mStatusLayout.showContentView()
        mAdapter.switchList()
    }

    override fun onSearchEmpty() {
        // Unlike onDataEmpty, an empty search shows its own icon and texts.
        mStatusLayout.showStatusView(R.drawable.view_icon_empty, getString(R.string.very_sorry), getString(R.string.no_search_data))
    }

    override fun onSearchResult(data: CountryData) {
        mStatusLayout.showContentView()
        // A null spot list is shown as an empty result.
        mAdapter.setSearchData(data.spots ?: emptyList())
    }
}
