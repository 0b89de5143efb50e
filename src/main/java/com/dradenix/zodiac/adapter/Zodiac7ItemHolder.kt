/*
 * Binds one trend to a row: its type name goes to the label, and its day trend and color go to the
 * ZodiacCurveView that draws the curve.
 */
package com.dradenix.zodiac.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.zodiac.ZodiacResp
import com.dradenix.zodiac.R
import com.dradenix.zodiac.view.ZodiacCurveView

class Zodiac7ItemHolder(val view: View) : RecyclerView.ViewHolder(view) {
    fun update(t: ZodiacResp.TrendsBean) {
        view.findViewById<TextView>(R.id.mLabelView).text = t.fortune_type_str
        view.findViewById<ZodiacCurveView>(R.id.mCurveView).update(t.day_trend, t.fortune_type_color)
    }
}
