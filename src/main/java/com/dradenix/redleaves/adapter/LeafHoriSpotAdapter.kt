/*
 * Shows at most seven spots in a horizontal row, inflated from item_hori_spot. updateData stores
 * the list, city id and location flag together and then redraws. Each holder receives these along
 * with its position and the item count.
 */
package com.dradenix.redleaves.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.redleaves.entity.Spot
import com.dradenix.redleaves.R
import com.dradenix.redleaves.viewholder.LeafHoriSpotHolder
import kotlin.math.min

class LeafHoriSpotAdapter(context: Context) : RecyclerView.Adapter<LeafHoriSpotHolder>() {
    private var spots: MutableList<Spot>? = null
    private val inflater = LayoutInflater.from(context)
    private var isLocation = false
    private var cityId = 0
    /**
     * Capped count: 10 spots give 7 rows, 4 give 4, and a null or empty list gives 0.
     */
    override fun getItemCount(): Int {
        spots?.let {
            if (it.isNotEmpty()) {
                return min(it.size,7)
            }
        }
        return 0
    }

    fun updateData(cityID:Int,isLocation: Boolean, data: MutableList<Spot>) {
        this.cityId = cityID
        this.isLocation = isLocation
        spots = data
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: LeafHoriSpotHolder, position: Int) {
        // The itemCount passed here is the capped count, not the list size.
        holder.bindData(spots!![position], position, itemCount, cityId, isLocation)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeafHoriSpotHolder {
        val viewItem = inflater.inflate(R.layout.item_hori_spot, parent, false)
        return LeafHoriSpotHolder(viewItem)
    }

}
