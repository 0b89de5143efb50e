/*
 * Row holder that hosts a nested ranking list: construction attaches a SnowRankAdapter to the
 * row's mRecyclerView, and update forwards ranks to it.
 */
package com.dradenix.snow.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.snow.bean.SnowRecordInfo
import com.dradenix.snow.R

/**
 * This class describe the Rank Holder
 */
class SnowRankHolder(val view: View) : RecyclerView.ViewHolder(view) {
    private val adapter by lazy { SnowRankAdapter(view.context) }

    init {
        view.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
    }

    fun update(ranks: List<SnowRecordInfo.RanksBean>?) {
        // This also keeps SnowRankAdapter.update from reading ranks[0] on an empty list.
        if (ranks == null || ranks.isEmpty()) return
        adapter.update(ranks)
    }

}
