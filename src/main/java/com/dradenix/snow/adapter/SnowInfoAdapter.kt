/*
 * Shows a snow record page as a RecyclerView list. update picks the rows from a SnowPageInfo:
 * detail, banner, map, rank and activity, each at most once and in that order. onCreateViewHolder
 * keeps the detail and map holders so share bitmaps can be taken from them. onBindViewHolder fills
 * rows from the stored page and records where the rank, activity and map rows sit. Once attached
 * through onScrollListener, the scroll listener uses those positions to fire a statistics event
 * when the rank or activity label rises past a line near the screen bottom.
 */
package com.dradenix.snow.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.redleaves.viewholder.SnowFeedFooter
import com.dradenix.snow.R
import com.dradenix.snow.SnowRecordActivity
import com.dradenix.snow.viewmodel.SnowPageInfo
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger

class SnowInfoAdapter(val context: SnowRecordActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater by lazy { LayoutInflater.from(context) }
    /**
     * Row types in display order: Kotlin's mutableSetOf keeps insertion order, so
     * elementAt(position) gives a row's type, the set size is the row count, and a type can't
     * appear twice.
     */
    private val itemTypes = mutableSetOf<Int>()
    /**
     * Hold the most recently created detail and map holders, which supply the share bitmaps; each
     * stays null until such a row has been created.
     */
    private var detailHolder: SnowDetailHolder? = null
    private var mapHolder: SnowMapHolder? = null
    val detailBit: Bitmap? get() = detailHolder?.getShareBitmap()
    /**
     * If no map row has been created yet, nothing happens and the callback is never invoked.
     */
    fun getMapBits(callback: SnowRecordActivity.ShareCallback) {
        mapHolder?.getShareBitmap(callback)
    }

    private var pageInfo: SnowPageInfo? = null
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val manager = recyclerView.layoutManager as LinearLayoutManager
            val lastPosition = manager.findLastCompletelyVisibleItemPosition()
            val first = manager.findFirstVisibleItemPosition()
            val last = manager.findLastVisibleItemPosition()
            // Label checks run only once scrolling has stopped, so positions passed during a fling
            // are never measured.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkTopPileUp(first, last, manager)
                checkActivityPileUp(first, last, manager)
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && hasMore() && lastPosition + 1 == itemCount) {
            }
        }
    }

    /**
     * Fires the activity event when the label's on-screen y is above context.getBottom() minus
     * labelOffset. isActivityUp acts as a latch: firing clears it, and it is set again when the
     * row leaves the visible range or the label drops back to or below the line. Example: bottom
     * 2000 and offset 100 put the line at 1900. A stop at y 1850 fires once, a later stop at 1700
     * doesn't fire, and a stop at 1950 re-arms the latch.
     */
    private fun checkActivityPileUp(first: Int, last: Int, manager: LinearLayoutManager) {
        // Until an activity row is bound, activityPos is -2, which is below every returned
        // position including -1 for none, so this branch only keeps the latch armed.
        if (first > activityPos || last < activityPos) {
            isActivityUp = true
        } else {
            val view = manager.findViewByPosition(activityPos)
            view?.let {
                val labelView = it.findViewById<View>(R.id.label)
                val location = intArrayOf(0, 0)
                labelView.getLocationOnScreen(location)
                val y = location[1]
                if (y < context.getBottom() - labelOffset && isActivityUp) {
                    MJLogger.d("SnowInfoAdapter", "onScrollStateChanged2222: ${isActivityUp}")
                    isActivityUp = false
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_ACTIVITY_SW)
                } else if (y >= context.getBottom() - labelOffset) {
                    isActivityUp = true
                }
            }
        }
    }

    /**
     * Applies the same latch logic as checkActivityPileUp to the rank row's label, using isTopUp
     * and the top event.
     */
    private fun checkTopPileUp(first: Int, last: Int, manager: LinearLayoutManager) {
        if (first > rankPos || last < rankPos) {
            isTopUp = true
        } else {
            val view = manager.findViewByPosition(rankPos)
            view?.let {
                val labelView = it.findViewById<View>(R.id.label)
                val location = intArrayOf(0, 0)
                labelView.getLocationOnScreen(location)
                val y = location[1]
                if (y < context.getBottom() - labelOffset && isTopUp) {
                    MJLogger.d("SnowInfoAdapter", "onScrollStateChanged: ${isTopUp}")
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_TOP_SW)
                    isTopUp = false
                } else if (y >= context.getBottom() - labelOffset) {
                    isTopUp = true
                }
            }
        }
    }

    val onScrollListener: RecyclerView.OnScrollListener
        get() = scrollListener

    override fun getItemCount(): Int = itemTypes.size
    private var isTopUp = true
    private var isActivityUp = true
    /**
     * Offset subtracted from context.getBottom() to place the line a label must rise above, read
     * from the snow_rank_label dimension.
     */
    private var labelOffset = DeviceTool.getDeminVal(R.dimen.snow_rank_label)
    var mMapPos = 10
    /**
     * -2 means the row hasn't been bound yet; see the scroll checks.
     */
    private var rankPos = -2
    private var activityPos = -2
    override fun getItemViewType(position: Int): Int = itemTypes.elementAt(position)
    /**
     * Holders are filled here with the current page data; binding also records positions used by
     * the scroll checks and the map.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SnowDetailHolder -> {
                holder.update(pageInfo?.info)
            }
            is SnowBannerHolder -> {
                pageInfo?.banner?.let { holder.update(it) }
            }
            is SnowRankHolder -> {
                // Records where the rank row landed so checkTopPileUp can look up its view by
                // position.
                rankPos = position
                holder.update(pageInfo?.info?.ranks)
            }
            is SnowActivityHolder -> {
                activityPos = position
                pageInfo?.activity?.let { holder.update(it) }
            }
            is FeedHolder -> {
                holder.update(position)
            }
            is EmptyHolder -> {

            }
            is SnowFeedFooter -> {
                holder.update(footerStatus)
            }
            is SnowMapHolder -> {
                mMapPos = position
                holder.update(pageInfo?.map)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_DETAIL -> {

                val view = inflater.inflate(R.layout.layout_snow_detail, parent, false)
                detailHolder = SnowDetailHolder(view, false)
                detailHolder!!
            }
            TYPE_BANNER -> {
                val inflate = inflater.inflate(R.layout.layout_snow_banner, parent, false)
                SnowBannerHolder(inflate)
            }
            TYPE_MAP -> {
                val inflate = inflater.inflate(R.layout.layout_snow_map, parent, false)
                mapHolder = SnowMapHolder(inflate, context)
                mapHolder!!
            }
            TYPE_RANK -> {
                val inflate = inflater.inflate(R.layout.layout_snow_rank, parent, false)
                SnowRankHolder(inflate)
            }
            TYPE_ACTIVITY -> {
                val inflate = inflater.inflate(R.layout.layout_snow_activity, parent, false)
                SnowActivityHolder(inflate)
            }
            TYPE_FEED_1 -> {
                val view: View = inflater.inflate(R.layout.layout_feed_img1, parent, false)
                FeedHolder(view)
            }
            TYPE_FEED_LABEL -> {
                val inflate = inflater.inflate(R.layout.layout_feed_label, parent, false)
                EmptyHolder(inflate)
            }
            TYPE_FEED_3 -> {
                val view: View = inflater.inflate(R.layout.layout_feed_img3, parent, false)
                FeedHolder(view)
            }
            else -> {
                val footer: View = inflater.inflate(R.layout.snow_feed_footer, parent, false)
                SnowFeedFooter(footer)
            }
        }
    }

    /**
     * The map holder is told each time its row's view is attached to the window.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is SnowMapHolder -> {
                holder.attach()
            }
        }
        super.onViewAttachedToWindow(holder)
    }

    fun hasMore() = true

    /**
     * 刷新列表底部FOOTER的状态
     *
     * @param status
     */
    fun refreshStatus(status: Int) {
        footerStatus = status
        notifyItemChanged(itemCount - 1)
    }

    /**
     * Replaces the page and rebuilds the row list from scratch, so a row whose data is now missing
     * disappears.
     */
    fun update(t: SnowPageInfo) {
        this.pageInfo = t
        itemTypes.clear()
        val info = t.info
        // With city info, the detail row is always shown. Without it, or with no info at all, it
        // is shown only when histories is a non-null empty list. E.g. cityinfo null with histories
        // [] shows it; cityinfo null with histories null hides it.
        if (info?.cityinfo == null) {
            if (info?.histories != null && info.histories.isEmpty()) {
                itemTypes.add(TYPE_DETAIL)
            }
        } else {
            itemTypes.add(TYPE_DETAIL)
        }

        t.banner?.let {
            itemTypes.add(TYPE_BANNER)
        }
        itemTypes.add(TYPE_MAP)
        if (t.info.ranks?.isNotEmpty() == true) {
            itemTypes.add(TYPE_RANK)
        }
        t.activity?.let {
            itemTypes.add(TYPE_ACTIVITY)
        }
        notifyDataSetChanged()
        return
    }

    private var footerStatus = 3

    /**
     * These are view type ids; the display order comes from insertion order in update, not from
     * these numbers.
     */
    companion object {
        const val TYPE_DETAIL = 1
        const val TYPE_BANNER = 2
        const val TYPE_MAP = 3
        const val TYPE_RANK = 4
        const val TYPE_ACTIVITY = 5
        const val TYPE_FEED_1 = 6
        const val TYPE_FEED_LABEL = 7
        const val TYPE_FEED_3 = 8
        const val TYPE_FOOTER = 9
    }
}
