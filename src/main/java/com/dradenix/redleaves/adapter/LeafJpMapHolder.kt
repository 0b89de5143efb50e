/*
 * Shows a map image and turns its tagged child views into buttons that each open LeafAreaActivity
 * for one area. bind loads the image with Picasso and indexes the areas by areaId, and a click
 * reads the area id from the tapped view's tag.
 */
package com.dradenix.redleaves.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.redleaves.entity.JpMapResult
import com.dradenix.redleaves.LeafAreaActivity
import com.dradenix.redleaves.R
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.squareup.picasso.Picasso

class LeafJpMapHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView),View.OnClickListener {
    private val areaInfoMap = mutableMapOf<Int , JpMapResult.AreaInfoBean>()

    init {
        val parent = rootView as ViewGroup
        var index = 0
        // Only direct children that have a tag get the listener. Each such tag must be a String
        // holding an integer area id, because onClick casts and parses it.
        while (index < parent.childCount){
            val childView = parent.getChildAt(index)
            if(childView.tag != null){
                childView.setOnClickListener(this)
            }
            index ++
        }
    }

    fun getView() : View{
        return rootView
    }

    fun bind(mMapData: JpMapResult) {
        Picasso.get().load(mMapData.maple_leaf_dye_pic).into(rootView.findViewById<ImageView>(R.id.mImageView))
        if(mMapData.area_info != null){
            // Entries are added or overwritten by areaId and never removed, so areas from an
            // earlier bind stay reachable.
            mMapData.area_info!!.forEach {
                areaInfoMap[it.areaId] = it
            }
        }
    }

    override fun onClick(v: View) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.LEAF_JAPAN_MAP_BUTTON_CLICK)
        val tag = v.tag as String
        LeafAreaActivity.start(v.context,areaInfoMap[tag.toInt()])
    }

}
