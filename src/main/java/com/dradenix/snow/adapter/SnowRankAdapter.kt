/*
 * Shows a ranking list in a RecyclerView with a collapsible tail. update copies at most 10 ranks,
 * or 11 when the first rank is local, and sets how many rows show while collapsed. getItemCount
 * and getItemViewType then use data, displayCount and mShowedMore to decide which rows exist and
 * which holder each one gets. A "more" row follows the visible items, and updateCount switches
 * between the short and full list.
 */
package com.dradenix.snow.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.snow.bean.SnowRecordInfo
import com.dradenix.snow.R

/**
 * This class describe the snow Rank Adapter
 */
class SnowRankAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater by lazy { LayoutInflater.from(context) }
    private val data: MutableList<SnowRecordInfo.RanksBean> by lazy { ArrayList<SnowRecordInfo.RanksBean>() }
    private var isLocal = false
    /**
     * Number of rows shown before the more row while collapsed; update sets it to 6 for a local
     * list (the local row plus five) and 5 otherwise.
     */
    private var displayCount = 6
    var mShowedMore = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            TYPE_ITEM -> {
                val view = inflater.inflate(R.layout.layout_rank_item, parent, false)
                holder = RankItemHolder(view)
            }
            TYPE_LOCAL -> {
                val view = inflater.inflate(R.layout.layout_rank_local_item, parent, false)
                holder = RankLocalItemHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.layout_rank_more, parent, false)
                // The more holder receives this adapter.
                holder = RankMoreHolder(view, this)
            }
        }
        return holder
    }

    /**
     * The data index equals the adapter position, because the more row always comes after every
     * bound item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            // the "more" row has nothing to bind
            is RankMoreHolder -> {
            }
            is RankItemHolder -> holder.update(data[position], position, isLocal)
            is RankLocalItemHolder -> holder.update(data[position])
        }
    }

    override fun getItemCount(): Int {
        // Example with 10 non-local ranks and displayCount 5: collapsed gives 6 rows with the more
        // row at 5, and expanded gives 11 rows with the more row at 10. Five or fewer ranks get no
        // more row.
        return if (data.size <= displayCount) data.size else if (!mShowedMore) displayCount + 1 else data.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 && isLocal -> TYPE_LOCAL
            position == displayCount && !mShowedMore || position == itemCount - 1 && position > displayCount -> {
                TYPE_MORE
            }
            else -> TYPE_ITEM
        }
    }

    fun update(ranks: List<SnowRecordInfo.RanksBean>) {
        data.clear()
        // ranks must be non-empty, since its first element is read here.
        if (ranks[0].local == 1) isLocal = true
        if (isLocal) {
            if (ranks.size > 11) data.addAll(ranks.subList(0, 11))
            else data.addAll(ranks)
        } else {
            if (ranks.size > 10) data.addAll(ranks.subList(0, 10))
            else data.addAll(ranks)

        }
        displayCount = if (isLocal) 6 else 5
        notifyDataSetChanged()
    }

    fun updateCount() {
        mShowedMore = !mShowedMore
        notifyDataSetChanged()
    }

    companion object {
        const val TYPE_ITEM = 1
        const val TYPE_MORE = 2
        const val TYPE_LOCAL = 3
    }
}
