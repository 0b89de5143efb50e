/*
 * Shows a labelled horizontal strip of WaterFallPicture items with a "more" link. bind sets the
 * title and activity id and feeds the pictures to one LeafLiveViewAdapter that is created once and
 * reused across binds. onClick handles the "more" link, which records an event and opens a
 * promotion screen for a non-zero activity id, and ImageView clicks whose tag holds a
 * WaterFallPicture, which open a picture detail screen.
 */
package com.dradenix.redleaves.adapter

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.snsforum.entity.WaterFallPicture
import com.dradenix.recyclerview.RecyclerDivider
import com.dradenix.redleaves.R
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager
import com.dradenix.tool.Utils

class LeafActivityHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var recyclerView: RecyclerView? = null
    private var labelView: TextView? = null
    private var moreView: TextView? = null
    private var activityId: Long = 0
    private var liveViewAdapter: LeafLiveViewAdapter? = null

    init {
        labelView = itemView.findViewById(R.id.label)
        moreView = itemView.findViewById(R.id.more)
        moreView?.setOnClickListener(this)
        recyclerView = itemView.findViewById(R.id.mRecyclerView)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(RecyclerDivider(0, R.drawable.leaves_liveview_divider))
        }
    }

    /**
     * An empty title keeps the previous label, and a null or empty list leaves the strip's current
     * contents unchanged.
     */
    fun bind(liveViewDate: List<WaterFallPicture>?, title: String?, activityId: Long) {
        if (!TextUtils.isEmpty(title)) {
            labelView?.text = title
        }
        this.activityId = activityId
        if (recyclerView != null && liveViewDate != null && !liveViewDate.isEmpty()) {
            // Created on the first non-empty bind with this holder passed in, then cached in
            // liveViewAdapter for later binds.
            val adapter: LeafLiveViewAdapter = liveViewAdapter ?: LeafLiveViewAdapter(this).apply {
                this@LeafActivityHolder.liveViewAdapter = this
            }
            // Reassigns only when the adapter differs, so repeated binds just push new data into
            // the existing adapter.
            if (recyclerView!!.adapter != adapter) {
                recyclerView!!.adapter = adapter
            }
            adapter.updateData(liveViewDate)
        }
    }

    override fun onClick(v: View?) {
        if (v == null) return
        if (!Utils.canClick()) return
        if (v.id == R.id.more) {
            // An id of 0 means no activity was supplied, so the click does nothing.
            if (activityId != 0L) {
                val intent = Intent()
                // The target screen is named by a class string and passed the activity id as an
                // extra.
                intent.component = ComponentName(itemView.context, "com.dradenix.newliveview.promotion.ui.PromotionActivity")
                intent.putExtra("extra_data_activity_id", activityId)
                EventManager.getInstance().notifEvent(
                    EVENT_TAG.LEAF_LIVEVIEW_ACTIVITY_CLICK,
                    activityId.toString()
                )
                itemView.context.startActivity(intent)
            }
        } else if (v is ImageView) {
            openPictureDetail(v)
        }
    }

    private fun openPictureDetail(v: ImageView) {
        // Only ImageViews tagged with a WaterFallPicture open the detail screen, receiving its id,
        // path, width and height as extras; other ImageViews are ignored.
        if (v.tag is WaterFallPicture) {
            val data = v.tag as WaterFallPicture
            val intent = Intent()
            val bundle = Bundle(5)
            intent.component = ComponentName(itemView.context,"com.dradenix.newliveview.detail.PictureDetailActivity")
            bundle.putLong("extra_data_picture_id", data.id)
            bundle.putString("extra_data_picture_url", data.path)
            bundle.putInt("extra_data_picture_width", data.width)
            bundle.putInt("extra_data_picture_height", data.height)
            intent.putExtras(bundle)
            itemView.context.startActivity(intent)
        }
    }

}
