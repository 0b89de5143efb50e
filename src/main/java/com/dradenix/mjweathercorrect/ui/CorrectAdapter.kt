/*
 * Shows label pairs as two-line rows, with the first value of each pair as the title and the
 * second as the subtitle. Only the final row responds to taps: it opens the lunar phase page and
 * logs a click event. The list is read on each bind, so its size decides which row is the final
 * one.
 */
package com.dradenix.mjweathercorrect.ui

import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.mjweathercorrect.R
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.Utils

class CorrectAdapter(val list: List<Pair<String, String>>) : RecyclerView.Adapter<CorrectAdapter.ItemViewHolder>() {

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.title.text = list[position].first
        holder.subTitle.text = list[position].second

        // the last item opens the lunar phase page
        if (position == list.size - 1) {
            holder.itemView.setOnClickListener {
                // Navigation and the event happen only when Utils.canClick() returns true.
                // Otherwise the tap does nothing.
                if (Utils.canClick()) {
                    MJRouter.getInstance().build("lunarPhase/main")
                        .withInt("open_from", 1).start()
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_LIVEDETAIL_MOREMOON_CLICK)
                }
            }
        } else {
            // The listener is cleared because a recycled holder may still carry the final row's
            // listener.
            holder.itemView.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.correct_item, parent, false)
        return ItemViewHolder(itemView)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val subTitle: TextView = itemView.findViewById(R.id.sub_title)
    }
}
