/*
 * Binds one flower-spot row from a RapeFlowersSpotResp.ListBean, showing its name, current state,
 * distance, location and divider. The next-state text appears only for VIP users. update stores
 * the spot id in the view tag, and onClick later reads that tag to choose between the detail page
 * and the VIP page. Subclasses supply both page openers. The companion's fmt turns a distance into
 * text without a trailing ".0".
 */
package moji.com.mjweatherservicebase.list

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.AutoResizeTextView
import com.dradenix.http.rapeflowers.RapeFlowersSpotResp
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageTool
import com.dradenix.tool.Utils
import com.dradenix.tool.drawable.MJStateDrawable
import com.dradenix.tool.log.MJLogger

import moji.com.mjweatherservicebase.R

abstract class BaseRFlowersSpotHolder(val view: View, protected val mIsNearby: Boolean, protected val listActivity: BaseFlowersSpotListActivity) : RecyclerView.ViewHolder(view), View.OnClickListener {
    protected var mIsVip = false

    init {
        view.setOnClickListener(this)
        view.setBackgroundDrawable(MJStateDrawable(R.color.white, 1))
        // In the region list the distance view is hidden once here, so the distance text that
        // update sets is never visible there.
        if (!mIsNearby) {
            view.findViewById<TextView>(R.id.mDistView).visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.mVipView).setOnClickListener(this)
    }

    /**
     * 转next_state_time 时间格式
     */
    private fun formatNextStateDate(nextState: String?, nextStateTime: String?): String {
        // The substrings below need at least 8 characters: characters 4–5 become the month and 6–7
        // the day, each parsed with toInt, so "05" becomes 5.
        if (nextStateTime.isNullOrEmpty() || nextStateTime.length < 8) {
            return nextState ?: "--"
        }
        return try {
            val month = nextStateTime.substring(4, 6)
            val day = nextStateTime.substring(6, 8)
            DeviceTool.getStringById(R.string.rapeflowers_next_state_date, nextState
                    ?: "", month.toInt(), day.toInt())
        } catch (e: Exception) {
            MJLogger.e(TAG, e);
            nextState ?: "--"
        }

    }

    override fun onClick(v: View?) {
        // A click does anything only when Utils.canClick() returns true.
        if (Utils.canClick() && v != null) {
            if (v.id == R.id.mVipView) {
                openVipPage(v);
            } else if (v.tag != null) {
                openDetailPage(v)
            }
        }

    }

    abstract fun openDetailPage(v: View);
    abstract fun openVipPage(v: View);

    fun update(bean: RapeFlowersSpotResp.ListBean, pos: Int, isVip: Boolean) {
        mIsVip = isVip
        //隐藏分割线
        if (bean.noDivider && mIsNearby || !mIsNearby && pos == 0) {
            view.findViewById<View>(R.id.mDividerView).visibility = View.GONE
        } else {
            view.findViewById<View>(R.id.mDividerView).visibility = View.VISIBLE
        }
        view.tag = bean.spot_id
        if (!TextUtils.isEmpty(bean.spot_pic)) {
            ImageTool.loadImage(view.findViewById<ImageView>(R.id.mImageView), bean.spot_pic, R.drawable.flowers_item_placeholder)
        }
        view.findViewById<AutoResizeTextView>(R.id.mNameView).text = bean.spot_name ?: "--"
        view.findViewById<TextView>(R.id.mCurrState).text = bean.spot_state ?: "--"
        view.findViewById<TextView>(R.id.mDistView).text = DeviceTool.getStringById(R.string.rapeflowers_dist, fmt(bean.distance));
        // With only one name present, that name is shown. Equal city and province names show once.
        // Province "P" with city "C" goes into the province-city format string as P, then C. With
        // both names empty the text is "--".
        val location = if (!TextUtils.isEmpty(bean.city_name) || !TextUtils.isEmpty(bean.province_name)) {
            when {
                TextUtils.isEmpty(bean.city_name) -> bean.province_name
                TextUtils.isEmpty(bean.province_name) -> bean.city_name
                bean.city_name == bean.province_name -> bean.city_name
                else -> DeviceTool.getStringById(R.string.rapeflowers_province_city, bean.province_name, bean.city_name)
            }
        } else {
            "--"
        }
        view.findViewById<TextView>(R.id.mLocView).text = location;
        // VIP users see the next state and no VIP button. Others see the button and a blank
        // next-state text.
        if (isVip) {
            view.findViewById<TextView>(R.id.mVipView).visibility = View.GONE
            view.findViewById<TextView>(R.id.mNextState).text = formatNextStateDate(bean.spot_next_state, bean.spot_next_state_time)
        } else {
            view.findViewById<TextView>(R.id.mVipView).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.mNextState).text = ""
        }

    }

    companion object {
        const val TAG = "RFlowersSpotHolder"
        /**
         * When the float has no fraction it prints as an integer: 3.0f gives "3", while 2.5f gives
         * "2.5" through %s.
         */
        fun fmt(d: Float): String {
            val i = d.toInt()
            return if (d == i.toFloat()) {
                String.format("%d", i)
            } else String.format("%s", d)
        }
    }
}
