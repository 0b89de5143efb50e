/*
 * Binds one scenic spot into a row of a vertical list whose content depends on a from code. Codes
 * 33 and 12 show the best viewing date and open the detail screen through startFromJp; other codes
 * show distance and the mSubView marker and open it with the city and location. bindData keeps
 * from, the city id and location in fields and puts the attraction id in the view tag, and onClick
 * reads these, so a row must be bound before it is clicked. The overload whose last argument is an
 * Int first records the outer label position, then delegates with isSearch false.
 */
package com.dradenix.redleaves.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.AutoResizeTextView
import com.dradenix.http.redleaves.entity.Spot
import com.dradenix.redleaves.LeafTool
import com.dradenix.redleaves.R
import com.dradenix.redleaves.RedLeavesDetailActivity
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.drawable.MJStateDrawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

class LeafSpotHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private var cityId = 0
    private var location = false
    /**
     * -1 means there is no outer label; the divider check then compares with -2, which a
     * non-negative position never matches.
     */
    private var outerLabelPosition = -1
    private var fromType = 1

    init {
        itemView.apply {
            setOnClickListener(this@LeafSpotHolder)
            setBackgroundDrawable(MJStateDrawable(R.color.white, 1))
        }
    }

    /**
     * Callers pass only positions below 3, and each maps to one of three badge drawables; the
     * badge is made visible before its image is set.
     */
    private fun setRankImage(view: View, i: Int) {
        view.visibility = View.VISIBLE
        when (i) {
            0 -> itemView.findViewById<ImageView>(R.id.mRankView).setImageResource(R.drawable.leaf_rank1)
            1 -> itemView.findViewById<ImageView>(R.id.mRankView).setImageResource(R.drawable.leaf_rank2)
            2 -> itemView.findViewById<ImageView>(R.id.mRankView).setImageResource(R.drawable.leaf_rank3)
        }
    }

    fun bindData(spot: Spot, from: Int, position: Int, count: Int, cityID: Int, isLocation: Boolean, outerLabelPost: Int) {
        outerLabelPosition = outerLabelPost
        bindData(spot, from, position, count, cityID, isLocation, false)
    }

    override fun onClick(v: View?) {
        if (v != null && v.tag != null) {
            // A null tag means the row was never bound. Codes 33 and 12 open the detail with only
            // the id, and only 33 also logs a top-10 click event.
            if (fromType == 33 || fromType == 12) {
                RedLeavesDetailActivity.startFromJp(v.context, v.tag as Int)
                if (fromType == 33) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.LEAF_JAPAN_TOP10_CLICK)
                }
            } else {
                RedLeavesDetailActivity.start(v.context, v.tag as Int, cityId, location)
            }
        }
    }

    fun bindData(spot: Spot, from: Int, position: Int, count: Int, cityID: Int, isLocation: Boolean, isSearch: Boolean) {
        fromType = from
        cityId = cityID
        location = isLocation
        // Picasso loads the image asynchronously and shows the default image if the load fails.
        var creator: RequestCreator = Picasso.get().load(spot.pic_url).error(R.drawable.zaker_ad_default_image)
        creator.into(itemView.findViewById<ImageView>(R.id.mImageView))
        itemView.findViewById<AutoResizeTextView>(R.id.mAreaView).text = spot.attraction_name

        if (from == 33 || from == 12) {
            itemView.findViewById<TextView>(R.id.mDistanceView).text = "最佳观赏期：${spot.best_date}"
            itemView.findViewById<TextView>(R.id.mSubView)?.visibility = View.GONE
        } else {
            if (!TextUtils.isEmpty(spot.distance) && !"null".equals(spot.distance, true)) {
                itemView.findViewById<TextView>(R.id.mDistanceView).visibility = View.VISIBLE
                val distance = spot.distance
                itemView.findViewById<TextView>(R.id.mDistanceView).text =
                    DeviceTool.getStringById(R.string.leaf_distance,
                        if (!distance.contains("KM", true)) "${distance}km" else
                            distance)
            } else {
                itemView.findViewById<TextView>(R.id.mDistanceView).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.mSubView)?.visibility = if (spot.sub_state == 0) View.VISIBLE else View.GONE

        }

        // Rank badges only for the top three of ranked lists
        if ((from == 1 || from == 2 || from == 33) && position < 3 && !isSearch)
            setRankImage(itemView.findViewById<ImageView>(R.id.mRankView), position)
        else
            itemView.findViewById<ImageView>(R.id.mRankView).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.mStateView).text = DeviceTool.getStringById(R.string.leaf_period, LeafTool.getLeafPeriod(spot.attraction_state))
        // The divider is hidden after the last row, on the row just before the outer label, and on
        // the third row when from is 2. For example, with outerLabelPosition 5 and count 10, row 4
        // and row 9 have no divider.
        if (position == count - 1 || position == outerLabelPosition - 1 || (from == 2 && position == 2)) {
            itemView.findViewById<View>(R.id.mDividerView)?.visibility = View.GONE
        } else {
            itemView.findViewById<View>(R.id.mDividerView)?.visibility = View.VISIBLE
        }
        itemView.tag = spot.attraction_id
    }


}
