/*
 * Row holder for an empty forecast list whose message shows "no rainbow" after a successful
 * request and a server error otherwise.
 */
package com.dradenix.rainbow.forecast

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.rainbow.R
import com.dradenix.tool.DeviceTool

class ForecastEmptyHolder(val view: View) : RecyclerView.ViewHolder(view) {
    fun setMsg(requestSuccess: Boolean) {
       view.findViewById<TextView>(R.id.mMsgView).text = DeviceTool.getStringById(if (requestSuccess) R.string.no_rainbow else R.string.server_exception)
    }
}
