/*
 * Binds one scenic spot into a card of a horizontal list and sends taps either to that spot's
 * detail screen or, from the last card, to the nearby list. bindData keeps the city id and the
 * location flag in fields and writes the attraction id and a more-flag into view tags. onClick
 * reads those tags and fields back, so a card must be bound before it is clicked. The click
 * listener is set once in init because the holder is reused for many positions.
 */
package com.dradenix.redleaves.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.redleaves.entity.Spot
import com.dradenix.redleaves.LeafNearbyActivity
import com.dradenix.redleaves.R
import com.dradenix.redleaves.RedLeavesDetailActivity
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageTool
import com.dradenix.tool.drawable.MJStateDrawable

class LeafHoriSpotHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private var cityId = 0
    private var location = false

    init {
        itemView.apply {
            setOnClickListener(this@LeafHoriSpotHolder)
            findViewById<ConstraintLayout>(R.id.mParentLayout).setBackgroundDrawable(MJStateDrawable(R.color.white,
                1))
        }
    }

    fun bindData(spot: Spot, position: Int, count: Int, cityID: Int, isLocation: Boolean) {
        cityId = cityID
        location = isLocation
        ImageTool.loadImage(itemView.findViewById<ImageView>(R.id.mImageView), spot.pic_url, R.drawable.zaker_ad_default_image)
        itemView.findViewById<TextView>(R.id.mAreaView).text = spot.attraction_name

        // An empty distance or the literal text "null" in any case hides the field; otherwise km
        // is appended unless the value already contains KM in any case, so "12" becomes "12km" and
        // "12KM" stays as it is.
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

        itemView.findViewById<TextView>(R.id.mSubView).visibility = if (spot.sub_state == 0) View.VISIBLE else View.GONE
        itemView.tag = spot.attraction_id
        // The last item doubles as the "more" entry that opens the nearby list
        if (position == count - 1) {
            itemView.setTag(R.id.mMoreView, 1)
            itemView.findViewById<FrameLayout>(R.id.mMoreView).visibility = View.VISIBLE
        } else {
            itemView.setTag(R.id.mMoreView, 0)
            itemView.findViewById<FrameLayout>(R.id.mMoreView).visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        // The tag under R.id.mMoreView is 1 only on the last position; v.tag is cast to Int, which
        // depends on bindData having stored attraction_id there.
        if (v.getTag(R.id.mMoreView) == 1) {
            EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_NEARBY_ATTRACTIONS_CLICK, "1")
            LeafNearbyActivity.start(v.context, cityId, location)
        } else {
            RedLeavesDetailActivity.start(v.context, v.tag as Int, cityId, location)
        }
    }


}
