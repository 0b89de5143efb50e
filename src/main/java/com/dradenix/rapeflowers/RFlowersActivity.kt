package com.dradenix.rapeflowers

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJActivity
import com.dradenix.http.rapeflowers.RapeFlowersInfoResp
import com.dradenix.http.rapeflowers.RapeFlowersSpotResp
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.rapeflowers.viewmodel.RFlowersPageInfo
import com.dradenix.rapeflowers.viewmodel.RFlowersViewModel
import com.dradenix.router.MJRouter
import com.dradenix.router.annotation.Router
import com.dradenix.share.EventJumpTool
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageTool
import moji.com.mjweatherservicebase.card.RFlowersMapFragment
import moji.com.mjweatherservicebase.card.SpotJumpManager

/**
 * 油菜花: the rape flower map around the current city, the operation banner, the spots nearby with
 * their state and the provinces that have spots; a spot opens its detail, "more" the nearby spot
 * list and a province its spots.
 */
@Router(path = "rapeflowers/info")
class RFlowersActivity : MJActivity() {

    private val spots = ArrayList<RapeFlowersSpotResp.ListBean>()
    private val areas = ArrayList<RapeFlowersInfoResp.AreasBean>()
    private var cityId = 0L
    private var lat = -11111.0
    private var lon = -11111.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rflowers)
        findViewById<MJTitleBar>(R.id.title_bar).setTitleText(R.string.rapeflowers_type)
        val statusLayout = findViewById<MJMultipleStatusLayout>(R.id.status_layout)
        val mapFragment = supportFragmentManager.findFragmentById(R.id.rflowers_map_container) as? RFlowersMapFragment
                ?: RFlowersMapFragment().also {
                    supportFragmentManager.beginTransaction().add(R.id.rflowers_map_container, it).commit()
                }
        val bannerView = findViewById<ImageView>(R.id.rflowers_banner)
        val spotList = findViewById<RecyclerView>(R.id.recycler_view)
        spotList.layoutManager = LinearLayoutManager(this)
        spotList.isNestedScrollingEnabled = false
        spotList.adapter = SpotAdapter()

        val area = MJAreaManager.getCurrentArea()
        if (area == null) {
            statusLayout.showEmptyView()
            return
        }
        // The last location is used only for the located city; -11111 means none.
        cityId = area.cityId.toLong()
        if (area.isLocation) {
            HistoryLocationHelper.getHistoryLocation(this, MJLocationSource.AMAP_LOCATION)?.let {
                lat = it.latitude
                lon = it.longitude
            }
        }
        val viewModel = ViewModelProviders.of(this).get(RFlowersViewModel::class.java)
        viewModel.mLiveData.observe(this, Observer<RFlowersPageInfo> { page ->
            when {
                page.isFailure -> statusLayout.showServerErrorView {
                    statusLayout.showLoadingView()
                    viewModel.request(area, lat, lon)
                }
                page.isEmpty -> statusLayout.showEmptyView()
                else -> {
                    statusLayout.showContentView()
                    page.map?.let { mapFragment.setData(it, lat, lon) }
                    val banner = page.banner
                    if (banner == null) {
                        bannerView.visibility = View.GONE
                    } else {
                        bannerView.visibility = View.VISIBLE
                        ImageTool.loadImage(bannerView, banner.picture_path)
                        bannerView.setOnClickListener {
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_BANNER_CK)
                            EventJumpTool.processJump(banner.link_type, banner.link_sub_type, banner.link_param)
                        }
                    }
                    spots.clear()
                    page.info?.list?.let { spots.addAll(it) }
                    areas.clear()
                    page.info?.areas?.let { areas.addAll(it) }
                    spotList.adapter?.notifyDataSetChanged()
                }
            }
        })
        statusLayout.showLoadingView()
        viewModel.request(area, lat, lon)
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_PAGE_SW)
    }

    /** opens the spot list: the spots near the city, or those of the province [areaId] */
    private fun openSpotList(nearby: Boolean, areaId: Long, name: String?) {
        MJRouter.getInstance().build("rapeflowers/spot")
                .withLong(RapeFlowersSpotListActivity.KEY_ID, if (nearby) cityId else areaId)
                .withString(RapeFlowersSpotListActivity.KEY_NAME, name)
                .withBoolean(RapeFlowersSpotListActivity.KEY_NEARBY, nearby)
                .withDouble(RapeFlowersSpotListActivity.KEY_LAT, lat)
                .withDouble(RapeFlowersSpotListActivity.KEY_LON, lon)
                .start(this)
    }

    /**
     * One line a spot: its name and flower state, a tap opens the spot; then the line to more nearby
     * spots and one line a province with its number of spots.
     */
    private inner class SpotAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = spots.size + 1 + areas.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val textView = TextView(parent.context)
            val padding = DeviceTool.dp2px(16f)
            textView.setPadding(padding, padding / 2, padding, padding / 2)
            textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(textView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val textView = holder.itemView as TextView
            if (position == spots.size) {
                textView.setText(R.string.rflowers_more_nearby)
                textView.setOnClickListener {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_NEARMORE_CK)
                    openSpotList(true, 0, null)
                }
                return
            } else if (position > spots.size) {
                val province = areas[position - spots.size - 1]
                textView.text = getString(R.string.rflowers_area, province.provinceName ?: "", province.num)
                textView.setOnClickListener {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_LIST_CK)
                    openSpotList(false, province.provinceId.toLong(), province.provinceName)
                }
                return
            }
            val spot = spots[position]
            textView.text = "${spot.spot_name ?: ""}  ${spot.spot_state ?: ""}"
            textView.setOnClickListener {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_NEARPHOTO_CK)
                SpotJumpManager.openSpotDetailActivity(spot.spot_id)
            }
        }
    }
}
