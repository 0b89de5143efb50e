/*
 * A RecyclerView row for a feed item. Construction makes the whole row its own click target, gives
 * it a white MJStateDrawable background and caches the three image views. update(pos) then fills
 * the title, source, comment count and tag with fixed text built from pos, and sets three fixed
 * level icons. A click only reports the SNOWPILEUP_FEEDS_CLICK statistics event.
 */
package com.dradenix.snow.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.snow.R
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.drawable.MJStateDrawable

class FeedHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView), View.OnClickListener {
    private var mImageView: ImageView? = null
    private var mImageView2: ImageView? = null
    private var mImageView3: ImageView? = null

    init {
        rootView.setOnClickListener(this)
        DeviceTool.setBackgroundDrawable(rootView, MJStateDrawable(R.color.white, 1))
        // The image views are looked up once here, while the text views are looked up again on
        // every update call.
        mImageView = rootView.findViewById(R.id.mImageView)
        mImageView2 = rootView.findViewById(R.id.mImageView2)
        mImageView3 = rootView.findViewById(R.id.mImageView3)
    }

    val view: View
        get() = rootView


    override fun onClick(v: View?) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.SNOWPILEUP_FEEDS_CLICK)
    }

    fun update(pos: Int) {
        rootView.findViewById<TextView>(R.id.mTitleView).text = "this is title $pos"
        rootView.findViewById<TextView>(R.id.mSourceView).text = "天气"
        rootView.findViewById<TextView>(R.id.mCommentView).visibility = View.VISIBLE
        // The comment count is pos formatted into the comments_num resource, so the row at
        // position 5 shows that string filled with 5.
        rootView.findViewById<TextView>(R.id.mCommentView).text = DeviceTool.getStringById(R.string.comments_num, pos)
        rootView.findViewById<TextView>(R.id.mTagView).text = "热门"
        // The ?. calls skip any image view that findViewById in init left as null.
        mImageView?.setImageResource(R.drawable.icon_level_1)
        mImageView2?.setImageResource(R.drawable.icon_level_2)
        mImageView3?.setImageResource(R.drawable.icon_level_3)
    }
}
