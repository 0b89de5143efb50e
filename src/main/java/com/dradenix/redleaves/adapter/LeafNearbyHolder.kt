/*
 * Binds one row that shows nearby spots in a horizontal list, or an empty view when there are
 * none. bind stores the city, location flag and spot list, and hands them to a LeafHoriSpotAdapter
 * created on first use. subscribeEvent later edits the stored spots in place and refreshes that
 * inner adapter.
 */
package com.dradenix.redleaves.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.redleaves.entity.Spot
import com.dradenix.http.redleaves.entity.SubscribeEvent
import com.dradenix.redleaves.LeafNearbyActivity
import com.dradenix.redleaves.R
import com.dradenix.redleaves.view.LeafTypeDecoration
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager

class LeafNearbyHolder(view: View) : RecyclerView.ViewHolder(view) {
    private var nearbyData: MutableList<Spot>? = null
    private var cityId: Int = 0
    private var isLocation: Boolean = false
    private val horiSpotAdapter by lazy {
        LeafHoriSpotAdapter(itemView.context)
    }

    init {
        // The horizontal layout, decoration and adapter are set once per holder; bind only swaps
        // data.
        itemView.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        itemView.findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(LeafTypeDecoration(0, false))
        itemView.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = horiSpotAdapter
    }

    fun bind(cityId: Int, isLocation: Boolean, nearbyData: MutableList<Spot>?) {
        this.nearbyData = nearbyData
        this.cityId = cityId
        this.isLocation = isLocation
        // Null and empty lists both show the empty view. INVISIBLE keeps the more button's space,
        // while GONE removes the list from the layout.
        if (nearbyData == null || nearbyData!!.isEmpty()) {
            itemView.findViewById<LinearLayout>(R.id.mEmptyView).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.mMoreView).visibility = View.INVISIBLE
            itemView.findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.mEmptyView).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.mMoreView).visibility = View.VISIBLE
            itemView.findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.VISIBLE
            // The listener reads the fields at click time, so it opens the activity for whichever
            // city was bound last.
            itemView.findViewById<TextView>(R.id.mMoreView).setOnClickListener {
                EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_NEARBY_ATTRACTIONS_CLICK, "0")
                LeafNearbyActivity.start(itemView.context, this.cityId, this.isLocation)
            }
            horiSpotAdapter.updateData(cityId, this.isLocation, nearbyData)
            // Holders are reused across rows, so the horizontal list is reset to its start instead
            // of keeping the previous row's scroll offset.
            itemView.findViewById<RecyclerView>(R.id.mRecyclerView).scrollToPosition(0)
            ((itemView.findViewById<RecyclerView>(R.id.mRecyclerView)).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        }
    }

    fun subscribeEvent(event: SubscribeEvent?) {
        val spot = event?.mSpot ?: return
        // Returns early when nothing is bound. Only the first spot with a matching id is changed,
        // using the same 1/0 mapping as the nearby list adapter, and then the whole inner adapter
        // redraws.
        if (nearbyData?.isEmpty() ?: true) return
        for (nearbySpot in nearbyData ?: ArrayList()) {
            if (nearbySpot?.attraction_id == spot?.attraction_id) {
                nearbySpot?.sub_state = if (!event.subscribe) 1 else 0
                horiSpotAdapter.notifyDataSetChanged()
                break
            }
        }
    }
}
