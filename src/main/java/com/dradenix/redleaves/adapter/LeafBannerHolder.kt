package com.dradenix.redleaves.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.redleaves.data.BannerData
import com.dradenix.share.EventJumpTool
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager
import com.dradenix.tool.ImageTool

/**
 * Only the first banner page is used, and the click listener is set only when that page has a
 * picture path.
 */
class LeafBannerHolder(itemView: View, private val bannerData: BannerData?) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    init {
        if (bannerData?.bannerPages != null && bannerData.bannerPages.isNotEmpty() && bannerData.bannerPages[0] != null && !TextUtils.isEmpty(bannerData.bannerPages[0].picture_path)) {
            ImageTool.loadImage((itemView as ImageView), bannerData.bannerPages[0].picture_path)
            itemView.setOnClickListener(this)
        } else {
            // Reuses the existing layout params, or creates full-width ones (-1 is MATCH_PARENT),
            // so that only the height changes and the row is hidden.
            val temp = itemView.layoutParams ?: ViewGroup.LayoutParams(-1,0)
            temp.height = 0
            itemView.layoutParams = temp
        }
    }

    override fun onClick(v: View?) {
        // Logs the banner click, then jumps using the first page's link type, subtype and
        // parameter.
        if (bannerData?.bannerPages != null && bannerData.bannerPages.isNotEmpty() && bannerData.bannerPages[0] != null) {
            val bean = bannerData.bannerPages[0]
            EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_VIP_BANNER_CLICK)
            EventJumpTool.processJump(bean.link_type, bean.link_sub_type, bean.link_param)
        }
    }

}
