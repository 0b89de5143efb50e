/*
 * A vertical LinearLayout that builds single-choice groups from a list of maps. setData inflates a
 * header for each group, then one row per option. Each row is tagged with its group index and
 * option index and is stored under its group. onClick reads those tags to check the tapped row or
 * uncheck it, clear the other rows in its group, and record the result in choices before notifying
 * the listener. Subclasses can change the layouts and the spacing between groups through the open
 * methods.
 */
package com.dradenix.dialog.specific

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.annotation.Px

import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.widget.R

open class CheckBoxView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val inflater: LayoutInflater = LayoutInflater.from(AppDelegate.getAppContext())
    /**
     * Maps a group index to that group's rows, so onClick can reach the tapped row's siblings.
     */
    private val groupItemsMap = hashMapOf<Int, MutableList<View>>()

    /**
     * Maps a group index to the chosen option index, or to INVALID_ID when nothing is chosen.
     * setData fills in an entry for every group.
     */
    val choices = hashMapOf<Int, Int>()

    interface OnItemClick {
        fun onItemClick()
    }

    private var onItemClickListener: OnItemClick? = null

    init {
        orientation = VERTICAL
    }

    @LayoutRes
    open fun groupLayoutRes(): Int {
        return R.layout.layout_mult_dialog_group
    }

    @LayoutRes
    open fun itemLayoutRes(): Int {
        return R.layout.layout_mult_dialog_item
    }

    @Px
    open fun nonFirstGroupTopMargin(): Int {
        return DeviceTool.dp2px(15F)
    }

    /**
     * Whether a row is checked is stored as isSelected on mItemView. onClick reads that flag back,
     * and the checkmark's visibility follows it.
     */
    private fun setItemChecked(item: View, isChecked: Boolean) {
        item.findViewById<TextView>(R.id.mItemView).isSelected = isChecked
        item.findViewById<ImageView>(R.id.mCheckedView).visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    companion object {
        const val TAG = "CheckBoxView"
        const val INVALID_ID = -1

    }

    override fun onClick(item: View) {
        // Views without an Int tag, or whose group is not in the map, are ignored.
        val groupIndex = item.tag as? Int ?: return
        val items = groupItemsMap[groupIndex] ?: return
        items.forEach {
            // Only the tapped row can become checked, and only if it was not checked before, so
            // each group has at most one checked row.
            val itemChecked = (it == item) && !item.findViewById<TextView>(R.id.mItemView).isSelected

            setItemChecked(it, itemChecked)

            if (it == item) {
                val groupIndex = item.tag as Int
                // setItemChecked has already run, so isSelected holds the new state. Example:
                // tapping option 2 in group 1 stores choices[1] = 2, and tapping it again stores
                // INVALID_ID.
                val itemIndex = if (item.findViewById<TextView>(R.id.mItemView).isSelected) {
                    (item.getTag(R.id.mItemView) as Int)
                } else {
                    INVALID_ID
                }
                choices[groupIndex] = itemIndex

                MJLogger.d(TAG, "onClick: ${item.getTag(R.id.mItemView)}")
            }
        }
        // The listener is called after choices has been updated, once for each handled tap.
        onItemClickListener?.onItemClick()
    }

    public fun setData(data: List<HashMap<String, Array<String>>>) {
        var groupIndex = 0
        data.forEach { groupItem ->
            // only the first entry of each map forms a group
            val entry = groupItem.entries.firstOrNull() ?: return@forEach
            val key = entry.key
            val value = entry.value

            // set tip
            val group = inflater.inflate(groupLayoutRes(), this, false)
            group.findViewById<TextView>(R.id.mGroupView).text = key
            addView(group)

            choices[groupIndex] = INVALID_ID

            value.forEachIndexed { index, s ->
                println("The element at $index is $s")
                val item = inflater.inflate(itemLayoutRes(), this, false)
                item.findViewById<TextView>(R.id.mItemView).text = s
                addView(item)
                // Every new row starts unchecked, which matches the INVALID_ID stored for its
                // group.
                setItemChecked(item, false)

                item.tag = groupIndex
                item.setTag(R.id.mItemView, index)
                item.setOnClickListener(this)

                if (groupItemsMap.containsKey(groupIndex)) {
                    groupItemsMap[groupIndex]?.add(item)
                } else {
                    groupItemsMap[groupIndex] = mutableListOf(item)
                }
            }
            // Only headers after the first get the extra top margin.
            if (groupIndex != 0) {
                val params = group.layoutParams as LayoutParams
                params.topMargin = nonFirstGroupTopMargin()
                group.layoutParams = params
            }
            groupIndex++
        }
    }

    /**
     * Passing null removes the listener.
     */
    fun setOnItemClickListener(onClick: OnItemClick?) {
        onItemClickListener = onClick
    }
}
