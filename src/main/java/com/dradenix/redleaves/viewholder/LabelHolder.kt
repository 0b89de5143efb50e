/*
 * Shows a section header by casting the item view to a TextView and choosing one of three fixed
 * texts: type 1, type 7, or any other type.
 */
package com.dradenix.redleaves.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.redleaves.entity.Spot

class LabelHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(spot: Spot) {
        (itemView as TextView).text = when (spot.type) {
            1 -> "为你优选附近300km景区"
            7 -> "300km以内无景区显示"
            else -> "300km以外景区"
        }
    }
}
