/*
 * Lists zodiac entrance rows with one empty footer row after them. The constructor copies either
 * the given daily list or, when that is null, the list from ZodiacDataManager. It records which of
 * the two it used in fromDaily, which every entrance holder receives. The footer is counted only
 * when at least one item exists.
 */
package com.dradenix.zodiac.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.EmptyHolder
import com.dradenix.http.zodiac.ZodiacListResp
import com.dradenix.zodiac.R
import com.dradenix.zodiac.entrance.ZodiacDataManager

class ZodiacEntranceAdapter(val context: Context, daily: MutableList<ZodiacListResp.FortunesBean>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: MutableList<ZodiacListResp.FortunesBean> = mutableListOf()
    private val fromDaily: Boolean

    init {
        var list: MutableList<ZodiacListResp.FortunesBean>? = null
        items.clear()
        if (daily == null) {
            fromDaily = false
            list = ZodiacDataManager.instance().getList(null)
        } else {
            fromDaily = true
            list = daily
        }
        // A null list leaves items empty, which makes getItemCount return 0.
        if (list != null) {
            items.addAll(list)
        }
    }

    override fun getItemCount(): Int {
        val count = items.size
        // 12 items give 13 positions, with the footer at 12. No items give 0, so a lone footer is
        // never shown.
        return if (count == 0) 0 else count + 1
    }

    // 0: entrance item, 1: trailing empty footer
    override fun getItemViewType(position: Int): Int {
        if (position == itemCount - 1) {
            return 1
        }
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer's EmptyHolder binds nothing. Because the footer takes the last position,
        // every entrance position is a valid items index.
        when (holder) {
            is ZodiacEntranceHolder -> holder.bind(items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        0 -> {
            val view = inflater.inflate(R.layout.layout_zodiac_item_entrance, parent, false)
            ZodiacEntranceHolder(view, fromDaily)
        }
        else -> EmptyHolder(inflater.inflate(R.layout.zodiac_entrance_empty, parent, false))
    }

    private val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }
}
