/*
 * Fills the header with the summary, which is hidden when empty, and with groups of inflated child
 * views. One fortune view is built per fortune, showing its type name and star level. When lucks
 * are present, fortune views go to mFortuneGroup and luck views to mLuckGroup. Otherwise
 * mFortuneGroup is hidden and the fortune views are placed in mLuckGroup instead.
 */
package com.dradenix.zodiac.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.StarView
import com.dradenix.http.zodiac.ZodiacResp
import com.dradenix.zodiac.R
import com.dradenix.zodiac.view.ZodiacGroup

class ZodiacHeaderHolder(val view: View) : RecyclerView.ViewHolder(view) {
    fun update(t: ZodiacResp) {
        if (TextUtils.isEmpty(t.summary)) {
            view.findViewById<TextView>(R.id.mLabelView).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.mLabelView).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.mLabelView).text = t.summary
        }
        val fView = ArrayList<View>()
        t.fortunes.forEach {
            // Inflating with a null parent yields detached views for ZodiacGroup to hold. Layout
            // attributes on the layout's root element are therefore not applied.
            val fortune = inflater.inflate(R.layout.zodiac_fortune, null, false)
            fortune.findViewById<TextView>(R.id.mStarName).text = it.fortune_type_str
            fortune.findViewById<StarView>(R.id.mStarView).setValue(it.level)
            fView.add(fortune)
        }
        if (t.lucks != null && t.lucks.isNotEmpty()) {
            view.findViewById<ZodiacGroup>(R.id.mFortuneGroup).visibility = View.VISIBLE
            view.findViewById<ZodiacGroup>(R.id.mFortuneGroup).setViews(fView)
            val lView = ArrayList<View>()
            t.lucks.forEach {
                val luck = inflater.inflate(R.layout.zodiac_luck, null, false)
                luck.findViewById<TextView>(R.id.name).text = it.lucky_title
                luck.findViewById<TextView>(R.id.value).text = it.lucky_value
                lView.add(luck)
            }
            view.findViewById<ZodiacGroup>(R.id.mLuckGroup).setViews(lView)
        } else {
            view.findViewById<ZodiacGroup>(R.id.mFortuneGroup).visibility = View.GONE
            view.findViewById<ZodiacGroup>(R.id.mLuckGroup).setViews(fView)
        }
    }

    /**
     * The inflater is created on first use from the item view's context.
     */
    private val inflater: LayoutInflater by lazy { LayoutInflater.from(view.context) }
}
