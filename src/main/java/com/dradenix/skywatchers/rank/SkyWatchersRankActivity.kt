/*
 * Shows the ranking of the current city as a paged list that loads more when scrolled to its end.
 * load asks the view model for a page, and the observer appends the rows, or replaces them on
 * refresh, keeps the cursor and the has-more flag, and clears the loading flag. The loading and
 * hasMore flags keep the scroll listener from asking again while a page is on its way or after the
 * last page.
 */
package com.dradenix.skywatchers.rank

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJActivity
import com.dradenix.http.skywatchers.entity.SkyWatchersRank
import com.dradenix.http.skywatchers.entity.SkyWatchersRankListResult
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.newliveview.R
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DeviceTool

/**
 * 天空观察者排行: who sent the most pictures in the current city, a page at a time.
 */
class SkyWatchersRankActivity : MJActivity() {

    /**
     * Backing list of RankAdapter; it grows by one page per good load and is cleared only by a
     * refresh result.
     */
    private val ranks = ArrayList<SkyWatchersRank>()
    /**
     * Cursor of the last page, sent with the next request; load resets it to null on refresh.
     */
    private var pageCursor: String? = null
    private var hasMore = false
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_list)
        findViewById<MJTitleBar>(R.id.title_bar).setTitleText(R.string.sky_watchers_rank_title)
        val statusLayout = findViewById<MJMultipleStatusLayout>(R.id.status_layout)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = RankAdapter()
        // Without a current area, the city id is -1.
        val cityId = (MJAreaManager.getCurrentArea()?.cityId ?: -1).toLong()
        val viewModel = ViewModelProviders.of(this).get(SkyWatchersRankViewModel::class.java)
        viewModel.ranksLiveData.observe(this, Observer<SkyWatchersRankListResult> { result ->
            loading = false
            // A failed page keeps the rows already shown; only an empty list turns into the error
            // view, whose retry starts a refresh.
            if (!result.loadDataSuccess) {
                if (ranks.isEmpty()) {
                    statusLayout.showServerErrorView { load(viewModel, cityId, true) }
                }
                return@Observer
            }
            if (result.isRefresh) {
                ranks.clear()
            }
            result.rank_list?.let { ranks.addAll(it) }
            pageCursor = result.page_cursor
            hasMore = result.has_more
            if (ranks.isEmpty()) statusLayout.showEmptyView() else statusLayout.showContentView()
            recyclerView.adapter?.notifyDataSetChanged()
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // For example, with 20 rows, stopping while row 19 is visible loads the next page
                // if hasMore is set and nothing is loading.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore && !loading
                        && layoutManager.findLastVisibleItemPosition() >= ranks.size - 1) {
                    load(viewModel, cityId, false)
                }
            }
        })
        load(viewModel, cityId, true)
    }

    private fun load(viewModel: SkyWatchersRankViewModel, cityId: Long, refresh: Boolean) {
        loading = true
        if (refresh) {
            pageCursor = null
            findViewById<MJMultipleStatusLayout>(R.id.status_layout).showLoadingView()
        }
        // The second argument is 0 on refresh and 1 when loading more; the cursor is null on
        // refresh and the page holds PAGE_LENGTH rows.
        viewModel.getSkyWatchersRankList(cityId, if (refresh) 0 else 1, PAGE_LENGTH, pageCursor, refresh)
    }

    /** One line a user: place, nickname and number of pictures */
    private inner class RankAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = ranks.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val textView = TextView(parent.context)
            val padding = DeviceTool.dp2px(16f)
            textView.setPadding(padding, padding / 2, padding, padding / 2)
            textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(textView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val rank = ranks[position]
            (holder.itemView as TextView).text = getString(R.string.sky_watchers_rank_item, rank.rank_num, rank.nick ?: "", rank.pic_num)
        }
    }

    companion object {
        private const val PAGE_LENGTH = 20
    }
}
