/*
 * Shows the snow record and history of one city, whose id and name arrive through start. The view
 * model publishes snow info to one observer, which shows an error view, an empty view or the
 * content; content goes to the adapter. The adapter's scroll listener is added to the list, and
 * requestHistory forwards to the view model with the stored city id.
 */
package com.dradenix.snow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJActivity
import com.dradenix.http.snow.bean.SnowMoreInfo
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.snow.adapter.SnowMoreAdapter
import com.dradenix.snow.viewmodel.SnowMoreViewModel
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar

/**
 * 积雪详情: the snow record of one city and its history, page by page.
 */
class SnowMoreActivity : MJActivity() {

    companion object {
        private const val KEY_CITY_ID = "city_id"
        private const val KEY_CITY_NAME = "city_name"

        @JvmStatic
        fun start(context: Context, cityId: Int, cityName: String?) {
            val intent = Intent(context, SnowMoreActivity::class.java)
            intent.putExtra(KEY_CITY_ID, cityId)
            intent.putExtra(KEY_CITY_NAME, cityName)
            context.startActivity(intent)
        }
    }

    private lateinit var mViewModel: SnowMoreViewModel
    private var mCityId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_list)
        // 0 when the extra is missing; that 0 is still used in the requests.
        mCityId = intent.getIntExtra(KEY_CITY_ID, 0)
        findViewById<MJTitleBar>(R.id.title_bar).setTitleText(intent.getStringExtra(KEY_CITY_NAME) ?: "")
        val statusLayout = findViewById<MJMultipleStatusLayout>(R.id.status_layout)
        val adapter = SnowMoreAdapter(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(adapter.onScrollListener)
        mViewModel = ViewModelProviders.of(this).get(SnowMoreViewModel::class.java)
        mViewModel.mLiveData.observe(this, Observer<SnowMoreInfo> { info ->
            when {
                // Only a failure that is not history-only shows the error view. A failed
                // history-only load falls through: it shows the empty view if isEmpty is set and
                // otherwise reaches adapter.update.
                info.isFailure && !info.isOnLyHistory -> statusLayout.showServerErrorView {
                    statusLayout.showLoadingView()
                    mViewModel.request(mCityId)
                }
                info.isEmpty -> statusLayout.showEmptyView(info.msg ?: "")
                else -> {
                    statusLayout.showContentView()
                    // The adapter gets each content result as it comes, both the first record and
                    // later history pages.
                    adapter.update(info)
                }
            }
        })
        statusLayout.showLoadingView()
        mViewModel.request(mCityId)
        // Counted once each time the screen is created.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_DETAILS_SW)
    }

    /** Next page of the city's snow history */
    fun requestHistory() {
        mViewModel.requestHistory(mCityId)
    }
}
