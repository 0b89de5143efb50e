/*
 * Shows at most seven SkiSpotResp.ListBean entries in a RecyclerView. updateData swaps the list
 * and refreshes the whole view. onCreateViewHolder inflates item_hori_area and gives each
 * SkiHoriNearHolder the city id and coordinates. onBindViewHolder passes that holder its entry,
 * its position and the capped count.
 */
package com.dradenix.redleaves.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.ski.SkiSpotResp
import com.dradenix.redleaves.viewholder.SkiHoriNearHolder
import com.dradenix.ski.R

class SkiInfoNearAdapter(context: Context, val mCityId: Long, private val lat: Double,
                         private val lon: Double) : RecyclerView.Adapter<SkiHoriNearHolder>() {

    private val inflater = LayoutInflater.from(context)
    private var data: MutableList<SkiSpotResp.ListBean>? = mutableListOf()

    override fun getItemCount(): Int {
        // Null or empty data gives 0; otherwise the size is capped, so 12 entries show 7 and 3
        // entries show 3.
        return if (data.isNullOrEmpty()) 0 else Math.min(data!!.size, 7)
    }

    /**
     * Replaces the current items with the list given, kept as given, not copied; a null argument
     * gives zero items.
     */
    fun updateData(data: MutableList<SkiSpotResp.ListBean>?) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SkiHoriNearHolder, position: Int) {
        // The non-null assertion holds because itemCount is 0 when data is null, and positions
        // stay below both the size and seven.
        holder.bindData(data!![position], position, itemCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkiHoriNearHolder {
        val view = inflater.inflate(R.layout.item_hori_area, parent, false)
        return SkiHoriNearHolder(view, mCityId, lat, lon)
    }

}
