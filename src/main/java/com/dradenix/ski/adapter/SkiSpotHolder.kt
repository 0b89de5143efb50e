/*
 * Binds one ski spot row: image, name, info texts, distance, stars and a VIP prompt. A tap on the
 * row opens the details screen using the spot id stored in the row's tag, and a tap on the VIP
 * view opens the member order screen. Both taps log an event that depends on whether the row was
 * built in nearby mode. isNearby is fixed when the holder is created, so distance visibility is
 * decided once.
 */
package com.dradenix.ski.adapter

import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.AutoResizeTextView
import com.dradenix.StarView
import com.dradenix.http.ski.SkiSpotResp
import com.dradenix.newmember.MemberUtils
import com.dradenix.ski.R
import com.dradenix.ski.SkiDetailsActivity
import com.dradenix.ski.SkiSpotActivity
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageTool
import com.dradenix.tool.Utils
import com.dradenix.tool.drawable.MJStateDrawable

class SkiSpotHolder(private val rootView: View, private val isNearby: Boolean, private val activity: SkiSpotActivity) : RecyclerView.ViewHolder(rootView), OnClickListener {

    private var isVip: Boolean = false

    init {
        rootView.setOnClickListener(this)
        rootView.setBackgroundDrawable(MJStateDrawable(R.color.white, 1))
        // Hidden once for good; update() still sets the distance text, but it stays invisible.
        if (!isNearby) {
            rootView.findViewById<TextView>(R.id.mDistView).visibility = View.GONE
        }
        rootView.findViewById<TextView>(R.id.mVipView).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (!Utils.canClick()) {
            return
        }

        v?.let {
            if (it.id == R.id.mVipView) {
                MemberUtils.startMemberOrderActivityForResult(activity, 10, 85)
                EventManager.getInstance().notifEvent(if (isNearby) EVENT_TAG2.MAIN_SERVICE_SKIINGLISTNEAR_VIP_CK else EVENT_TAG2.MAIN_SERVICE_SKIINGLISTAREA_VIP_CK)
            } else if (v.tag != null) {
                SkiDetailsActivity.start(rootView.context, v.tag as Int)
                EventManager.getInstance().notifEvent(if (isNearby) EVENT_TAG2.MAIN_SERVICE_SKIINGLISTNEAR_LISTPHOTO_CK else EVENT_TAG2.MAIN_SERVICE_SKIINGLISTAREA_LISTPHOTO_CK, if (this@SkiSpotHolder.isVip) "1" else "0")
            }
        }


    }


    fun update(bean: SkiSpotResp.ListBean, pos: Int, isVip: Boolean) {
        this.isVip = isVip
        // && binds tighter than ||, so the divider hides for nearby rows marked noDivider, and for
        // the first row when not in nearby mode.
        if (bean.noDivider && isNearby || !isNearby && pos == 0) {
            rootView.findViewById<View>(R.id.mDividerView).visibility = View.GONE
        } else {
            rootView.findViewById<View>(R.id.mDividerView).visibility = View.VISIBLE
        }
        rootView.tag = bean.skiing_id
        ImageTool.loadImage(rootView.findViewById<ImageView>(R.id.mImageView), bean.url)
        rootView.findViewById<AutoResizeTextView>(R.id.mNameView).text = bean.skiing_name
        rootView.findViewById<TextView>(R.id.mSriView).text = DeviceTool.getStringById(R.string.ski_spot_sri, bean.sri_name)
        rootView.findViewById<TextView>(R.id.mDistView).text = DeviceTool.getStringById(R.string.ski_dist, fmt(bean.distance))
        rootView.findViewById<StarView>(R.id.mStarView).setValue(bean.recommend)
        // VIP users see the quality text and no prompt; others see the prompt and the same string
        // formatted with an empty value.
        if (isVip) {
            rootView.findViewById<TextView>(R.id.mVipView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.mSqiView).text = DeviceTool.getStringById(R.string.ski_spot_sqi, bean.sqi_name)
        } else {
            rootView.findViewById<TextView>(R.id.mVipView).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.mSqiView).text = DeviceTool.getStringById(R.string.ski_spot_sqi, "")
        }
    }

    val view: View
        get() = rootView

    companion object {

        /**
         * Whole values drop the decimal part: 12.0f gives "12", while 12.5f gives "12.5" through
         * Float's toString.
         */
        fun fmt(d: Float): String {
            val i = d.toInt()
            return if (d == i.toFloat()) String.format("%d", i) else String.format("%s", d)
        }
    }
}
