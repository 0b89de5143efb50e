/*
 * Feeds a RecyclerView with a flat list of spots followed by one footer row, whose look depends on
 * a loading status. Inner spots arrive through upDataInner and outer spots through
 * updateOuterData. The footer asks the hosting LeafNearbyActivity for more outer data in two
 * cases: when it is tapped, or when scrolling stops with the footer fully visible. The status
 * value ties these together: 3 allows another request, 1 marks a request in flight, and 4 ends
 * paging.
 */
package com.dradenix.redleaves.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.redleaves.entity.Spot
import com.dradenix.http.redleaves.entity.SubscribeEvent
import com.dradenix.redleaves.LeafBaseActivity
import com.dradenix.redleaves.LeafNearbyActivity
import com.dradenix.redleaves.R
import com.dradenix.redleaves.data.NearbyData
import com.dradenix.redleaves.viewholder.LabelHolder
import com.dradenix.redleaves.viewholder.LeafSpotHolder
import com.dradenix.redleaves.viewholder.MoreHolder
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger

class LeafNearbyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>, View.OnClickListener {
    private var from: Int = 11
    private var cityId: Int = -11
    private var isLocation: Boolean = false
    private val inflater: LayoutInflater

    constructor(context: LeafBaseActivity, from: Int) {
        this.from = from
        inflater = LayoutInflater.from(context)
        this.context = context
    }

    private val spotList: MutableList<Spot> = ArrayList()
    /**
     * Index in spotList where the outer section begins. It stays -1 until an outer batch starting
     * with a label arrives, and it is passed to every spot holder on bind.
     */
    private var outerStartPosition = -1
    // 1: loading, 3: more outer data available, 4: no more data
    private var status = -1
    private val context: LeafBaseActivity

    constructor(context: LeafBaseActivity, cityId: Int, isLocation: Boolean, from: Int = 11) {
        this.cityId = cityId
        this.from = from
        this.isLocation = isLocation
        this.context = context
        inflater = LayoutInflater.from(context)
    }

    /**
     * Only requests data once scrolling stops, and only if the last completely visible row is the
     * footer and status is 3. Moving status to 1 first keeps a later idle event from requesting
     * again. The cast assumes the adapter lives inside LeafNearbyActivity.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (hasMore() && lastItemPosition + 1 == itemCount) {
                    refreshStatus(1)
                    (context as LeafNearbyActivity).requestOuter()
                }
            }
        }

    }

    fun getOnScrollListener(): RecyclerView.OnScrollListener {
        return scrollListener
    }

    private fun refreshStatus(status: Int) {
        this.status = status
        // The footer is always the last row, so only that row is redrawn.
        notifyItemChanged(itemCount - 1)
    }

    private fun setHasMore(hasMore: Boolean) {
        refreshStatus(if (hasMore) 3 else 4)
    }

    override fun getItemCount(): Int {
        // One extra row for the footer: with 3 spots the count is 4, and position 3 is the footer.
        return spotList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) {
            TYPE_INNER_MORE
        } else {
            // Other rows take their type from the spot itself, so label spots and regular spots
            // share one list.
            spotList[position].type
        }
    }

    fun hasMore(): Boolean {
        return status == 3
    }

    /**
     * Dispatches by holder class rather than by position. Anything that is not a label or footer
     * is treated as a spot row and receives the list size and outer start index along with its
     * spot.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LabelHolder) {
            holder.bindData(spotList[position])
        } else if (holder is MoreHolder) {
            holder.bindData(status)
        } else {
            (holder as LeafSpotHolder).bindData(spotList[position], from, position, spotList.size, cityId, isLocation, outerStartPosition)
        }
    }

    /**
     * Follows the same path as the scroll trigger, plus a statistics event. The id check limits
     * requests to clicks on the footer's mMoreView.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.mMoreView) {
            MJLogger.d("LeafNearbyAdapter", ":onclick ")
            status = 1
            notifyItemChanged(itemCount - 1)
            EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_NEARBY_LIST_OUT_CLICK)
            (context as LeafNearbyActivity).requestOuter()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            // All three label types use one layout with the same fixed text.
            TYPE_INNER_HEADER,
            TYPE_OUTER_LABEL,
            TYPE_NO_INNER_LABEL -> {
                view = inflater.inflate(R.layout.item_country_label, parent, false)
                view as TextView
                view.text = DeviceTool.getStringById(R.string.nearby_scene)
                holder = LabelHolder(view)
            }
            TYPE_INNER_MORE -> {
                view = inflater.inflate(R.layout.item_outer_more, parent, false)
                view.findViewById<TextView>(R.id.mMoreView).setOnClickListener(this)
                holder = MoreHolder(view)
            }
            else -> {
                // A from value of 12 selects a different spot layout; any other value uses the
                // country layout.
                if (from == 12) {
                    view = inflater.inflate(R.layout.item_jp_spot, parent, false)
                } else {
                    view = inflater.inflate(R.layout.item_country_spot, parent, false)
                }
                holder = LeafSpotHolder(view)
            }
        }
        return holder
    }

    /**
     * Appends spots and marks paging as finished, without sending a change notification.
     */
    fun updateAreaScene(data: List<Spot>) {
        spotList.addAll(data)
        status = 4
    }

    fun onNoOuterData() {
        status = 4
        notifyItemChanged(itemCount - 1)
    }

    /**
     * Appends inner spots and redraws the whole list.
     */
    fun upDataInner(data: List<Spot>) {
        status = TYPE_INNER_MORE
        spotList.addAll(data)
        notifyDataSetChanged()
    }

    fun subscribe(event: SubscribeEvent) {
        for (i in 0 until spotList.size) {
            val spot = spotList[i]
            // Every matching row is updated, not just the first. An unsubscribe event sets
            // sub_state to 1, and a subscribe event sets it to 0.
            if (spot?.attraction_id == event.mSpot.attraction_id) {
                spot?.sub_state = if (!event.subscribe) 1 else 0
                notifyItemChanged(i)
            }
        }
    }

    fun updateOuterData(data: NearbyData) {
        setHasMore(data.hasMore)
        // spots must be non-null and non-empty here. If the batch opens with an outer label, its
        // index is the current size: after 5 inner spots, outerStartPosition becomes 5.
        if (data.spots!![0].type == TYPE_OUTER_LABEL) {
            outerStartPosition = spotList.size
        }
        spotList.addAll(data.spots!!)
        notifyDataSetChanged()
    }

    companion object {
        const val TYPE_INNER_MORE = 1121
        const val TYPE_INNER_HEADER = 1
        const val TYPE_OUTER_LABEL = 4
        const val TYPE_NO_INNER_LABEL = 7
    }
}
