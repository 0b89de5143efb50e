/*
 * Binds one banner entry in a RecyclerView: update loads its picture into the image view and wires
 * a tap on that view to an analytics event, followed by a jump built from the entry's link fields.
 */
package com.dradenix.snow.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.me.MeServiceEntity
import com.dradenix.share.EventJumpTool
import com.dradenix.snow.R
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.ImageTool

class SnowBannerHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {

    val view: View
        get() {
            return rootView
        }

    fun update(url: MeServiceEntity.EntranceRegionResListBean.EntranceResListBean) {
        ImageTool.loadImage(rootView.findViewById<ImageView>(R.id.mImageView), url.picture_path)

        // The listener captures this entry, so rebinding the holder replaces it with the newest
        // item's link.
        rootView.findViewById<ImageView>(R.id.mImageView).setOnClickListener {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_BANNER_CK)
            EventJumpTool.processJump(url.link_type, url.link_sub_type, url.link_param)
        }
    }
}
