/*
 * Renders a ZodiacResp as a header at position 0, one row per fortune, and a trailing source row
 * when the source text is non-empty. updateData keeps the response and derives itemTotal and
 * hasSource. getItemViewType and onBindViewHolder rely on both values. Item rows shift the fortune
 * index by one to skip the header.
 */
package com.dradenix.zodiac.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.zodiac.ZodiacResp
import com.dradenix.zodiac.R

class ZodiacAdapter(private val fragment: Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemTotal: Int = 0
    private var zodiacResp: ZodiacResp? = null
    private var hasSource = false
    override fun getItemCount(): Int = itemTotal

    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> TYPE_HEADER
        // Example: 3 fortunes with a source give itemTotal 5, so position 4 is the source row.
        // Without a source, itemTotal is 4 and position 3 is the last fortune.
        itemTotal - 1 -> {
            if (hasSource) {
                TYPE_SOURCE
            } else {
                TYPE_ITEM
            }
        }
        else -> TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ZodiacHeaderHolder) {
            holder.update(zodiacResp!!)
        } else if (holder is ZodiacItemHolder) {
            // Position 1 maps to fortunes[0] because the header holds position 0. The raw position
            // is passed on as well.
            holder.update(zodiacResp!!.fortunes[position - 1], position)
        } else if (holder is ZodiacSourceHolder) {
            holder.update(zodiacResp!!.source)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_HEADER -> {
            ZodiacHeaderHolder(inflater.inflate(R.layout.layout_zodiac_header, parent, false))
        }
        TYPE_ITEM -> {
            ZodiacItemHolder(inflater.inflate(R.layout.layout_zodiac_item, parent, false))
        }
        else -> {
            ZodiacSourceHolder(inflater.inflate(R.layout.layout_zodiac_source, parent, false))
        }
    }

    fun updateData(t: ZodiacResp) {
        zodiacResp = t
        // Null or empty fortunes give zero rows, so not even the header is shown. hasSource then
        // keeps its previous value, but no position reads it.
        itemTotal = if (t.fortunes == null || t.fortunes.isEmpty()) {
            0
        } else {
            if (!TextUtils.isEmpty(t.source)) {
                hasSource = true
                t.fortunes.size + 2
            } else {
                hasSource = false
                t.fortunes.size + 1
            }
        }
        notifyDataSetChanged()
    }

    private val inflater: LayoutInflater by lazy { LayoutInflater.from(fragment.context) }

    companion object {
        const val TYPE_HEADER = 14
        const val TYPE_ITEM = 17
        const val TYPE_SOURCE = 18
    }
}
