/*
 * Shows a labelled section holding a horizontal list of spots, fed to a LeafSpotAdapter that is
 * built lazily with the same from value. When from is 33, the more button is hidden and the
 * leaft_jp_top label is used. Any other value shows the button, which logs an event and opens
 * LeafCountryActivity with the city id and location flag from the last three-argument bind.
 * subscribeEvent changes one spot's state in place and redraws the list.
 */
package com.dradenix.redleaves.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.redleaves.entity.Spot
import com.dradenix.http.redleaves.entity.SubscribeEvent
import com.dradenix.redleaves.LeafCountryActivity
import com.dradenix.redleaves.R
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool

class LeafCountryHolder(view: View, private val from: Int) : RecyclerView.ViewHolder(view) {
    /**
     * These keep their defaults until the three-argument bind runs. The more button reads them
     * when clicked, so it uses the latest values.
     */
    private var cityID = 0
    private var isLocation = false
    private val adapterLazy = lazy {
        LeafSpotAdapter(itemView.context, from)
    }
    private var countryData: List<Spot>? = null

    init {
        view.findViewById<RecyclerView>(R.id.mSpotView).apply {
            adapter = spotAdapter
        }
        if (from == 33) {
            view.findViewById<TextView>(R.id.mMoreView).apply {
                visibility = View.GONE
            }
            view.findViewById<TextView>(R.id.mLabelView).apply {
                text = DeviceTool.getStringById(R.string.leaft_jp_top)
            }
        } else {
            view.findViewById<TextView>(R.id.mMoreView).apply {
                visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.mLabelView).apply {
                    text = DeviceTool.getStringById(R.string.leaf_cn_top)
                }
                setOnClickListener {
                    EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_NATIONAL_ATTRACTIONS_CLICK)
                    LeafCountryActivity.start(view.context,cityID ,isLocation)
                }
            }
        }
    }

    fun bind(cityID: Int, isLocation: Boolean, countryData: List<Spot>) {
        this.cityID = cityID
        this.isLocation = isLocation
        spotAdapter.updateCityID(cityID, isLocation)
        this.countryData = countryData
        spotAdapter.setData(countryData)
    }

    fun subscribeEvent(event: SubscribeEvent?) {
        if (event?.mSpot == null) {
            return
        }
        // Changes sub_state of the first spot whose attraction_id matches the event, setting 1
        // when the event is not a subscribe and 0 when it is. It then redraws the whole list.
        if (countryData!!.isNotEmpty()) {
            for (it in countryData!!) {
                if (it.attraction_id == event.mSpot.attraction_id) {
                    it.sub_state = if (!event.subscribe) 1 else 0
                    spotAdapter.notifyDataSetChanged()
                    break
                }
            }
        }
    }

    /**
     * Replaces only the spot list and keeps the city id and location flag from earlier binds.
     */
    fun bind(countryData: List<Spot>) {
        this.countryData = countryData
        spotAdapter.setData(countryData)
    }

    private val spotAdapter: LeafSpotAdapter
        get() = adapterLazy.value

}
