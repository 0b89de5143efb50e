/*
 * Shows a list of ski spots in a RecyclerView, followed by one footer row that is always last. The
 * view type of each row comes from the spot's own type value. update() appends a page of spots,
 * sets the footer status and refreshes the list, while reset() clears the list. The exposed scroll
 * listener loads the next page when the footer becomes fully visible, logs paging events and, in
 * nearby mode, moves and retitles an outside label view. setLabelView() must run before update()
 * brings data, and before any nearby-mode scrolling, because labelView is lateinit.
 */
package com.dradenix.ski.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.dradenix.http.ski.SkiSpotResp
import com.dradenix.ski.R
import com.dradenix.ski.SkiSpotActivity
import com.dradenix.ski.viewmodel.SkiSpot
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool

class SkiSpotAdapter(private val activity: SkiSpotActivity) : RecyclerView.Adapter<ViewHolder>(), OnClickListener {
    /**
     * View types for the rows; TYPE_OUTER_CLICK is used only for the footer position, and any
     * other type value that isn't one of the three headers becomes a spot row.
     */
    companion object {
        const val TYPE_INNER_HEADER = 1
        const val TYPE_NO_INNER_HEADER = 7
        const val TYPE_OUTER_HEADER = 4
        const val TYPE_OUTER_CLICK = 1121
    }

    private var isVip: Boolean = false
    /**
     * Together with preFirstPos, holds the positions seen at the previous scroll-state change, so
     * a page-up event fires only when the visible window has moved forward.
     */
    private var lastVisiblePos = 0
    /**
     * First visible position whose label text was last applied; the text is recomputed only when
     * this changes.
     */
    private var curPos = 0
    /**
     * Set from the latest update() and passed to requestMore when the next page loads
     * automatically.
     */
    private var nextIsInner: Boolean = false
    private var isNearby: Boolean = false
    private lateinit var labelView: TextView
    private val spotList = ArrayList<SkiSpotResp.ListBean>()
    private val inflater = LayoutInflater.from(activity)
    /**
     * Pixel height used for the push-up effect on the outside label.
     */
    private val labelHeight: Float by lazy {
        DeviceTool.getDeminVal(R.dimen.ski_spot_label)
    }
    /**
     * Starts at -1, so the first idle state with the first visible position at 0 counts as moving
     * forward.
     */
    private var preFirstPos = -1

    val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val manager = recyclerView.layoutManager as LinearLayoutManager

