/*
 * A search screen for sakura spots: the keyboard's search action stores a trimmed keyword, clears
 * the list and asks a ViewModel for the first page. The ViewModel's LiveData then drives both the
 * status layout and the list. Each successful page is appended to one list that backs the adapter,
 * and the load-more footer requests further pages for the same keyword. On creation the screen
 * loads once with a null keyword.
 */
package com.dradenix.sakura

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJActivity
import com.dradenix.http.sakura.entity.SakuraListContentInfo
import com.dradenix.http.sakura.entity.SakuraSpotListInfo
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.sakura.adapter.SakuraListAdapter
import com.dradenix.sakura.detail.SakuraDetailActivity
import com.dradenix.snow.viewmodel.SakuraSearchViewModel
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DeviceTool

/**
 * 樱花景点搜索 (members): the sakura spots of a province, 20 a page.
 */
class SakuraSearchActivity : MJActivity() {

    companion object {
        /**
         * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
         */
        fun start(context: Context) {
            val intent = Intent(context, SakuraSearchActivity::class.java)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * The adapter reads this list directly, so a change shows only after a notify call.
     */
    private val spots = ArrayList<SakuraListContentInfo>()
    private val adapter = SakuraListAdapter(spots, false)
    /**
     * The keyword stays null until the first search, so the first request passes null.
     */
    private var keyword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sakura_search)
        findViewById<MJTitleBar>(R.id.title_bar).setTitleText(R.string.sakura_search_title)
        val statusLayout = findViewById<MJMultipleStatusLayout>(R.id.status_layout)
        val input = findViewById<EditText>(R.id.sakura_search_input)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        val viewModel = ViewModelProviders.of(this).get(SakuraSearchViewModel::class.java)
        adapter.setOnItemClickListener(SakuraListAdapter.SakuraListClickListener { info ->
            SakuraDetailActivity.startSakuraDetailActivity(info.spot_id, info.spot_type, this)
        })
        adapter.setOnLoadMoreClickListener(SakuraListAdapter.SakuraLoadMoreClickListener {
            // The footer is switched to state 1 before more results are requested with the current
            // keyword.
            adapter.refreshFooter(1)
            viewModel.requestMore(keyword, 0, 0)
        })
        viewModel.mLiveData.observe(this, Observer<SakuraSpotListInfo> { info ->
            when {
                // The checks run in order, so a failed result shows the error view even if it is
                // also empty; that view's retry shows loading and repeats the first-page request
                // for the current keyword.
                info.isFailure -> statusLayout.showServerErrorView {
                    statusLayout.showLoadingView()
                    viewModel.request(keyword, 0, 0)
                }
                info.isEmpty -> statusLayout.showStatusView(R.drawable.view_icon_empty,
                        getString(R.string.sorroy), getString(R.string.no_have_spot))
                // An intercepted result leaves the list untouched and only sets the footer to
                // state 3.
                info.intercept -> adapter.refreshFooter(3)
                else -> {
                    statusLayout.showContentView()
                    // A null spot list counts as an empty page, so nothing is appended.
                    val page = info.spot_list ?: emptyList()
                    spots.addAll(page)
                    adapter.notifyDataSetChanged()
                    // A full page of 20 may have more after it.
                    adapter.refreshFooter(if (page.size >= 20) 3 else 4)
                }
            }
        })
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Trimming means a query of only spaces searches with an empty string, not null.
                keyword = input.text.toString().trim()
                // Each success appends to this list, so clearing it first keeps earlier results
                // from mixing with the new search's results.
                spots.clear()
                adapter.notifyDataSetChanged()
                DeviceTool.hideKeyboard(input)
                statusLayout.showLoadingView()
                viewModel.request(keyword, 0, 0)
                true
            } else {
                false
            }
        }
        statusLayout.showLoadingView()
        viewModel.request(keyword, 0, 0)
    }
}
