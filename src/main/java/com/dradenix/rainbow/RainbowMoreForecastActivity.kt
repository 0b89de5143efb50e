/*
 * Lists the rainbow forecasts in one column, read from a RainbowForeViewModel tied to this
 * activity. load checks the network, shows the spinner and asks the view model for data. The
 * observer then hands the list to the adapter and picks the status view from the answer.
 */
package com.dradenix.rainbow

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJActivity
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.rainbow.data.RainbowForeData
import com.dradenix.rainbow.data.RainbowForeViewModel
import com.dradenix.rainbow.forecast.RainbowForecastAdapter
import com.dradenix.rainbow.view.RainbowForecastDecorator
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DeviceTool

/**
 * 彩虹预报: every forecast of the next hours, one row each.
 */
class RainbowMoreForecastActivity : MJActivity() {

    private lateinit var statusLayout: MJMultipleStatusLayout
    private lateinit var viewModel: RainbowForeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_list)
        findViewById<MJTitleBar>(R.id.title_bar).setTitleText(R.string.rainbow_title)
        statusLayout = findViewById(R.id.status_layout)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(RainbowForecastDecorator())
        // The adapter starts empty and is attached at once, so each answer only swaps its data.
        val adapter = RainbowForecastAdapter(null, false)
        recyclerView.adapter = adapter
        viewModel = ViewModelProviders.of(this).get(RainbowForeViewModel::class.java)
        // A null answer or a failed one shows the server error view with a retry. A successful
        // answer with a null or empty list shows the empty view, and any other answer shows the
        // list.
        viewModel.rainbows.observe(this, Observer<RainbowForeData> { data ->
            adapter.updateData(data?.rainbows, data?.success ?: false)
            when {
                data == null || !data.success -> statusLayout.showServerErrorView { load() }
                data.rainbows.isNullOrEmpty() -> statusLayout.showEmptyView()
                else -> statusLayout.showContentView()
            }
        })
        load()
    }

    private fun load() {
        // Without a network no request is made, and the retry button runs this check again.
        if (!DeviceTool.isConnected()) {
            statusLayout.showNoNetworkView { load() }
            return
        }
        statusLayout.showLoadingView()
        viewModel.requestData()
    }
}
