/*
 * Shows sunstroke subscription entries, with one numbered row per entry in mSubInfoList. Each row
 * fills a people tab label, a city name and up to three rank badges, whose text and background
 * come from the entry's levels through MemberCommonHelper. The checked flag, changed with
 * updateShowType, sets the opacity of the row's text and badges on each bind.
 */
package com.dradenix.member.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.msc.entity.MemberSubList
import com.dradenix.member.R
import com.dradenix.member.helper.MemberCommonHelper
import com.dradenix.tool.AppDelegate

class SubSunstrokeItemAdapter(private var subScribeInfos: MemberSubList.SiriasisRes, private var checked: Boolean,
                              private val context: Context) : RecyclerView.Adapter<SubSunstrokeItemAdapter.SubscribeViewHolder>() {
    /**
     * Throws if mSubInfoList is null, because of the !! check.
     */
    override fun getItemCount(): Int {
        return subScribeInfos.mSubInfoList!!.size
    }

    /**
     * Rebinds every row so that the new checked value reaches all the alphas.
     */
    fun updateShowType(checked: Boolean) {
        this.checked = checked
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SubscribeViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val info: MemberSubList.SiriasisRes.SubScraibeInfo = subScribeInfos.mSubInfoList!![position]
        holder.bindData(info, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscribeViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_sunstroke_one_subscribe, parent, false)
        return SubscribeViewHolder(view)
    }

    inner class SubscribeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the three badge views in display order, and bindLevels matches them by index to
         * the entry's levels.
         */
        private val rankViews = ArrayList<TextView>(3)

        init {
            rankViews.add(itemView.findViewById<TextView>(R.id.subscribe_rank_01))
            rankViews.add(itemView.findViewById<TextView>(R.id.subscribe_rank_02))
            rankViews.add(itemView.findViewById<TextView>(R.id.subscribe_rank_03))
        }

        /**
         * Maps the entry's type code to its tab label through the shared helper.
         */
        private fun getTabText(type: Int): String {
            return MemberCommonHelper.getInstance().getTabString(type)
        }

        /**
         * Turns a rank value into a drawable resource id through the helper, then loads that
         * drawable with the app context.
         */
        private fun getRankBackground(resId: Int): Drawable? {
            return ContextCompat.getDrawable(AppDelegate.getAppContext(), MemberCommonHelper.getInstance().getDrawbleBG2R(resId))
        }

        private fun bindLevels(tvs: List<TextView>, info: MemberSubList.SiriasisRes.SubScraibeInfo) {
            for (i in 0 until info.levels.size) {
                val rankBean = info.levels[i]
                // Levels past the third have no view and are skipped, so at most three badges
                // show.
                if (i < tvs.size) {
                    val tv = tvs[i]
                    tv.visibility = View.VISIBLE
                    tv.text = rankBean.desc
                    ViewCompat.setBackground(tv, getRankBackground(rankBean.rank))
                    if (checked) {
                        tv.alpha = 1.0f
                    } else {
                        tv.alpha = 0.5f
                    }
                }
            }
            // hide the rank views that have no level to show
            if (info.levels.size < 3) {
                // Rows are recycled, so a row first bound with three levels and then with one must
                // hide the badges at indices 1 and 2. Otherwise it would still show the old
                // levels.
                for (i in info.levels.size..2) {
                    tvs[i].visibility = View.GONE
                }
            }
        }

        @SuppressLint("SetTextI18n")
        fun bindData(subscribeInfo: MemberSubList.SiriasisRes.SubScraibeInfo, position: Int) {
            // Unchecked entries show their labels at 0.5 opacity, and checked entries are fully
            // opaque.
            itemView.findViewById<TextView>(R.id.tvSubscribePeople).alpha = if (checked) 1.0f else 0.5f
            itemView.findViewById<TextView>(R.id.tvSubscribePeople1).alpha = if (checked) 1.0f else 0.5f
            itemView.findViewById<TextView>(R.id.tvSubscribeCity).alpha = if (checked) 1.0f else 0.5f
            itemView.findViewById<TextView>(R.id.tvSubscribeCity1).alpha = if (checked) 1.0f else 0.5f
            itemView.findViewById<TextView>(R.id.tvSubscribeRank).alpha = if (checked) 1.0f else 0.5f
            itemView.findViewById<TextView>(R.id.subscribe_item_title)
                    .alpha = if (checked) 1.0f else 0.5f
            // Numbering starts at 1, so position 2 reads as push_condition followed by 3.
            itemView.findViewById<TextView>(R.id.subscribe_item_title)
                    .text = AppDelegate.getAppContext().getString(R.string.push_condition) + (position + 1)
            itemView.findViewById<TextView>(R.id.tvSubscribePeople1).text = getTabText(subscribeInfo.type)
            // Fills the format argument with an empty string.
            itemView.findViewById<TextView>(R.id.tvSubscribeRank)
                    .text = String.format(AppDelegate.getAppContext().getString(R.string.member_subscribe_rank), "")
            // The badges get their alpha inside bindLevels, since they are not among the views
            // dimmed above.
            bindLevels(rankViews, subscribeInfo)
            itemView.findViewById<TextView>(R.id.tvSubscribeCity1).text = subscribeInfo.cityName
        }
    }
}
