/*
 * Holds the waterfall footer view, styled once when the holder is created and starting in status 3
 * with the pull-up loading text, which the adapter also uses.
 */
package com.dradenix.rainbow.waterfall

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.FooterView
import com.dradenix.rainbow.R

class RainbowWaterfallFooterHolder(val item: View) : RecyclerView.ViewHolder(item) {


    val vFooter: FooterView = itemView.findViewById(R.id.v_footer)

    init {
        vFooter.showArrow(false)
        vFooter.setTextColor(R.color.c_999999)
        vFooter.setTextSize(14)
        vFooter.refreshStatus(3, R.string.pull_up_loading_more)
    }
}
