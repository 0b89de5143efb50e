/*
 * Binds one banner entry to its row: it loads the picture path into the image and, on a tap,
 * records a click event, then hands the banner's link type, subtype and parameter to
 * EventJumpTool.
 */
package com.dradenix.ski.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.me.MeServiceEntity
import com.dradenix.share.EventJumpTool
import com.dradenix.ski.R
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.ImageTool

/**
 * The operation banner row of the ski page: its picture, opening the banner's link on a tap.
 */
class SkiBannerHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {

    fun update(banner: MeServiceEntity.EntranceRegionResListBean.EntranceResListBean) {
        val imageView = rootView.findViewById<ImageView>(R.id.mImageView)
        ImageTool.loadImage(imageView, banner.picture_path)
        // The listener is replaced on each bind, so a reused holder opens the banner it last
        // showed.
        imageView.setOnClickListener {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGTOP_BANNER_CK)
            EventJumpTool.processJump(banner.link_type, banner.link_sub_type, banner.link_param)
        }
    }
}
