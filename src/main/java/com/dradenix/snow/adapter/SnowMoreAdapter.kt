/*
 * Lists a snow record's history as a paged RecyclerView with a detail row, one row per loaded
 * history entry and a footer. update stores the page info, appends each batch of entries and
 * derives the footer status. Once attached through onScrollListener, the scroll listener asks
 * SnowMoreActivity for the next batch when the footer is fully shown and more are expected.
 */
package com.dradenix.snow.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.snow.bean.SnowMoreInfo
import com.dradenix.http.snow.bean.SnowRecordHistory
import com.dradenix.http.snow.bean.SnowRecordInfo
import com.dradenix.redleaves.viewholder.SnowFeedFooter
import com.dradenix.snow.R
import com.dradenix.snow.SnowMoreActivity
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager

class SnowMoreAdapter(val context: SnowMoreActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater by lazy { LayoutInflater.from(context) }
    private var detailHolder: SnowDetailHolder? = null
    val detailBit: Bitmap? get() = detailHolder?.getShareBitmap()

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val manager = recyclerView.layoutManager as LinearLayoutManager
            val lastPosition = manager.findLastCompletelyVisibleItemPosition()
            // Status 1 is set before requesting, which makes hasMore false, so later stops can't
            // request again until update sets a new status.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && hasMore() && lastPosition + 1 == itemCount) {
                refreshStatus(1)
                context.requestHistory()
            }

            val last = manager.findLastVisibleItemPosition()

            // Fires the curve event when a stop shows rows further down than at the previous state
            // change. lastVisiblePos updates on every state change, so a drag that starts with row
            // 5 last and stops at row 8 fires it.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePos < last) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_DETAILSCURVEUP_SD)
            }

            lastVisiblePos = last
        }
    }

    val onScrollListener: RecyclerView.OnScrollListener
        get() = scrollListener

    /**
     * Before any page info there are no rows, and with no entries there is only the detail row.
     * Otherwise the rows are detail, entries and footer, so 3 entries give 5 rows with the footer
     * at 4.
     */
    override fun getItemCount(): Int = if (moreInfo == null) {
        0
    } else if (items.isEmpty()) {
        1
    } else {
        items.size + 2
    }

    override fun getItemViewType(position: Int): Int {
        // 首项为详情，末项为底部，new_year 为 1 的历史条目显示为标签
        return if (position == 0) TYPE_DETAIL
        else if (position == itemCount - 1) TYPE_FOOTER
        else if (items[position - 1].new_year == 1) TYPE_LABEL
        else TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SnowDetailHolder -> {
            }
            is SnowMoreHolder -> {
                holder.update(items[position - 1])
            }
            is EmptyHolder -> {
                holder.update(items[position - 1])
            }
            is SnowFeedFooter -> {
                holder.update(footerStatus)
            }
        }
    }

    private var lastVisiblePos = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_DETAIL -> {
                val view = inflater.inflate(R.layout.layout_snow_detail, parent, false)
                // The detail row is filled only here, with the moreInfo current at creation, and
                // binding never refreshes it. moreInfo is non-null whenever getItemCount allows
                // rows.
                detailHolder = SnowDetailHolder(view, true)
                detailHolder!!.apply {
                    update(moreInfo!!.info)
                }
            }
            TYPE_ITEM -> {
                val root = inflater.inflate(R.layout.layout_snow_more, parent, false)
                SnowMoreHolder(root)
            }
            TYPE_LABEL -> {
                val root = inflater.inflate(R.layout.layout_more_label, parent, false)
                EmptyHolder(root)
            }
            else -> {
                val footer = inflater.inflate(R.layout.snow_feed_footer, parent, false)
                SnowFeedFooter(footer)
            }
        }
    }

    /**
     * 4 means no more entries, and 1 is set just before a request; 3 allows another load.
     */
    fun hasMore() = !(footerStatus == 4 || footerStatus == 1)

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
     * Overwrites any status, including the 1 set before a request, which re-enables loading when
     * has_more is 1.
     */
    private fun updateStatus(info: SnowRecordHistory?) {
        footerStatus = info?.let {
            if (it.list == null
                    || it.has_more != 1
                    || it.list.isEmpty())
                4
            else 3
        } ?: 4
    }

    /**
     * Entries are appended, never cleared, so each call adds a page. A history-only result keeps
     * the earlier moreInfo, and if none was stored yet the list stays empty.
     */
    fun update(t: SnowMoreInfo) {
        if (!t.isOnLyHistory) {
            moreInfo = t
        }
        val info = t.history
        if (info?.list?.isNotEmpty() == true) {
            items.addAll(t.history.list)
        }
        updateStatus(t.history)
        notifyDataSetChanged()
    }

    private var moreInfo: SnowMoreInfo? = null
    private var footerStatus = 3
    private val items = mutableListOf<SnowRecordInfo.HistoriesBean>()

    companion object {
        const val TYPE_DETAIL = 6
        const val TYPE_ITEM = 5
        const val TYPE_LABEL = 7
        const val TYPE_FOOTER = 9
    }
}
