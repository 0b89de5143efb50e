/*
 * Shows one row per trend, followed by a single source row when the source string is non-empty.
 * updateData replaces the trends, stores the source and sets itemTotal. getItemViewType marks only
 * index trends.size as the source row. That index is requested only when itemTotal counts it. Item
 * rows read trends[position] directly, with no offset.
 */
package com.dradenix.zodiac.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.zodiac.ZodiacResp
import com.dradenix.zodiac.R

class Zodiac7Adapter(private val fragment: Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val trends: MutableList<ZodiacResp.TrendsBean> = mutableListOf()
    private var itemTotal: Int = 0
    private var source: String = ""
    override fun getItemCount(): Int = itemTotal
    /**
     * The position after the last trend gets TYPE_SOURCE. Positions before it map one-to-one to
     * trends indices.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        trends.size -> TYPE_SOURCE
        else -> TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ZodiacSourceHolder -> holder.update(source)
            is Zodiac7ItemHolder -> holder.update(trends[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_ITEM -> Zodiac7ItemHolder(inflater.inflate(R.layout.layout_zodiac7_item, parent, false))
        else -> ZodiacSourceHolder(inflater.inflate(R.layout.layout_zodiac_source, parent, false))
    }

    fun updateData(data: List<ZodiacResp.TrendsBean>, source: String) {
        trends.clear()
        trends.addAll(data)
        this.source = source
        // With 3 trends and an empty source, itemTotal is 3, so position 3, the source slot, is
        // never asked for. A non-empty source makes it 4.
        if (TextUtils.isEmpty(source)) {
            itemTotal = trends.size
        } else {
            itemTotal = trends.size + 1
        }
        // A full refresh is needed because both the row count and the view type of the last slot
        // can change.
        notifyDataSetChanged()
    }

    /**
     * The inflater is resolved from the fragment's context at the first view creation, not when
     * the adapter is built.
     */
    private val inflater: LayoutInflater by lazy { LayoutInflater.from(fragment.context) }

    companion object {
        private const val TYPE_ITEM = 17
        private const val TYPE_SOURCE = 18
    }
}
