/*
 * Wraps a list footer and styles it once at construction: grey 14-size text with no arrow, a
 * no-more text for its complete state, and status 3 with the loading-more text.
 */
package com.dradenix.redleaves.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.FooterView
import com.dradenix.redleaves.R

class LeafLoadHolder(val item: View) : RecyclerView.ViewHolder(item) {
    val vFooter: FooterView = item.findViewById(R.id.mFooterView)

    init {
        vFooter.apply {
            showArrow(false)
            setTextColor(R.color.c_999999)
            setTextSize(14)
            setCompeteResId(R.string.no_more)
            refreshStatus(3, R.string.pull_up_loading_more)
        }
    }
}
