/*
 * Fills one history row with its formatted date and snow depth.
 */
package com.dradenix.snow.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.snow.bean.SnowRecordInfo
import com.dradenix.snow.R
import com.dradenix.snow.view.SnowCurveView
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool

class SnowMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val rootView: View = itemView

    fun getView(): View = rootView

    /**
     * Views are looked up on every update. A negative depth shows the error string; otherwise the
     * formatted depth gets a "cm" suffix.
     */
    fun update(bean: SnowRecordInfo.HistoriesBean) {

        rootView.findViewById<TextView>(R.id.mDateView).apply {
            text = DateFormatTool.format(bean.pb_time, DeviceTool.getStringById(R.string.snow_more_date))
        }
        rootView.findViewById<TextView>(R.id.mDeepView).apply {
            val snowDepth = bean.snow_depth
            val format = if (snowDepth < 0) {
                DeviceTool.getStringById(R.string.snow_more_error)
            } else {
                String.format("%scm", SnowCurveView.fmt(snowDepth))
            }
            text = format

        }
    }
}
