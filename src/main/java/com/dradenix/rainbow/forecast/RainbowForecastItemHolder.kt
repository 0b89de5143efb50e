/*
 * Binds one forecast row: area text with province and city, plus a line giving direction and time.
 * The constructor hides or shows the coloured dot depending on whether the row is on the main
 * page. It also caps the area text's width to the space left after the label, using widths
 * precomputed in the companion object.
 */
package com.dradenix.rainbow.forecast

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.rainbow.RainbowForecast
import com.dradenix.rainbow.R
import com.dradenix.rainbow.view.RainbowDotView
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool

class RainbowForecastItemHolder(val view: View, private val isMain: Boolean) : RecyclerView.ViewHolder(view) {

    private val dotView: RainbowDotView

    private val contentView: TextView

    /**
     * Both widths are computed once, when the companion object is first used, from the screen
     * width at that moment.
     */
    companion object {
        //主页可用宽度=屏幕-主页padding-item左右padding-点的宽度-点和文字的间距
        var MAIN_AREA_SIZE = DeviceTool.getScreenWidth().toFloat() - DeviceTool.getDeminVal(R.dimen.main_fore_side) * 2 - DeviceTool.getDeminVal(R.dimen.fore_padding_side) * 2 - DeviceTool.getDeminVal(R.dimen.area_dot_side) - DeviceTool.getDeminVal(R.dimen.fore_dot)
        //24小时预报可用宽度=屏幕-左右两侧间距
        var FORE_AREA_SIZE = DeviceTool.getScreenWidth().toFloat() - DeviceTool.getDeminVal(R.dimen.area_dot_side) * 2
    }

    init {
        dotView = view.findViewById(R.id.rainbow_forecast_dot)
        contentView = view.findViewById(R.id.rainbow_forecast_content)
        // Measuring with a zero (unspecified) spec gives the label's natural width, which is
        // subtracted below so the area text cannot push the label out.
        view.findViewById<TextView>(R.id.mLabelView).measure(0, 0)
        if (!isMain) {
            dotView.visibility = View.GONE
            view.findViewById<TextView>(R.id.mAreaView).maxWidth = (FORE_AREA_SIZE - view.findViewById<TextView>(R.id.mLabelView).measuredWidth).toInt()
        } else {
            dotView.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.mAreaView).maxWidth = (MAIN_AREA_SIZE - view.findViewById<TextView>(R.id.mLabelView).measuredWidth).toInt()
        }
    }

    private fun orEmpty(text: String?) = if (TextUtils.isEmpty(text)) "" else text!!

    /**
     * A direction of 1 means west; any other value, including 0, means east.
     */
    private fun getDirectionText(direction: Int): String {
        return if (direction == 1) {
            DeviceTool.getStringById(R.string.rainbow_west)
        } else {
            DeviceTool.getStringById(R.string.rainbow_east)
        }
    }

    /**
     * Gives the first position one colour, the second another, and every later position a third.
     */
    private fun getLevelColor(index: Int): Int {
        return when (index) {
            0 -> {
                Color.parseColor("#F15C50")
            }
            1 -> {
                Color.parseColor("#FFC225")
            }
            else -> {
                Color.parseColor("#46B7EA")
            }
        }
    }

    /**
     * Times are formatted as hours and minutes; when isYesterday is 1 the "yesterday" label is put
     * before the time.
     */
    private fun formatTime(rainbow: RainbowForecast.Rainbow): String {
        var time = DateFormatTool.format(rainbow.fcTime, "HH:mm")
        if (rainbow.isYesterday == 1) {
            time = DeviceTool.getStringById(R.string.yesterday) + time
        }
        return time
    }

    /**
     * A null item leaves the row unchanged. The dot is coloured only on the main page, by list
     * position.
     */
    fun bindData(data: RainbowForecast.Rainbow?, position: Int) {
        data ?: return
        if (isMain) {
            dotView.setColor(getLevelColor(position))
        }
        view.findViewById<TextView>(R.id.mAreaView).text = DeviceTool.getStringById(R.string.may_have_rainbow, orEmpty(data.province), orEmpty(data.cityName))
        contentView.text = DeviceTool.getStringById(R.string.please_attention_rainbow, getDirectionText(data.direction), formatTime(data))

    }


}
