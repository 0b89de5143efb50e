/*
 * Wraps the footer row's FooterView and turns a numeric status into its text. init styles the view
 * and starts it in status 3 with the loading string. bind reapplies whatever status the adapter
 * passes. Codes 2, 3, 4 and 5 get a specific string resource, and any other code is passed without
 * one.
 */
package com.dradenix.skywatchers.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.FooterView
import com.dradenix.newliveview.R

class SkyWatchersViewFooterHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val footerView: FooterView = itemView.findViewById<View>(R.id.v_footer) as FooterView

    init {
        footerView.showArrow(false)
        footerView.setTextColor(R.color.c_999999)
        footerView.setTextSize(14)
        footerView.refreshStatus(3, R.string.pull_up_loading_more)
    }

    fun bind(footerStatus: Int) {
        when (footerStatus) {
            3 -> footerView.refreshStatus(3, R.string.pull_up_loading_more)
            4 -> footerView.refreshStatus(footerStatus, R.string.liveview_no_more_comment)
            5 -> footerView.refreshStatus(footerStatus, R.string.fail_by_net)
            2 -> footerView.refreshStatus(footerStatus, R.string.server_error)
            else -> footerView.refreshStatus(footerStatus)
        }
    }
}
