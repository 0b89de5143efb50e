package com.dradenix.ski.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.ski.R
import com.dradenix.tool.DeviceTool

/**
 * Footer of the spot list: 1 loading, 3 more to load, 4 no more, SkiSpotAdapter.TYPE_OUTER_CLICK
 * the button that loads the spots farther away; -1 (nothing loaded yet) hides it and keeps its place.
 */
class SkiFootHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(status: Int) {
        val moreView = itemView.findViewById<TextView>(R.id.mMoreView)
        moreView.visibility = if (status == -1) View.INVISIBLE else View.VISIBLE
        moreView.isClickable = status == SkiSpotAdapter.TYPE_OUTER_CLICK
        moreView.text = when (status) {
            SkiSpotAdapter.TYPE_OUTER_CLICK -> DeviceTool.getStringById(R.string.ski_spot_outer)
            4 -> DeviceTool.getStringById(R.string.no_more)
            else -> DeviceTool.getStringById(R.string.pull_up_loading_more)
        }
    }
}
