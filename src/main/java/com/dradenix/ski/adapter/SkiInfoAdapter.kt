/*
 * Builds the ski page list from one SkiPageInfo. update() flattens the page's map, nearby, banner,
 * area and feedback parts into a row list, where each row carries a view type, and
 * onCreateViewHolder picks a layout and holder by that type. Map, nearby and banner rows get their
 * data when their holder is created, while area rows are rebound in onBindViewHolder. setCityId
 * should run before rows are created, because the holders receive the city id and coordinates when
 * they are constructed. The exposed scroll listener logs analytics events when the list settles,
 * using re-arming flags so each banner or feedback exposure is logged once.
 */
package com.dradenix.ski.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.EmptyHolder
import com.dradenix.http.ski.SkiInfoResp
import com.dradenix.redleaves.adapter.SkiFeedbackHolder
import com.dradenix.redleaves.adapter.SkiInfoNearHolder
import com.dradenix.ski.R
import com.dradenix.ski.SkiActivity
import com.dradenix.ski.viewmodel.SkiPageInfo
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger

class SkiInfoAdapter(val context: SkiActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflaterLazy = lazy { LayoutInflater.from(context) }
    //视图顺序变动，请更新顺序
    var mMapPos = 10
    /**
     * Adapter position of the banner row. The initial -2 is below every position the layout
     * manager reports, so recordRank never logs until update() finds a banner.
     */
    private var bannerPos = -2
    /**
     * Counts the rows added before the banner so bannerPos can be taken from it. For example, with
     * map and nearby rows present, the banner lands at position 2.
     */
    private var nextItemPos = 0
    private val items = ArrayList<SkiInfoResp.AreasBean>()
    private var pageInfo: SkiPageInfo? = null

    private var cityId = -1L
    private var lat: Double = -11111.0
    private var lon: Double = -11111.0


    /**
     * Re-arming flags: true means the next exposure may be logged. They are cleared after logging
     * and set again once the row leaves view.
     */
    private var rankReported = true
    private var feedbackReported = true

    private val feedbackHeightLazy = lazy {
        DeviceTool.getDeminVal(R.dimen.ski_feedback_h)
    }

    override fun getItemCount() = items.size

    /**
     * Region rows keep the type from the server bean, and any value other than the five constants
     * below falls through to SkiRegionHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SkiRegionHolder -> holder.update(items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View?
        when (viewType) {
            TYPE_NEARBY -> {
                view = inflater.inflate(R.layout.layout_ski_nearby, parent, false)
                // Data is bound here at creation rather than in onBindViewHolder, so a recycled
                // holder keeps the page data it was created with.
                return SkiInfoNearHolder(view, cityId, lat, lon).apply {
                    bind(pageInfo?.info)
                }
            }
            TYPE_BANNER -> {
                view = inflater.inflate(R.layout.layout_ski_banner, parent, false)
                return SkiBannerHolder(view).apply {
                    // Only a non-null banner makes update() add this row type, and pageInfo is set
                    // before rows exist, so both assertions hold for rows built by update().
                    update(pageInfo!!.banner!!)
                }
            }
            TYPE_MAP -> {
                view = inflater.inflate(R.layout.layout_ski_map, parent, false)
                return SkiMapHolder(view, context).apply {
                    // Kept so getMapBits can ask the map view for a share bitmap.
                    mapHolder = this
                    update(pageInfo?.map, lat, lon)
                }
            }
            TYPE_AREA_LABEL -> {
                view = inflater.inflate(R.layout.layout_ski_area_label, parent, false)
                return EmptyHolder(view)
            }
            TYPE_FEEDBACK -> {
                view = inflater.inflate(R.layout.layout_ski_feedback, parent, false)
                return SkiFeedbackHolder(view, context, cityId)
            }
            else -> {
                view = inflater.inflate(R.layout.layout_ski_region_item, parent, false)
                return SkiRegionHolder(view, lat, lon)
            }
        }

    }

    fun setCityId(id: Long, lat: Double, lon: Double) {
        this.cityId = id
        this.lat = lat
        this.lon = lon
    }

    fun update(page: SkiPageInfo) {
        pageInfo = page
        // Rows are appended in a fixed order: map, nearby, banner, area label followed by the
        // areas, then feedback. Each optional part is skipped when missing or empty.
        if (pageInfo?.map?.map != null && pageInfo?.map!!.success && pageInfo?.map!!.map.isNotEmpty()) {
            val areasBean = SkiInfoResp.AreasBean()
            areasBean.type = TYPE_MAP
            items.add(areasBean)
            nextItemPos++
        }

        if (pageInfo?.info != null && pageInfo?.info?.list != null && pageInfo?.info?.list!!.isNotEmpty()) {
            val areasBean = SkiInfoResp.AreasBean()
            areasBean.type = TYPE_NEARBY
            items.add(areasBean)
            nextItemPos++
        }

        if (pageInfo?.banner != null) {
            bannerPos = nextItemPos
            nextItemPos++
            val areasBean = SkiInfoResp.AreasBean()
            areasBean.type = TYPE_BANNER
            items.add(areasBean)
        }
        if (pageInfo?.info?.areas != null && pageInfo?.info!!.areas.isNotEmpty()) {
            val areasBean = SkiInfoResp.AreasBean()
            areasBean.type = TYPE_AREA_LABEL
            items.add(areasBean)
            // The label row is not counted here, but nextItemPos is only read for the banner,
            // which comes before it.
            nextItemPos += pageInfo?.info!!.areas.size
            items.addAll(pageInfo?.info!!.areas)
        }
        // The feedback row is always added last, which recordFeedback relies on when it compares
        // the last visible position with itemCount - 1.
        val areasBean = SkiInfoResp.AreasBean()
        areasBean.type = TYPE_FEEDBACK
        items.add(areasBean)
        notifyDataSetChanged()
    }

    private val inflater: LayoutInflater
        get() {
            return inflaterLazy.value
        }

    private var mapHolder: SkiMapHolder? = null

    fun getMapBits(callback: SkiActivity.ShareCallback) {
        // Does nothing when no map row has been created.
        mapHolder?.getShareBitmap(callback)
    }

    companion object {
        const val TYPE_NEARBY = 1
        const val TYPE_BANNER = 2
        const val TYPE_MAP = 3
        const val TYPE_AREA_LABEL = 4
        const val TYPE_FEEDBACK = 5
    }


    private var lastVisiblePos = 0
    private var firstVisiblePos = -1

    val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recordRank(layoutManager)
                recordFeedback(layoutManager)
            }
            // Positions are saved on every state change. An idle state with a larger first or last
            // index than the previous change counts as a page-up scroll.
            val lastPos = layoutManager.findLastVisibleItemPosition()
            val firstPos = layoutManager.findFirstVisibleItemPosition()
            if ((newState == 0) && (lastVisiblePos < lastPos || firstVisiblePos < firstPos)) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_PAGEUP_SD)
            }
            lastVisiblePos = lastPos
            firstVisiblePos = firstPos
        }
    }

    fun recordRank(layoutManager: LinearLayoutManager) {
        val firstPos = layoutManager.findFirstVisibleItemPosition()
        val lastPos = layoutManager.findLastVisibleItemPosition()
        // This is checked on every idle. The event is logged once each time the banner position
        // enters the visible range.
        if (firstPos <= bannerPos && lastPos >= bannerPos && rankReported) {
            MJLogger.d("SkiInfoAdapter", "onScrollStateChanged: $rankReported")
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_BANNER_SW)
            rankReported = false
        } else if (firstPos > bannerPos || lastPos < bannerPos) {
            rankReported = true
        }
    }

    fun recordFeedback(layoutManager: LinearLayoutManager) {
        val lastPos = layoutManager.findLastVisibleItemPosition()
        // Since feedback is the last row, this means the feedback row is at least partly on
        // screen.
        if (lastPos == itemCount - 1) {
            val firstView = layoutManager.findViewByPosition(lastPos)
            if (firstView != null) {
                val feedback = firstView.findViewById<View>(R.id.mFeedbackView)
                val location = IntArray(2)
                feedback.getLocationOnScreen(location)
                // Logs once when the view's screen y plus the feedback dimension height is above
                // context.bottom. The flag is re-armed when that edge reaches context.bottom again
                // or when the row scrolls out of view.
                if (location[1] + getFeedbackHeight() < context.bottom && feedbackReported) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_FEEDBACK_SW, "0")
                    feedbackReported = false
                } else if (location[1] + getFeedbackHeight() >= context.bottom) {
                    feedbackReported = true
                }
            }
        } else {
            feedbackReported = true
        }
    }

    private fun getFeedbackHeight(): Float {
        // Resolved from the dimension resource once, on first use.
        return feedbackHeightLazy.value
    }
}
