/*
 * Loads the spots of one Japanese prefecture through AreaSceneViewModel and lists them with a
 * LeafNearbyAdapter. The view model's LiveData is observed before the first request goes out, and
 * every result runs through the same three-way check. A null result means failure and offers a
 * retry, an empty attraction list shows the empty view, and anything else fills the adapter.
 */
package com.dradenix.redleaves

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.redleaves.entity.JpMapResult
import com.dradenix.http.redleaves.entity.RLSearchResponse
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.redleaves.adapter.LeafNearbyAdapter
import com.dradenix.redleaves.adapter.LeafSpotAdapter
import com.dradenix.redleaves.presenter.AreaSceneViewModel
import com.dradenix.titlebar.MJTitleBar

/**
 * 地区景点: the spots of one Japanese prefecture.
 */
class LeafAreaSceneActivity : LeafBaseActivity() {

    companion object {
        private const val KEY_AREA = "area"

        @JvmStatic
        fun start(context: Context, area: JpMapResult.AreaInfoBean.ChildsBean) {
            val intent = Intent(context, LeafAreaSceneActivity::class.java)
            intent.putExtra(KEY_AREA, area)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_list)
        // A missing extra leaves area null, giving an empty title and an areaId of 0.
        val area = intent.getParcelableExtra<JpMapResult.AreaInfoBean.ChildsBean>(KEY_AREA)
        findViewById<MJTitleBar>(R.id.title_bar).setTitleText(area?.areaName ?: "")
        val statusLayout = findViewById<MJMultipleStatusLayout>(R.id.status_layout)
        val adapter = LeafNearbyAdapter(this, LeafSpotAdapter.SPOT_FROM_AREA_SCENE)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The ViewModel comes from ViewModelProviders for this activity, yet onCreate still issues
        // a new request each time it runs.
        val viewModel = ViewModelProviders.of(this).get(AreaSceneViewModel::class.java)
        val areaId = area?.areaId ?: 0
        viewModel.mLiveData.observe(this, Observer<RLSearchResponse> { result ->
            when {
                // Retry shows loading and asks again; the reply comes back through this same
                // observer.
                result == null -> statusLayout.showServerErrorView {
                    statusLayout.showLoadingView()
                    viewModel.request(areaId)
                }
                result.attractions.isNullOrEmpty() -> statusLayout.showEmptyView()
                else -> {
                    statusLayout.showContentView()
                    adapter.updateAreaScene(result.attractions)
                    // The whole list is redrawn after the spots are handed over.
                    adapter.notifyDataSetChanged()
                }
            }
        })
        statusLayout.showLoadingView()
        viewModel.request(areaId)
    }
}
