/*
 * Switches one list row between a more link with its divider and a loading footer, driven by a
 * status code.
 */
package com.dradenix.redleaves.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.FooterView
import com.dradenix.redleaves.R

class MoreHolder(itemView:View):RecyclerView.ViewHolder(itemView) {

    fun bindData(status: Int){
        // Status 1121 shows the more link and hides the footer. Any other status shows the footer
        // instead: 3 is paired with the loading-more text, 4 with the no-more text, and any other
        // code is passed to refreshStatus alone.
        if (status == 1121){
            itemView.findViewById<TextView>(R.id.mMoreView).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.mDividerView).visibility = View.VISIBLE
            itemView.findViewById<FooterView>(R.id.mFooterView).visibility = View.GONE
        }else{
            itemView.findViewById<TextView>(R.id.mMoreView).visibility = View.GONE
            itemView.findViewById<View>(R.id.mDividerView).visibility = View.GONE
            itemView.findViewById<FooterView>(R.id.mFooterView).visibility = View.VISIBLE

            when(status){
                3 -> itemView.findViewById<FooterView>(R.id.mFooterView).refreshStatus(3, R.string.pull_up_loading_more)
                4 -> itemView.findViewById<FooterView>(R.id.mFooterView).refreshStatus(4, R.string.no_more)
                else -> itemView.findViewById<FooterView>(R.id.mFooterView).refreshStatus(status)
            }
        }
    }
}
