/*
 * Sets the text of a header row from the spot's type.
 */
package com.dradenix.ski.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.ski.SkiSpotResp
import com.dradenix.ski.R
import com.dradenix.tool.DeviceTool

class SkiSpotLabelHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(spot: SkiSpotResp.ListBean) {
        val tv = itemView as TextView
        // Only the inner header gets the inner text; every other type, including unexpected ones,
        // gets the outer text.
        when (spot.type) {
            SkiSpotAdapter.TYPE_INNER_HEADER -> {
                tv.text = DeviceTool.getStringById(R.string.ski_spot_inner)
            }
            SkiSpotAdapter.TYPE_NO_INNER_HEADER -> {
                tv.text = DeviceTool.getStringById(R.string.ski_spot_outer)
            }
            else -> {
                tv.text = DeviceTool.getStringById(R.string.ski_spot_outer)
            }
        }
    }
}
