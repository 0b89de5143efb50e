/*
 * Renders one MemberRecommend as a banner image in a home list and sends taps to EventJumpTool
 * using the item's link fields. The view holder sizes the image to the screen width minus 15dp on
 * each side, takes the height from the item's height-to-width ratio, and loads the image at that
 * exact size.
 */
package com.dradenix.newmember.home.presenter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJPresenter
import com.dradenix.http.member.entity.MemberRecommend
import com.dradenix.member.R
import com.dradenix.share.EventJumpTool
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils
import com.dradenix.tool.Utils

class MemberBeltInfoPresenter(context: Context, callback: MJPresenter.ICallback?, source: Int) :
    AbsHomePresenter<MJPresenter.ICallback?, MemberRecommend>(context, callback, source) {

    /**
     * One listener is shared by the holder. It reads mData when tapped, not when bound, and drops
     * any tap that Utils.canClick rejects.
     */
    private val clickListener = View.OnClickListener {
        if (!Utils.canClick()) return@OnClickListener
        val rec = mData
        EventJumpTool.processJump(rec.link_type, rec.link_sub_type, rec.link_param)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as BeltInfoViewHolder).bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = View.inflate(mContext, R.layout.view_newmember_item_belt, null)
        return BeltInfoViewHolder(view)
    }

    inner class BeltInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ivBelt: ImageView = view.findViewById(R.id.iv_belt)

        fun bind() {
            val rec = mData
            // For example, a 750x150 item gives a rate of 0.2. On a 1080px screen at density 3, w
            // = 1080 - 90 = 990 and h = 198. The fallback ratio applies when either dimension is
            // zero or negative.
            val rate: Float = if (rec.width > 0 && rec.height > 0) {
                rec.height / rec.width.toFloat()
            } else {
                0.2173913f
            }
            val w = DeviceTool.getScreenWidth() - DeviceTool.dp2px(15f) * 2
            val h = (w * rate).toInt()
            val layoutParams = ivBelt.layoutParams
            layoutParams.width = w
            layoutParams.height = h
            ivBelt.layoutParams = layoutParams
            ImageUtils.loadImage(mContext, rec.path, ivBelt, w, h, ImageUtils.getDefaultDrawableRes())
            ivBelt.setOnClickListener(clickListener)
        }
    }
}
