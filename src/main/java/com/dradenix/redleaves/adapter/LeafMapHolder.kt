/*
 * Wraps a RedLeavesMapViewControl made for the given fragment, city and location flag, and binds
 * it to the item view once. Attach, detach, city updates and configuration changes are passed
 * straight through to it, so the holder's owner drives the map's lifecycle.
 */
package com.dradenix.redleaves.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.redleaves.control.RedLeavesMapViewControl

class LeafMapHolder(itemView: ViewGroup, parentFragment: Fragment, cityID: Int, isLocation: Boolean) : RecyclerView.ViewHolder(itemView) {
    private val mapControl = RedLeavesMapViewControl(parentFragment,cityID,isLocation)
    init {
        mapControl.onBindView(itemView)
    }

    fun attach() {
        mapControl.attach()
    }

    fun bind(mCityID: Int, mIsLocation: Boolean) {
        mapControl.updateCityID(mCityID ,mIsLocation)
    }

    fun detach() {
        mapControl.detach()
    }

    fun onConfigChange() {
        mapControl.onConfigChange()
    }

}