            val last = manager.findLastCompletelyVisibleItemPosition()
            // The footer is at index spotList.size, so with 10 spots itemCount is 11 and loading
            // starts when the last fully visible position is 10, the list is idle and footStatus
            // is 3; the footer is rebound with status 1 before the request.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore() && last + 1 == itemCount) {
                refreshStatus(1)
                activity.requestMore(nextIsInner)
            }
            val lastVisiblePosition = manager.findLastVisibleItemPosition()
            val firstVisiblePosition = manager.findFirstVisibleItemPosition()

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Example: the previous window was 0..4 and is now 3..7, so the event fires; when
                // scrolling back up, neither position grows and nothing is logged.
                if (lastVisiblePos < lastVisiblePosition || preFirstPos < firstVisiblePosition) {
                    EventManager.getInstance().notifEvent(if (this@SkiSpotAdapter.isNearby) EVENT_TAG2.MAIN_SERVICE_SKIINGLISTNEAR_PAGEUP_SD else EVENT_TAG2.MAIN_SERVICE_SKIINGLISTAREA_PAGEUP_SD)
                }
            }

            // These update on every state change, not only at idle, so drags in between also shift
            // the baseline.
            lastVisiblePos = lastVisiblePosition
            preFirstPos = firstVisiblePosition

        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (!isNearby) {
                return
            }

            val manager = recyclerView.layoutManager as LinearLayoutManager
            val cur = manager.findFirstVisibleItemPosition()
            val next = cur + 1
            // When the next row isn't laid out, the label keeps its current position and text.
            val nextView = manager.findViewByPosition(next) ?: return
            val isLabel = isLabelPosition(next)
            // When the next row is a header that has reached the label, the label is pushed up by
            // the overlap; with labelHeight 40 and a header top of 25, y becomes -15. Otherwise
            // the label sits at 0.
            if (nextView.top <= labelHeight && isLabel) {
                labelView.y = nextView.top - labelHeight
            } else {
                labelView.y = 0f
            }
            if (curPos != cur) {
                curPos = cur
                // Outer and no-inner headers always give the outer text; any other row uses its
                // distance, so a row at 120 gives the inner text and one at 300 or more gives the
                // outer text.
                labelText = when {
                    spotList[curPos].type == TYPE_OUTER_HEADER || spotList[curPos].type == TYPE_NO_INNER_HEADER -> {
                        outerStr
                    }
                    spotList[curPos].distance < 300 -> {
                        innerStr
                    }
                    else                            -> {
                        outerStr
                    }
                }
                updateLabelText()
            }

        }
    }

    private var labelText: String = ""

    private val innerStr: String by lazy {
        DeviceTool.getStringById(R.string.ski_spot_inner)
    }

    private val outerStr: String by lazy {
        DeviceTool.getStringById(R.string.ski_spot_outer)
    }


    private fun isLabelPosition(position: Int) = when (getItemViewType(position)) {
        TYPE_INNER_HEADER, TYPE_NO_INNER_HEADER, TYPE_OUTER_HEADER -> {
            true
        }
        else                                  -> {
            false
        }
    }

    private fun updateLabelText() {
        labelView.text = labelText
    }

    private var footStatus = -1
    private var firstBind = true

    /**
     * Rebinds only the footer, the last index, so spot rows are not redrawn.
     */
    private fun refreshStatus(status: Int) {
        footStatus = status
        notifyItemChanged(itemCount - 1)
    }

    /**
     * The extra item is the footer, so an empty list still shows one row.
     */
    override fun getItemCount(): Int {
        return spotList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) {
            TYPE_OUTER_CLICK
        } else {
            spotList[position].type
        }

    }

    /**
     * footStatus is 3 only when the last update() saw has_more == 1.
     */
    fun hasMore(): Boolean {
        return footStatus == 3
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (holder is SkiSpotLabelHolder) {
            holder.bindData(spotList[position])
        } else if (holder is SkiFootHolder) {
            holder.bindData(footStatus)
        } else if (holder is SkiSpotHolder) {
            holder.update(spotList[position], position, isVip)
        }
    }

    /**
     * The footer's more view always requests with false, whatever nextIsInner holds, and sets
     * status 1 before the request.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mMoreView -> {
                footStatus = 1
                notifyItemChanged(itemCount - 1)
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGLISTNEAR_300KMOUT_CK)
                activity.requestMore(false)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            TYPE_INNER_HEADER, TYPE_OUTER_HEADER, TYPE_NO_INNER_HEADER -> {
                // This text is overwritten by SkiSpotLabelHolder.bindData on every bind.
                val bindData = inflater.inflate(R.layout.ski_item_label, parent, false) as TextView
                bindData.text = DeviceTool.getStringById(R.string.nearby_ski)
                SkiSpotLabelHolder(bindData)
            }
            TYPE_OUTER_CLICK                                          -> {
                val footView = inflater.inflate(R.layout.ski_item_footer, parent, false)
                val foot = footView.findViewById<TextView>(R.id.mMoreView)
                foot.setOnClickListener(this)
                SkiFootHolder(footView)
            }
            else                                                       -> {
                // isNearby is read when the holder is created, so a later setIsNearby() does not
                // change holders that already exist.
                SkiSpotHolder(inflater.inflate(R.layout.ski_item_spot, parent, false), this@SkiSpotAdapter.isNearby, activity)
            }
        }
    }

    /**
     * Doesn't notify the list or change footStatus or firstBind; the next update() call refreshes
     * everything.
     */
    fun reset(isVip: Boolean) {
        this.isVip = isVip
        spotList.clear()
    }

    fun setIsNearby(isNearby: Boolean) {
        this.isNearby = isNearby
    }


    fun setLabelView(labelView: TextView) {
        this.labelView = labelView
    }

    /**
     * Appends to the list rather than replacing it; the footer becomes 3 when has_more is 1,
     * becomes 4 when intercept is true or the next page isn't inner, and otherwise takes the
     * TYPE_OUTER_CLICK value.
     */
    fun update(skiSpot: SkiSpot) {
        val hasMore = skiSpot.data != null && skiSpot.data?.has_more == 1

        nextIsInner = skiSpot.isInner

        if (hasMore) {
            footStatus = 3
        } else if (skiSpot.intercept == true || !nextIsInner) {
            footStatus = 4
        } else {
            footStatus = TYPE_OUTER_CLICK
        }

        // A null or empty page leaves the spots unchanged, but the footer status above has already
        // been updated.
        if (skiSpot.data?.list != null && skiSpot.data?.list?.isNotEmpty() == true) {
            spotList.addAll(skiSpot.data!!.list)
        }
        // Reads spotList[0], so it waits for the first call that leaves at least one spot. reset()
        // does not clear firstBind, so this runs once per adapter.
        if (firstBind && spotList.isNotEmpty()) {
            // The first label shows the inner text only when the first item is an inner header.
            labelText = if (spotList[0].type == TYPE_INNER_HEADER) {
                innerStr
            } else {
                outerStr
            }
            updateLabelText()
            firstBind = false
        }
        notifyDataSetChanged()
    }


}
