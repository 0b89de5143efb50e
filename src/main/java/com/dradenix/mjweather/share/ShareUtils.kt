/*
 * Builds parts of a share image. One function crops a screenshot bitmap from the bottom into a
 * thumbnail. The others tint the share_aqi_warn badge drawable with an AQI or weather-alert colour
 * and put it on a title TextView. setAqiOrWarn uses the first weather alert when there is one, and
 * falls back to the AQI description and level colour only when there is none. When neither gives
 * text, it hides the view.
 */
package com.dradenix.mjweather.share

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dradenix.base.AlertInfo
import com.dradenix.base.AqiValueProvider
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.weatherprovider.data.Detail

import moji.com.mjweather.R

/**
 * 生成主页面的缩略图
 */
fun generateMainMiniThumbBitmap(src: Bitmap): Bitmap {
    val width = src.width
    val height = src.height
    // 按307：246的宽高比从底部裁剪
    val h = ((width.toFloat() / 307) * 246).toInt()
    // The crop is anchored at the bottom edge, and the max with 0 keeps the start row from going
    // negative.
    return Bitmap.createBitmap(src, 0, Math.max(height - h, 0), width, h)
}

/**
 * 获取含有Aqi颜色的Drawable
 */
fun getAqiDrawable(mLevel: Int): Drawable {
    val aqiColor = ContextCompat.getColor(AppDelegate.getAppContext(), AqiValueProvider.getIndexColor(mLevel))
    val plainHeaderColor = DeviceTool.getDrawableByID(R.drawable.share_aqi_warn) as GradientDrawable
    plainHeaderColor.setColor(aqiColor)
    return plainHeaderColor
}

/**
 * 设置title中Aqi或者气象预警
 */
fun setAqiOrWarn(view: TextView, detail: Detail) {
    var iconDesc: String = ""
    // This is only an initial value, since every path that leaves iconDesc non-empty overwrites
    // the colour.
    var aColor = Color.BLUE
    val alertList = detail.mAlertList
    // Only the first alert in the list is shown, and any later ones are ignored.
    if (alertList != null && alertList.mAlert != null && alertList.mAlert.size > 0) {    //有气象预警
        val alert = detail.mAlertList.mAlert[0]
        iconDesc = alert.mIconDesc
        val info = AlertInfo(alert.mIcon.toInt(), alert.mAlertTypeId)
        aColor = ContextCompat.getColor(AppDelegate.getAppContext(), info.mAlertColor)
    } else { //无气象预警则取aqi
        val aqi = detail.mAqi
        if (aqi != null) {
            var description: String = aqi.mDescription
            // The word 污染 is stripped from the description before it is formatted into
            // share_air_quality.
            if (description.contains("污染")) {
                description = description.replace("污染", "")
            }
            iconDesc = DeviceTool.getStringById(R.string.share_air_quality, description)
            aColor = ContextCompat.getColor(AppDelegate.getAppContext(), AqiValueProvider.getIndexColor(detail.mAqi.mLevel))
        }
    }
    if (TextUtils.isEmpty(iconDesc)) {
        // INVISIBLE keeps the view's layout space, so the title row does not shift.
        view.visibility = View.INVISIBLE
    } else {
        val plainHeaderColor = DeviceTool.getDrawableByID(R.drawable.share_aqi_warn) as GradientDrawable
        plainHeaderColor.setColor(aColor)
        view.text = iconDesc
        DeviceTool.setBackgroundDrawable(view, plainHeaderColor)
    }
}

/**
 * Same as [setAqiOrWarn] for a receiver TextView (the days card calls it on its synthetic view).
 */
@JvmName("setAqiOrWarnOn")
fun TextView.setAqiOrWarn(detail: Detail) {
    // @JvmName gives this overload its own JVM name, because it would otherwise compile to the
    // same setAqiOrWarn(TextView, Detail) signature as the top-level function.
    setAqiOrWarn(this, detail)
}
