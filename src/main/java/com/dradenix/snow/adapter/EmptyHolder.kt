/*
 * A RecyclerView row that shows one history entry's pb_time, passed to DateFormatTool together
 * with the snow_more_year string.
 */
package com.dradenix.snow.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.snow.bean.SnowRecordInfo
import com.dradenix.snow.R
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool

class EmptyHolder(val view: View) : RecyclerView.ViewHolder(view) {

    fun update(historiesBean: SnowRecordInfo.HistoriesBean) {
        // The label is looked up again on every call, because the view is not cached.
        view.findViewById<TextView>(R.id.label).text = DateFormatTool.format(historiesBean.pb_time, DeviceTool.getStringById(R.string.snow_more_year))
    }
}
