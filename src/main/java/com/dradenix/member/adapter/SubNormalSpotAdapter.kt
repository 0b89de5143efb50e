/*
 * Lists the subscribed spots of one subscription kind in a RecyclerView, with one numbered row per
 * spot. The type value is compared with MemberUtils.SubType ordinals, and that one match decides
 * both the row count and which list in subList each row takes its name from. The checked flag,
 * changed through updateShowType, disables or dims the row text on every bind.
 */
package com.dradenix.member.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.msc.entity.MemberSubList
import com.dradenix.member.R
import com.dradenix.newmember.MemberUtils
import com.dradenix.tool.AppDelegate

class SubNormalSpotAdapter(private var subList: MemberSubList?, private var checked: Boolean,
                           private val context: Context, private var type: Int) : RecyclerView.Adapter<SubNormalSpotAdapter.SubscribeViewHolder>() {

    /**
     * Counts the list chosen by type. An unmatched type gives 0 rows, while a matched type with a
     * null subList throws at the !! check.
     */
    override fun getItemCount(): Int {
        return when {
            type == MemberUtils.SubType.TYPE_RED_LEAF.ordinal -> subList!!.mLeafRes.attractions.size
            type == MemberUtils.SubType.TYPE_SAKURA.ordinal -> subList!!.mSakuraRes.mSpotList.size
            type == MemberUtils.SubType.TYPE_RAPEFLOWERS.ordinal -> subList!!.mRapeRes.mSpotList.size
            type == MemberUtils.SubType.TYPE_ALLERGY.ordinal -> subList!!.mAllergyRes.list.size
            else -> 0
        }
    }

    /**
     * Stores the flag and rebinds all rows, because each row reads checked only when it is bound.
     */
    fun updateShowType(checked: Boolean) {
        this.checked = checked
        notifyDataSetChanged()
    }

    /**
     * Passes the whole subList and the position, and bindData picks the element using type.
     */
    override fun onBindViewHolder(holder: SubscribeViewHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.bindData(subList, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscribeViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_normal_one_subscribe, parent, false)
        return SubscribeViewHolder(view)
    }

    inner class SubscribeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bindData(spot: MemberSubList?, position: Int) {
            // With checked false, both city views are disabled and the title drops to half
            // opacity.
            itemView.findViewById<TextView>(R.id.subscribeCity).isEnabled = checked
            itemView.findViewById<TextView>(R.id.subscribeCity1).isEnabled = checked
            itemView.findViewById<TextView>(R.id.subscribeItemTitle).alpha = if (checked) 1.0f else 0.5f
            // Titles are numbered from 1, so position 0 shows the push_condition text followed by
            // 1.
            itemView.findViewById<TextView>(R.id.subscribeItemTitle)
                    .text = AppDelegate.getAppContext().getString(R.string.push_condition) + (position + 1)
            // Indexes the same list that getItemCount measured, so each position is in range while
            // that list is unchanged.
            itemView.findViewById<TextView>(R.id.subscribeCity1).text = when {
                type == MemberUtils.SubType.TYPE_RED_LEAF.ordinal -> {
                    spot!!.mLeafRes.attractions[position].attraction_name
                }
                type == MemberUtils.SubType.TYPE_SAKURA.ordinal -> {
                    spot!!.mSakuraRes.mSpotList[position].mSpotName
                }
                type == MemberUtils.SubType.TYPE_RAPEFLOWERS.ordinal -> {
                    spot!!.mRapeRes.mSpotList[position].mSpotName
                }
                type == MemberUtils.SubType.TYPE_ALLERGY.ordinal -> {
                    spot!!.mAllergyRes.list[position].name
                }
                else -> {
                    ""
                }
            }
            // Only the allergy kind overwrites the subscribeCity label; the other kinds leave it
            // as it is.
            if (type == MemberUtils.SubType.TYPE_ALLERGY.ordinal) {
                itemView.findViewById<TextView>(R.id.subscribeCity).text = AppDelegate.getAppContext().getString(R.string.push_city_text)
            }
        }
    }
}
