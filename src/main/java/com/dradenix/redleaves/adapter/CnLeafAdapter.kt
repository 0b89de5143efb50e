/*
 * Builds the stacked home sections of a RecyclerView from one LeafData snapshot. Each position
 * maps to a view type taken in insertion order from mViewType, and updateData drops the banner,
 * country and activity types when their data is empty. Create and bind keep references to some
 * holders so the public forwarding methods (subscribe, onConfigChange, checkVIPState,
 * distroyPresenter) can reach them later. updateData must run before any binding, because mData is
 * lateinit and is read in onBindViewHolder and onCreateViewHolder. The map row is kept out of
 * normal change notifications: notifyNonMapDataChanged refreshes the other rows and rebinds the
 * map directly, and window attachment drives the map's attach and detach.
 */
package com.dradenix.redleaves.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.redleaves.entity.Spot
import com.dradenix.http.redleaves.entity.SubscribeEvent
import com.dradenix.redleaves.R
import com.dradenix.redleaves.control.RedLeavesFeedbackViewControl
import com.dradenix.redleaves.data.LeafData
import com.dradenix.redleaves.viewholder.FeedbackViewHolder

class CnLeafAdapter(private val mParentFragment: Fragment, private val mCityChangeListener: LeafStateHolder.OnCityChangeListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mInflater by lazy {
        LayoutInflater.from(mParentFragment.context)
    }
    /**
     * Kotlin's mutableSetOf keeps insertion order, so the order listed here is the order on
     * screen; this class only ever removes entries from it.
     */
    private val mViewType by lazy {
        mutableSetOf(TYPE_LEAF_STATE, TYPE_LEAF_MAP, TYPE_NEARBY, TYPE_BANNER, TYPE_COUNTRY, TYPE_ACTIVITY, TYPE_FEEDBACK)
    }
    /**
     * cityId and locationFlag are copied from the last non-null AreaInfo given to updateData and
     * passed to holders on bind; a null AreaInfo keeps the previous values.
     */
    private var cityId: Int = 0
    private var locationFlag: Boolean = false
    private lateinit var mData: LeafData
    /**
     * Adapter position of the map row, recorded when the map is bound; it stays 0 until then.
     */
    private var mapAdapterPosition = 0
    /**
     * Country and nearby holders are stored when created, state and map holders when bound, so
     * forwarding calls do nothing until that step has happened.
     */
    private var countryHolder: LeafCountryHolder? = null
    private var nearbyHolder: LeafNearbyHolder? = null
    private var stateHolder: LeafStateHolder? = null
    private var mapHolder: LeafMapHolder? = null

    private var areaName: String? = null

    companion object {
        const val TYPE_LEAF_STATE = 10
        const val TYPE_LEAF_MAP = 14
        const val TYPE_NEARBY = 15
        const val TYPE_BANNER = 16
        const val TYPE_COUNTRY = 17
        const val TYPE_ACTIVITY = 18
        const val TYPE_FEEDBACK = 19
    }

    override fun getItemCount(): Int {
        return mViewType.size
    }

    /**
     * Example: with banner and activity removed the set is state, map, nearby, country, feedback,
     * so position 2 yields TYPE_NEARBY.
     */
    override fun getItemViewType(position: Int): Int {
        return mViewType.elementAt(position)
    }

    /**
     * Sends no change notification itself; it only replaces the data and trims the type set.
     */
    fun updateData(data: LeafData, areaInfo: AreaInfo?, areaName: String?) {
        this.mData = data
        areaInfo?.let {
            this.cityId = areaInfo.cityId
            this.locationFlag = areaInfo.isLocation
        }
        this.areaName = areaName
        if (data.bannerData?.bannerPages.isNullOrEmpty()) {
            mViewType.remove(TYPE_BANNER)
        }
        if (data.leafData?.ranks.isNullOrEmpty()) {
            mViewType.remove(TYPE_COUNTRY)
        }
        if (data.liveViewData.isNullOrEmpty()) {
            mViewType.remove(TYPE_ACTIVITY)
        }
    }

    /**
     * Notifies every row except the map row, so the map view is not rebound through the adapter
     * and is instead re-pointed at the current city with bind. Example: map at position 1 with 7
     * items gives ranges (0, 1) and (2, 5).
     */
    fun notifyNonMapDataChanged() {
        notifyItemRangeChanged(0, mapAdapterPosition)
        notifyItemRangeChanged(mapAdapterPosition + 1, itemCount - mapAdapterPosition - 1)

        mapHolder?.bind(cityId, locationFlag)
    }

    /**
     * Map holders attach and detach with window attachment rather than with binding.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is LeafMapHolder) {
            holder.attach()
        }
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is LeafMapHolder) {
            holder.detach()
        }
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Both calls reach only the state holder; nothing happens if it was never bound.
     */
    fun distroyPresenter() {
        stateHolder?.distroyPresenter()
        stateHolder?.onDestroy()
    }

    fun checkVIPState() {
        stateHolder?.checkVIPState()
    }

    fun subscribe(event: SubscribeEvent?) {
        countryHolder?.subscribeEvent(event)
        nearbyHolder?.subscribeEvent(event)
    }

    fun onConfigChange() {
        mapHolder?.onConfigChange()
        stateHolder?.onConfigChange()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is LeafStateHolder -> {
                holder.bindData(mData.leafData, mData.cityData, cityId, locationFlag, areaName)
                stateHolder = holder
            }
            is LeafMapHolder -> {
                // Stores the live position that notifyNonMapDataChanged skips.
                mapAdapterPosition = holder.adapterPosition
                holder.bind(cityId, locationFlag)
                mapHolder = holder
            }
            is LeafNearbyHolder -> {
                holder.bind(cityId, locationFlag, mData.leafData?.attractions)
            }
            is LeafCountryHolder -> {
                // Only reached while TYPE_COUNTRY is still in the set, which updateData keeps only
                // when ranks is non-empty.
                val ranks: List<Spot>? = mData.leafData?.ranks
                holder.bind(cityId, locationFlag, ranks!!)
            }
            is LeafActivityHolder -> {
                holder.bind(mData.liveViewData, mData.liveViewTitle, mData.liveViewID)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_LEAF_STATE -> {
                LeafStateHolder(mInflater.inflate(R.layout.layout_leaf_state, parent, false), mParentFragment, mCityChangeListener)
            }
            TYPE_LEAF_MAP -> {
                // The map holder gets cityId and locationFlag at creation as well as on every
                // bind.
                LeafMapHolder(mInflater.inflate(R.layout.layout_red_leaves_map, parent, false) as ViewGroup, mParentFragment, cityId, locationFlag)
            }
            TYPE_NEARBY -> {
                LeafNearbyHolder(mInflater.inflate(R.layout.layout_leaf_nearby, parent, false)).apply {
                    nearbyHolder = this
                }
            }
            TYPE_BANNER -> {
                val itemView = mInflater.inflate(R.layout.layout_leaf_banner, parent, false)
                // Banner data is handed over at creation; onBindViewHolder has no banner case, so
                // later updates do not reach an existing banner holder.
                LeafBannerHolder(itemView, mData.bannerData)
            }
            TYPE_COUNTRY -> {
                LeafCountryHolder(mInflater.inflate(R.layout.layout_leaf_country, parent, false), 1).apply {
                    countryHolder = this
                }
            }
            TYPE_ACTIVITY -> {
                LeafActivityHolder(mInflater.inflate(R.layout.layout_leaf_activity, parent, false))
            }
            else -> {
                val feedbackViewControl = RedLeavesFeedbackViewControl(parent.context)
                feedbackViewControl.setPosition(RedLeavesFeedbackViewControl.POSITION.RED_LEAVES_HOME)
                feedbackViewControl.createView()
                feedbackViewControl.fillData(feedbackViewControl.data)
                feedbackViewControl.view.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                FeedbackViewHolder(
                    feedbackViewControl)
            }
        }
    }


}
