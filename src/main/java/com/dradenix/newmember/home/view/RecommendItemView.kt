/*
 * Shows one recommendation tile. The constructors inflate a fixed layout into this frame.
 * refreshData sizes the tile, shows or hides a corner tag and loads the poster at the given size.
 * It then stores the data as the view tag, so the shared click listener can read which item was
 * tapped.
 */
package com.dradenix.newmember.home.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dradenix.http.member.entity.MemberRecommend
import com.dradenix.imageview.RoundCornerImageView
import com.dradenix.member.R
import com.dradenix.tool.ImageUtils
import kotlinx.android.synthetic.main.view_newmember_recommend.view.*

class RecommendItemView : FrameLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        View.inflate(context, R.layout.view_newmember_recommend, this)
    }

    fun refreshData(data: MemberRecommend?, _width: Int, _height: Int, onClickListener: OnClickListener) {
        data?.run {
            // This writes into the existing layoutParams, so the view must already have them
            // before the call. A null data skips the whole block and keeps the old content and
            // listener.
            layoutParams.width = _width
            layoutParams.height = _height
            if (!TextUtils.isEmpty(data.corner_title)) {
                tvTag!!.visibility = VISIBLE
                tvTag!!.text = data.corner_title
            } else {
                tvTag!!.visibility = GONE
            }
            ImageUtils.loadImage(context, data.path, ivPoster, _width, _height, ImageUtils.getDefaultDrawableRes())
            tag = data
            setOnClickListener(onClickListener)
        }
    }
}
