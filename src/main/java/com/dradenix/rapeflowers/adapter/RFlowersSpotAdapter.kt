/*
 * Lays out the spot rows plus one trailing footer row for the list activity, and drives paging.
 * Rows come from the pages passed to update, which appends them and sets footStatus from the page;
 * the footer binds that status. When the list comes to rest with the footer fully visible and the
 * status is 3, the scroll listener marks it 1. It then asks the activity for the next page, near
 * or beyond as the last page said. A tap on the footer's more view asks for the spots beyond. Spot
 * rows open the detail or member page and log an event.
 */
package com.dradenix.rapeflowers.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.rapeflowers.RapeFlowersSpotResp
import com.dradenix.newmember.MemberUtils
import com.dradenix.rapeflowers.R
import com.dradenix.rapeflowers.RapeFlowersSpotListActivity
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import moji.com.mjweatherservicebase.card.SpotJumpManager
import moji.com.mjweatherservicebase.list.BaseRFlowersSpotHolder
import moji.com.mjweatherservicebase.list.RFlowersFootHolder
import moji.com.mjweatherservicebase.list.RFlowersSpot
import moji.com.mjweatherservicebase.list.RFlowersSpotLabelHolder

/**
 * The spot rows with their label rows (types 1, 4 and 7) and a last footer row: loading, no more,
 * or (1121) the entry to the spots beyond 300 km once the near ones are all shown.
 */
class RFlowersSpotAdapter(private val activity: RapeFlowersSpotListActivity, private val isNearby: Boolean) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    companion object {
        const val TYPE_OUTER_CLICK = 1121
    }

    private val spotList = ArrayList<RapeFlowersSpotResp.ListBean>()
    private val inflater = LayoutInflater.from(activity)
    private var isVip = false
    /**
     * Whether the next page to ask for is of the near spots; copied from each page in update.
     */
    private var nextIsInner = false
    /**
     * -1 until the first page arrives; 1 while a request is in flight.
     */
    private var footStatus = -1

    /** loads the next page once the list rests with the footer in full view */
    val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val last = (recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
            // With 10 spot rows, itemCount is 11, so the footer at position 10 must be the last
            // completely visible item. Setting status 1 first makes later idle events fail the
            // status check until the page arrives.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && footStatus == 3 && last + 1 == itemCount) {
                refreshStatus(1)
                activity.requestMore(nextIsInner)
            }
        }
    }

    private fun refreshStatus(status: Int) {
        footStatus = status
        notifyItemChanged(itemCount - 1)
    }

    override fun getItemCount(): Int = spotList.size + 1

    /**
     * The footer's type is decided by its position, every other row's by its bean's type.
     */
    override fun getItemViewType(position: Int): Int =
            if (position == itemCount - 1) TYPE_OUTER_CLICK else spotList[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1, 4, 7 -> RFlowersSpotLabelHolder(inflater.inflate(R.layout.rflowers_item_label, parent, false))
            TYPE_OUTER_CLICK -> {
                val footView = inflater.inflate(R.layout.rflowers_item_footer, parent, false)
                footView.findViewById<TextView>(R.id.mMoreView).setOnClickListener(this)
                RFlowersFootHolder(footView)
            }
            else -> SpotHolder(inflater.inflate(R.layout.rflowers_item_spot, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RFlowersSpotLabelHolder -> holder.bindData(spotList[position])
            is RFlowersFootHolder -> holder.bindData(footStatus)
            is SpotHolder -> holder.update(spotList[position], position, isVip)
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.mMoreView) {
            refreshStatus(1)
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSLISTNEAR_300KMOUT_CK)
            activity.requestMore(false)
        }
    }

    /**
     * Clears rows without notifying the list; the activity calls it before the adapter is set on
     * the list.
     */
    fun reset(isVip: Boolean) {
        this.isVip = isVip
        spotList.clear()
    }

    /** adds a page: footer 3 more to load, 4 no more, else the entry to the spots beyond */
    fun update(spot: RFlowersSpot) {
        nextIsInner = spot.isInner
        footStatus = when {
            // Example: has_more 1 gives 3. With has_more 0, an intercepted page or a page beyond
            // gives 4, and any other near page gives the footer entry 1121. A null data fails the
            // has_more test and adds no rows.
            spot.data?.has_more == 1 -> 3
            spot.intercept || !nextIsInner -> 4
            else -> TYPE_OUTER_CLICK
        }
        spot.data?.list?.let { spotList.addAll(it) }
        // A full refresh, since rows were appended and the footer both moved and changed.
        notifyDataSetChanged()
    }

    private inner class SpotHolder(view: View) : BaseRFlowersSpotHolder(view, isNearby, activity) {
        override fun openDetailPage(v: View) {
            // The tapped view's tag, read as an Int, is the spot to open. The event carries "1"
            // for a VIP and "0" otherwise.
            SpotJumpManager.openSpotDetailActivity(v.tag as Int)
            EventManager.getInstance().notifEvent(if (mIsNearby) EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSLISTNEAR_LISTPHOTO_CK
            else EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSLISTAREA_LISTPHOTO_CK, if (mIsVip) "1" else "0")
        }

        override fun openVipPage(v: View) {
            MemberUtils.startMemberOrderActivityForResult(activity, 12, 85)
            EventManager.getInstance().notifEvent(if (mIsNearby) EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSLISTNEAR_VIP_CK
            else EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSLISTAREA_VIP_CK)
        }
    }
}
