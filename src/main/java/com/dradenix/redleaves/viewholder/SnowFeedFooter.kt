/*
 * Wraps a FooterView as a RecyclerView footer, styled once in init; update passes a status
 * through, and status 3 always pairs with the pull-up loading text.
 */
package com.dradenix.redleaves.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.FooterView
import com.dradenix.snow.R

class SnowFeedFooter(val view : View) : RecyclerView.ViewHolder(view) {

    private val footer = view as FooterView

    init {
        footer.showArrow(false)
        footer.setTextColor(R.color.c_999999)
        footer.setTextSize(14)
        footer.setCompeteResId(R.string.no_more)
        footer.refreshStatus(3, R.string.pull_up_loading_more)
    }

    fun update(status: Int) {
        if (status == 3) {
            footer.refreshStatus(3,R.string.pull_up_loading_more)
        } else {
            footer.refreshStatus(status)
        }
    }


}
