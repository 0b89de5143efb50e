/*
 * Shows two rows, a map built from a JpMapResult and then a list of Spot entries. updateData
 * rebuilds the type set and the spot list and calls notifyDataSetChanged. Before its first call
 * the set is empty, so no holder is created or bound while mMapData is still uninitialised.
 */
package com.dradenix.redleaves.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.redleaves.entity.JpMapResult
import com.dradenix.http.redleaves.entity.Spot
import com.dradenix.redleaves.R

class JpLeafAdapter(private val mContext: Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds a copy of the last list given to updateData; the country holder is bound to this same
     * list object.
     */
    private val spots = mutableListOf<Spot>()
    private val mViewType by lazy { mutableSetOf<Int>() }
    private lateinit var mMapData: JpMapResult

    companion object {
        const val TYPE_LEAF_MAP = 14
        const val TYPE_COUNTRY = 17
    }

    override fun getItemCount(): Int {
        return mViewType.size
    }

    override fun getItemViewType(position: Int): Int {
        return mViewType.elementAt(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is LeafJpMapHolder -> holder.bind(mMapData)
            is LeafCountryHolder -> holder.bind(spots)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_LEAF_MAP) {
            val itemView = mInflater.inflate(R.layout.layout_leaf_jp_map, parent, false)
            return LeafJpMapHolder(itemView)
        } else {
            val itemView = mInflater.inflate(R.layout.layout_leaf_country, parent, false)
            return LeafCountryHolder(itemView, 33)
        }
    }

    fun updateData(data: List<Spot>, mapData: JpMapResult) {
        // Cleared and refilled in map-then-country order, so the map is always position 0 and the
        // list position 1.
        mViewType.clear()
        this.mMapData = mapData
        mViewType.add(TYPE_LEAF_MAP)
        spots.clear()
        spots.addAll(data)
        mViewType.add(TYPE_COUNTRY)
        notifyDataSetChanged()
    }

    /**
     * Lazy, so declaring it below onCreateViewHolder is fine; it resolves on the first holder
     * creation.
     */
    private val mInflater: LayoutInflater by lazy {
        LayoutInflater.from(mContext.context)
    }

}
