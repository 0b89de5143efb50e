package com.dradenix.rainbow.waterfall

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.snsforum.entity.RainbowPicList
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView
import com.dradenix.newliveview.base.utils.GlobalUtils
import com.dradenix.rainbow.R
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils
import com.squareup.picasso.Picasso

/**
 * One picture of the rainbow wall: half the screen wide, as tall as the picture's ratio gives,
 * plus the text area and the bottom padding. The root's tag is the picture's index, the praise
 * view's tag the picture.
 */
class RainbowWaterfallViewHolder(view: View, private val listener: View.OnClickListener,
                                 private val textContentHeight: Float, private val paddingBottom: Float) : RecyclerView.ViewHolder(view) {

    private val rootView: View = view.findViewById(R.id.root)
    private val picView: ImageView = view.findViewById(R.id.iv_waterfall_item_new)
    private val praiseView: WaterFallPraiseView = view.findViewById(R.id.view_praise)

    init {
        rootView.setOnClickListener(listener)
        praiseView.setOnClickListener(listener)
        view.findViewById<View>(R.id.tv_address)?.visibility = View.GONE
        view.findViewById<View>(R.id.tv_time)?.visibility = View.GONE
    }

    fun bind(pic: RainbowPicList.RainbowPic, position: Int) {
        val width = DeviceTool.getScreenWidth() / 2 - GlobalUtils.mMarginBig - GlobalUtils.mMarginSmall
        // A missing size gives a square picture.
        val height = if (pic.width == 0 || pic.height == 0) width else (width * pic.height.toFloat() / pic.width).toInt()
        val lp = picView.layoutParams ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.width = width
        lp.height = height
        picView.layoutParams = lp
        itemView.layoutParams?.let {
            it.height = (height + textContentHeight + paddingBottom).toInt()
            itemView.layoutParams = it
        }
        val defaultRes = ImageUtils.getDefaultDrawableRes()
        Picasso.get().load(pic.path).config(Bitmap.Config.RGB_565).error(defaultRes).placeholder(defaultRes).into(picView)
        praiseView.praise(pic.is_praise)
        praiseView.setPraiseNum(pic.praise_num)
        praiseView.tag = pic
        rootView.tag = position
    }
}
