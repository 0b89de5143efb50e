/*
 * Shows tags as text rows and lets the user pick at most three, keeping the picks in
 * mSelectedTags. Rows are built in code, and every row sends its clicks to the adapter's own
 * onClick. That method reads the row's position from the view tag, toggles the tag and rebinds
 * only that row.
 */
package com.dradenix.skywatchers.upload.adapter

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.skywatchers.entity.SkyWatchersTag
import com.dradenix.newliveview.R
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils

class SkyWatchersTagAdapter(private val tags: List<SkyWatchersTag>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * Kept in tap order. Membership uses SkyWatchersTag equality.
     */
    internal val mSelectedTags = ArrayList<SkyWatchersTag>()

    override fun getItemCount(): Int {
        return tags.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val it = tags[position]
        holder as ItemViewHolder
        holder.tv.text = it.title
        // Lets the single shared onClick find which tag was tapped.
        holder.tv.tag = position

        if (mSelectedTags.contains(it)) {
            holder.tv.setBackgroundResource(R.drawable.bg_corner_1a0098ed)
            holder.tv.setTextColor(0xff4294ea.toInt())
        } else {
            holder.tv.setBackgroundResource(R.drawable.bg_corner_f8f9fb)
            holder.tv.setTextColor(0xff323232.toInt())
        }
    }

    override fun onClick(v: View?) {
        if (!Utils.canClick()) {
            return
        }

        // With three tags already picked, tapping a fourth only shows the toast, but tapping a
        // picked one still removes it.
        val pos = v?.tag as Int
        val tag = tags[pos]
        if (mSelectedTags.contains(tag)) {
            mSelectedTags.remove(tag)
        } else {
            if (mSelectedTags.size < 3) {
                mSelectedTags.add(tag)
            } else {
                ToastTool.showToast("最多添加3个标签")
            }
        }

        // Runs even when the cap blocked the add, which is harmless.
        this.notifyItemChanged(pos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = TextView(parent.context)
        return ItemViewHolder(v)
    }

    inner class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * The lazy setup, including the click listener, runs on first access in onBindViewHolder.
         */
        internal val tv: TextView by lazy {
            (itemView as TextView).apply {
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(42f))
                layoutParams.leftMargin = DeviceTool.dp2px(10f)
                layoutParams.rightMargin = DeviceTool.dp2px(10f)
                layoutParams.topMargin = DeviceTool.dp2px(6f)
                layoutParams.bottomMargin = DeviceTool.dp2px(6f)
                setLayoutParams(layoutParams)
                setOnClickListener(this@SkyWatchersTagAdapter)

            }
        }
    }
}
