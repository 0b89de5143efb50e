/*
 * Shows one ski resort's details for the id passed to start. onCreate observes two LiveData of
 * SkiDetailsViewModel: a page state that drives the status layout, and the detail data that fills
 * the title and the text fields. It then requests the data once.
 */
package com.dradenix.ski

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.base.MJActivity
import com.dradenix.http.ski.SkiingDetailResp
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.ski.viewmodel.SkiDetailsViewModel
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar

/**
 * 雪场详情: name, description, slopes, price and traffic of one ski resort.
 */
class SkiDetailsActivity : MJActivity() {

    companion object {
        private const val KEY_SKIING_ID = "skiing_id"

        @JvmStatic
        fun start(context: Context, skiingId: Int) {
            val intent = Intent(context, SkiDetailsActivity::class.java)
            intent.putExtra(KEY_SKIING_ID, skiingId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ski_details)
        // A missing extra gives id 0, which is still requested.
        val skiingId = intent.getIntExtra(KEY_SKIING_ID, 0)
        val titleBar = findViewById<MJTitleBar>(R.id.title_bar)
        val statusLayout = findViewById<MJMultipleStatusLayout>(R.id.status_layout)
        val viewModel = ViewModelProviders.of(this).get(SkiDetailsViewModel::class.java)
        // Any state other than loading or content, ERROR included, shows the server error view,
        // and its retry requests the same id again.
        viewModel.mUiStatus.observe(this, Observer<UiStatus> { status ->
            when (status) {
                UiStatus.LOADING -> statusLayout.showLoadingView()
                UiStatus.CONTENT -> statusLayout.showContentView()
                else -> statusLayout.showServerErrorView { viewModel.requestData(skiingId) }
            }
        })
        // A null name, slope count, price or traffic becomes an empty string, so the text does not
        // read "null"; the description is set as it comes.
        viewModel.mData.observe(this, Observer<SkiingDetailResp> { detail ->
            titleBar.setTitleText(detail.skiingName ?: "")
            findViewById<TextView>(R.id.ski_detail_desc).text = detail.desc
            findViewById<TextView>(R.id.ski_detail_slipway).text = getString(R.string.ski_detail_slipway, detail.slipWayNum ?: "")
            findViewById<TextView>(R.id.ski_detail_price).text = getString(R.string.ski_detail_price, detail.price ?: "")
            findViewById<TextView>(R.id.ski_detail_traffic).text = getString(R.string.ski_detail_traffic, detail.traffic ?: "")
        })
        viewModel.requestData(skiingId)
        // The page event is sent on every creation, including when the activity is recreated.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGDETAILS_PAGE_SW)
    }
}
