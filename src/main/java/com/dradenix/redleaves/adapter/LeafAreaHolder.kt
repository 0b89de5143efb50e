/*
 * Shows one area's name in a clickable row and opens LeafAreaSceneActivity for that area when
 * tapped. bindData stores the area in the view's tag and onClick reads it back, so a bind must
 * come before any click.
 */
package com.dradenix.redleaves.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.redleaves.entity.JpMapResult
import com.dradenix.redleaves.LeafAreaSceneActivity
import com.dradenix.redleaves.R
import com.dradenix.tool.drawable.MJStateDrawable

class LeafAreaHolder(val view:View) : RecyclerView.ViewHolder(view),View.OnClickListener {


    init {
        view.setBackgroundDrawable(MJStateDrawable(R.color.white,1))
        view.setOnClickListener(this)
    }

    fun bindData(area: JpMapResult.AreaInfoBean.ChildsBean) {
        val areaView = view.findViewById<TextView>(R.id.mAreaView)
        areaView.text = area.areaName
        view.tag = area
    }

    override fun onClick(v: View) {
        LeafAreaSceneActivity.start(view.context ,v.tag as JpMapResult.AreaInfoBean.ChildsBean)
    }
}
