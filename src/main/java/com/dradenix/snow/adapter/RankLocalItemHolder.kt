/*
 * A RecyclerView row for the user's own city. It always shows the location icon, the city name and
 * its depth, plus a rank line built as styled text from two string resources around rank.seq.
 * update stores the RanksBean in the row tag, and a click casts it back to open SnowMoreActivity
 * for that city.
 */
package com.dradenix.snow.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.snow.bean.SnowRecordInfo
import com.dradenix.snow.R
import com.dradenix.snow.SnowMoreActivity
import com.dradenix.snow.view.SnowCurveView
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.drawable.MJStateDrawable

class RankLocalItemHolder(private val rowView: View) : RecyclerView.ViewHolder(rowView),
        View.OnClickListener {

    init {
        rowView.setOnClickListener(this)
        DeviceTool.setBackgroundDrawable(rowView, MJStateDrawable(R.color.white, 1))
    }

    val view: View
        get() = rowView

    override fun onClick(v: View) {
        // The cast relies on update having stored a RanksBean as the tag.
        val bean = rowView.tag as SnowRecordInfo.RanksBean
        SnowMoreActivity.start(rowView.context, bean.city_id, bean.city_name)
    }

    fun update(rank: SnowRecordInfo.RanksBean) {
        rowView.findViewById<ImageView>(R.id.mRankIcon).visibility = View.VISIBLE
        rowView.findViewById<ImageView>(R.id.mRankIcon).setImageResource(R.drawable.snow_location)

        rowView.tag = rank
        rowView.findViewById<TextView>(R.id.mCityView).text = rank.city_name
        rowView.findViewById<TextView>(R.id.mDeepView).text = SnowCurveView.fmt(rank.snow_depth) + "cm"
        var str = DeviceTool.getStringById(R.string.snow_rank)
        val str2 = DeviceTool.getStringById(R.string.snow_rank_unit)
        // The text is snow_rank, then seq, then snow_rank_unit.
        val builder = SpannableStringBuilder(str)
        builder.append(rank.seq.toString()).append(str2)
        val fcs = ForegroundColorSpan(0xFF323232.toInt())//设置字体颜色
        val ras = AbsoluteSizeSpan(18, true)
        // The span starts at the fixed index 4 whatever the length of snow_rank, and it stops
        // before the last character. For a 10-character text it covers indices 4 to 8.
        // SPAN_EXCLUSIVE_INCLUSIVE means that text inserted at the end edge would also take the
        // style.
        builder.setSpan(fcs, 4, builder.length - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        builder.setSpan(ras, 4, builder.length - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)//设置字体大小，true表示单位为dp
        rowView.findViewById<TextView>(R.id.mProvinceView).text = builder

    }
}
