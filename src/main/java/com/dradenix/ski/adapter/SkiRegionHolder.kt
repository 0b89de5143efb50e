/*
 * Shows one province row with its name and count, and on tap logs a list click and opens the spot
 * screen for that province with the coordinates given at construction.
 */
package com.dradenix.ski.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.ski.SkiInfoResp
import com.dradenix.ski.R
import com.dradenix.ski.SkiSpotActivity
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.drawable.MJStateDrawable

class SkiRegionHolder(val view: View, private var lat: Double, private var lon: Double) : RecyclerView.ViewHolder(view), View.OnClickListener {
    init {
        itemView.setOnClickListener(this)
        itemView.setBackgroundDrawable(MJStateDrawable(R.color.white, 1))
    }

    override fun onClick(v: View?) {
        // update() stores the province id as the view tag and the name under R.id.mRegionName. A
        // click navigates only when both are set, and the id tag is read back as an Int before
        // widening to Long.
        if (v != null && v.tag != null && v.getTag(R.id.mRegionName) != null) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_LIST_CK)
            SkiSpotActivity.start(v.context, (v.tag as Int).toLong(), v.getTag(R.id.mRegionName) as String, false, lat, lon)
        }
    }

    fun update(bean: SkiInfoResp.AreasBean) {
        view.tag = bean.provinceId
        view.setTag(R.id.mRegionName, bean.provinceName)
        view.findViewById<TextView>(R.id.mRegionName).text = bean.provinceName
        view.findViewById<TextView>(R.id.mRegionNum).text = DeviceTool.getStringById(R.string.ski_num, bean.num)
    }
}
