/*
 * Feeds a RecyclerView with a member banner row at position 0, followed by one row per task. The
 * task at adapter position p is tasks[p - 1]. View type 11 builds the banner holder and any other
 * type builds a task holder that carries the shared action callback. replaceData and updateBanner
 * are the only mutators, and each one triggers its own refresh.
 */
package com.dradenix.credit.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.dradenix.http.credit.entity.CreditHomeResp
import com.dradenix.http.credit.entity.CreditTaskListResp

class CreditTaskListAdapter(private val mOnActionClick: (task: CreditTaskListResp.CreditTask, position: Int) -> Unit) :
    RecyclerView.Adapter<ViewHolder>() {
    /**
     * Replaced as a whole by replaceData; the adapter never edits single entries.
     */
    private val tasks = ArrayList<CreditTaskListResp.CreditTask>()
    private var banner: CreditHomeResp.BannerInfo? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is CreditTaskItemHolder) {
            holder.bind(tasks[toTaskPosition(position)], position)
        } else if (holder is CreditTaskMemberHolder) {
            holder.bind(banner)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 11 is the type getItemViewType returns only for position 0.
        if (11 == viewType) {
            return CreditTaskMemberHolder.newInstance(parent)
        }
        return CreditTaskItemHolder.newInstance(parent, mOnActionClick)
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return 11
        }
        return 12
    }

    override fun getItemCount(): Int {
        // Always one more than the task count, so the banner row exists even when the list is
        // empty.
        return 1 + tasks.size
    }

    // adapter position of the task, or 0 when no task matches
    fun queryTaskPosition(taskNum: Int): Int {
        // Linear scan where the first match wins; a match at tasks[2] returns 3. A result of 0 is
        // also the banner row's position.
        var index = 0
        tasks.forEach {
            if (it.task_num == taskNum) {
                return index + 1
            }
            index++
        }
        return 0
    }

    fun replaceData(list: List<CreditTaskListResp.CreditTask>) {
        tasks.clear()
        tasks.addAll(list)
        // Refreshes every row, including the banner.
        notifyDataSetChanged()
    }

    fun updateBanner(bannerInfo: CreditHomeResp.BannerInfo?) {
        this.banner = bannerInfo
        // Rebinds only the banner row; the task rows are left untouched.
        notifyItemChanged(0)
    }

    private fun toTaskPosition(position: Int): Int {
        return position - 1
    }

    companion object
}
