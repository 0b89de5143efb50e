/*
 * A toggle row at the end of the rank list. Each click asks the adapter to updateCount, then reads
 * adapter.mShowedMore. When it is true, the arrow turns to 270°, the label shows close_detail and
 * a see-more event is reported. Otherwise the arrow turns to 90° and the snow_more label comes
 * back.
 */
package com.dradenix.snow.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.snow.R
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool

class RankMoreHolder(private val rowView: View, val adapter: SnowRankAdapter) : RecyclerView.ViewHolder(rowView) {

    init {
        // The snow_more text is read once here and reused to restore the label on collapse.
        val b = DeviceTool.getStringById(R.string.snow_more)
        rowView.setOnClickListener {
            adapter.updateCount()
            view.findViewById<ImageView>(R.id.mLabelIcon).rotation = if (adapter.mShowedMore) 270f else 90f
            // The state is read after updateCount, so the label follows whatever that call left in
            // mShowedMore.
            if (adapter.mShowedMore) {
                view.findViewById<ImageView>(R.id.mLabelIcon).rotation = 270f
                view.findViewById<TextView>(R.id.mLabelView).text = DeviceTool.getStringById(R.string.close_detail)
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_TOPSEEMORE_CK)
            } else {
                view.findViewById<ImageView>(R.id.mLabelIcon).rotation = 90f
                view.findViewById<TextView>(R.id.mLabelView).text = b
            }
        }
    }

    val view: View
        get() = rowView
}
