/*
 * Shows up to four MemberRecommend entries in RecommendItemView cells. Every cell gets the same
 * size, with its ratio taken from the first entry only. Taps jump through EventJumpTool using the
 * entry stored in the tapped view's tag. When the source is 30, a click event is reported with the
 * link parameter, and a show event is reported once per view holder.
 */
package com.dradenix.newmember.home.presenter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJPresenter
import com.dradenix.http.member.entity.MemberRecommend
import com.dradenix.member.R
import com.dradenix.newmember.home.view.RecommendItemView
import com.dradenix.share.EventJumpTool
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.Utils

class MemberRecommendPresenter(context: Context, callback: MJPresenter.ICallback?, source: Int) :
    AbsHomePresenter<MJPresenter.ICallback?, List<MemberRecommend>>(context, callback, source) {

    private val clickListener = View.OnClickListener {
        if (!Utils.canClick()) return@OnClickListener
        // Expects the tapped view's tag to hold a MemberRecommend; any other tag makes this cast
        // throw.
        val recommend = it.tag as MemberRecommend
        EventJumpTool.processJump(recommend.link_type, recommend.link_sub_type, recommend.link_param)
        if (30 == mSource) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_BANNER_CK, recommend.link_param)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as RecommendViewHolder).bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = View.inflate(mContext, R.layout.view_newmember_item_recommend, null)
        return RecommendViewHolder(view)
    }

    inner class RecommendViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val recommendView1 = view.findViewById<RecommendItemView>(R.id.recommendView1)
        private val recommendView2 = view.findViewById<RecommendItemView>(R.id.recommendView2)
        private val recommendView3 = view.findViewById<RecommendItemView>(R.id.recommendView3)
        private val recommendView4 = view.findViewById<RecommendItemView>(R.id.recommendView4)
        /**
         * Tracked per holder instance, so rebinding the same holder does not report the show event
         * again, while a newly created holder reports it once more.
         */
        private var exposured = false

        fun bind() {
            val datas = mData
            // Requires at least one entry, because an empty list throws here before any cell is
            // touched.
            val mr = datas[0]
            val rate: Float =
                    if (mr.width > 0 && mr.height > 0) mr.height / mr.width.toFloat() else 0.5119048f
            // Two cells share a row: the screen width minus 15dp margins on each side and a 9dp
            // gap, halved. At 1080px and density 3 this gives (1080 - 90 - 27) / 2 = 481 by
            // integer division, and the fallback ratio makes h = 246.
            val w = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(15f) * 2 - DeviceTool.dp2px(9f)) / 2
            val h = (w * rate).toInt()

            val size = datas.size
            // Visibility is reset on every bind because the holder is reused, and an earlier bind
            // with fewer entries may have hidden these cells.
            recommendView2.visibility = View.VISIBLE
            recommendView3.visibility = View.VISIBLE
            recommendView4.visibility = View.VISIBLE
            when (size) {
            // 固定展示四个
                1 -> {
                    // INVISIBLE keeps cell 2's space beside cell 1, while GONE removes cells 3 and
                    // 4 from layout entirely; case 3 likewise keeps cell 4's space.
                    recommendView2.visibility = View.INVISIBLE
                    recommendView3.visibility = View.GONE
                    recommendView4.visibility = View.GONE
                    recommendView1.refreshData(datas[0], w, h, clickListener)
                }
                2 -> {
                    recommendView3.visibility = View.GONE
                    recommendView4.visibility = View.GONE
                    recommendView1.refreshData(datas[0], w, h, clickListener)
                    recommendView2.refreshData(datas[1], w, h, clickListener)
                }
                3 -> {
                    recommendView4.visibility = View.INVISIBLE
                    recommendView1.refreshData(datas[0], w, h, clickListener)
                    recommendView2.refreshData(datas[1], w, h, clickListener)
                    recommendView3.refreshData(datas[2], w, h, clickListener)
                }
                else -> {
                    recommendView1.refreshData(datas[0], w, h, clickListener)
                    recommendView2.refreshData(datas[1], w, h, clickListener)
                    recommendView3.refreshData(datas[2], w, h, clickListener)
                    recommendView4.refreshData(datas[3], w, h, clickListener)
                }
            }

            if (!exposured && 30 == mSource) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_BANNER_SW)
                exposured = true
            }
        }
    }
}
