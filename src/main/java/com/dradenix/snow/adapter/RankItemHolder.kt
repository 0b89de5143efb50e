/*
 * A RecyclerView row for one ranked city. update chooses a medal icon or a rank number for the row
 * position and stores the RanksBean in the row tag. A click reads that tag back, reports a
 * top-city event and opens SnowMoreActivity for the city. update must run before any click,
 * because onClick casts the tag.
 */
package com.dradenix.snow.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.snow.bean.SnowRecordInfo
import com.dradenix.snow.R
import com.dradenix.snow.SnowMoreActivity
import com.dradenix.snow.view.SnowCurveView
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.drawable.MJStateDrawable

class RankItemHolder(private val rowView: View) : RecyclerView.ViewHolder(rowView),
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
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_TOPCITY_CK)
        SnowMoreActivity.start(rowView.context, bean.city_id, bean.city_name)
    }

    /**
     * Positions 0, 1 and 2 show level icons 1 to 3. Any other value hides the icon and shows the
     * value itself as text, so 5 shows "5".
     */
    private fun applyRankIcon(pos: Int) {
        rowView.findViewById<TextView>(R.id.mRankView).visibility = View.GONE
        rowView.findViewById<ImageView>(R.id.mRankIcon).visibility = View.VISIBLE
        when (pos) {
            0 -> rowView.findViewById<ImageView>(R.id.mRankIcon).setImageResource(R.drawable.icon_level_1)
            1 -> rowView.findViewById<ImageView>(R.id.mRankIcon).setImageResource(R.drawable.icon_level_2)
            2 -> rowView.findViewById<ImageView>(R.id.mRankIcon).setImageResource(R.drawable.icon_level_3)
            else -> {
                rowView.findViewById<ImageView>(R.id.mRankIcon).visibility = View.GONE
                rowView.findViewById<TextView>(R.id.mRankView).visibility = View.VISIBLE
                rowView.findViewById<TextView>(R.id.mRankView).text = pos.toString()
            }
        }
    }

    /**
     * With hasLocal, position 0 is the location icon and later rows shift down by one: pos 1 to 3
     * get icons 1 to 3, and pos 4 shows "4". Without hasLocal, pos 0 to 2 get the icons, pos 3
     * shows "4" and pos 5 shows "6".
     */
    fun update(rank: SnowRecordInfo.RanksBean, pos: Int, hasLocal: Boolean) {
        //有本地数据时第一项显示定位图标，其后各项的排名图标依次前移一位
        if (pos == 0) {
            if (hasLocal) {
                rowView.findViewById<TextView>(R.id.mRankView).visibility = View.GONE
                rowView.findViewById<ImageView>(R.id.mRankIcon).visibility = View.VISIBLE
                rowView.findViewById<ImageView>(R.id.mRankIcon).setImageResource(R.drawable.snow_location)
            } else {
                applyRankIcon(pos)

            }
        } else if (pos == 1) {
            applyRankIcon(if (hasLocal) pos - 1 else pos)
        } else if (pos == 2) {
            applyRankIcon(if (hasLocal) pos - 1 else pos)
        } else if (pos == 3) {
            applyRankIcon(if (hasLocal) pos - 1 else pos + 1)
        } else {
            applyRankIcon(if (hasLocal) pos else pos + 1)
        }

        // The tag is set here because onClick reads the city id and name back from it.
        rowView.tag = rank
        rowView.findViewById<TextView>(R.id.mCityView).text = rank.city_name
        // The depth is shown as SnowCurveView.fmt of snow_depth followed by "cm".
        rowView.findViewById<TextView>(R.id.mDeepView).text = SnowCurveView.fmt(rank.snow_depth) + "cm"
        if (pos != 0) {
            rowView.findViewById<TextView>(R.id.mProvinceView).text = rank.province

        } else {//pos = 0
            rowView.findViewById<TextView>(R.id.mProvinceView).text = rank.province

        }
    }
}
