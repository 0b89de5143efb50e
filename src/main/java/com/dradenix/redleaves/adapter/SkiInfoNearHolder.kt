/*
 * Drives a section that holds an empty view, a more view and a nested list of nearby spots. init
 * attaches a SkiInfoNearAdapter and a scroll listener to the nested list. bind switches between
 * the empty state and the list state. In the list state, the more view opens SkiSpotActivity with
 * the holder's city id and coordinates.
 */
package com.dradenix.redleaves.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.ski.SkiInfoResp
import com.dradenix.ski.R
import com.dradenix.ski.SkiSpotActivity
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager

class SkiInfoNearHolder(view: View, val mCityId: Long, private val lat: Double, private val lon: Double) : RecyclerView.ViewHolder(view) {

    /**
     * Built on first access, which happens in init, with the item view's context.
     */
    private val adapter: SkiInfoNearAdapter by lazy {
        val context = itemView.context
        SkiInfoNearAdapter(context, mCityId, lat, lon)
    }

    init {
        itemView.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        itemView.findViewById<RecyclerView>(R.id.mRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only the idle state reports, so the event fires once each time scrolling comes
                // to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_NEARPHOTO_SD)
                }
            }
        })
    }

    fun bind(nearbyData: SkiInfoResp?) {
        // A null response, a null list or an empty list all show the empty state. The more view
        // uses INVISIBLE so it keeps its space, while the list is removed with GONE.
        if (nearbyData?.list.isNullOrEmpty()) {
            itemView.findViewById<LinearLayout>(R.id.mEmptyView).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.mMoreView).visibility = View.INVISIBLE
            itemView.findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.mEmptyView).visibility = View.GONE
            // Shown only at seven or more entries, the adapter's cap, so 5 entries hide it and 12
            // entries show it while the list shows 7.
            itemView.findViewById<TextView>(R.id.mMoreView).visibility = if (nearbyData!!.list?.size!! >= 7) View.VISIBLE else View.INVISIBLE
            itemView.findViewById<RecyclerView>(R.id.mRecyclerView).visibility = View.VISIBLE
            // The listener is set again on each bind, so it always uses the holder's city id and
            // coordinates; the event is sent with the argument "0".
            itemView.findViewById<TextView>(R.id.mMoreView).setOnClickListener {
                SkiSpotActivity.start(itemView.context, mCityId, null, true, lat, lon)
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_NEARMORE_CK, "0")
            }
            // The adapter's items are replaced, so binding again shows the new list.
            adapter.updateData(nearbyData.list)
        }

    }
}
