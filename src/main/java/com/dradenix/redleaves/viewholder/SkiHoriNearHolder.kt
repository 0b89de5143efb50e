/*
 * Binds one nearby ski spot card in a horizontal list and handles taps on it. bindData fills the
 * image, name and distance, and stores the spot id and a "more" flag as view tags. onClick reads
 * those tags back, so bindData must run before a tap on the card. The more flag picks between
 * opening the spot list, using the coordinates and city id from the constructor, or opening the
 * details for that one spot, and each path reports its own statistics event.
 */
package com.dradenix.redleaves.viewholder

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.ski.SkiSpotResp
import com.dradenix.ski.R
import com.dradenix.ski.SkiDetailsActivity
import com.dradenix.ski.SkiSpotActivity
import com.dradenix.ski.adapter.SkiSpotHolder
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageTool
import com.dradenix.tool.Utils
import com.dradenix.tool.drawable.MJStateDrawable
import com.squareup.picasso.Picasso

class SkiHoriNearHolder( val view: View, val mCityId: Long, private val mLat: Double, private val mLon: Double) : RecyclerView.ViewHolder(view), View.OnClickListener {

    fun bindData(spot: SkiSpotResp.ListBean, position: Int, itemCount: Int) {
        val main = Looper.getMainLooper()
        // On the main thread the image loads through ImageTool; otherwise Picasso's get() fetches
        // the bitmap synchronously and blocks the calling thread until the load ends.
        if (main.thread == Thread.currentThread()) {
            ImageTool.loadImage(view.findViewById<ImageView>(R.id.mImageView), spot.url)
        } else {
            val bitmap = Picasso.get().load(spot.url).get()
            view.findViewById<ImageView>(R.id.mImageView).setImageBitmap(bitmap)
        }

        view.findViewById<TextView>(R.id.mAreaView).setText(spot.skiing_name)
        view.findViewById<TextView>(R.id.mDistanceView).setText(DeviceTool.getStringById(R.string.ski_dist, SkiSpotHolder.fmt(spot.distance)))
        // onClick reads this tag back and casts it to Int to open the details screen.
        view.setTag(R.id.mAreaView, spot.skiing_id)
        // only the last item of a list longer than six shows the "more" entry
        if (position == itemCount - 1 && position >= 6) {
            view.setTag(R.id.mMoreView, 1)
            view.findViewById<FrameLayout>(R.id.mMoreView).visibility = View.VISIBLE
        } else {
            // Holders are recycled, so the flag and visibility must be reset here or a reused card
            // would keep a stale "more" state.
            view.setTag(R.id.mMoreView, 0)
            view.findViewById<FrameLayout>(R.id.mMoreView).visibility = View.GONE
        }
    }

    init {
        with(view) {
            setOnClickListener(this@SkiHoriNearHolder)
            findViewById<View>(R.id.mParentLayout).setBackgroundDrawable(MJStateDrawable(R.color.white, 1))
        }
    }

    override fun onClick(v: View) {
        if (!Utils.canClick()) {
            return
        }

        // The flag written by bindData selects the branch: 1 opens the full spot list, and any
        // other value opens this spot's details.
        if (v.getTag(R.id.mMoreView) == 1) {
            SkiSpotActivity.start(v.context, mCityId, null, true, mLat, mLon)
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_NEARMORE_CK, "1")
        } else {
            val areaId = v.getTag(R.id.mAreaView) as Int
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_NEARPHOTO_CK)
            SkiDetailsActivity.start(v.context, areaId)
        }
    }
}
