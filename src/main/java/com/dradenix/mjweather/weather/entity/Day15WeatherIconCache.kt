/*
 * Keeps one scaled bitmap per drawable resource id, so that each draw of the forecast views reuses
 * it instead of decoding again. A bitmap is decoded and scaled on the first request, or again if
 * the cached one was recycled. clearCache empties the map, and the next request decodes afresh.
 */
package com.dradenix.mjweather.weather.entity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.SparseArray
import com.dradenix.tool.AppDelegate

/**
 * 15 天预报曲线上天气图标的位图缓存（按资源 id），界面销毁时清空
 */
object Day15WeatherIconCache {

    private val icons = SparseArray<Bitmap>()

    @Synchronized
    fun getIcon(resId: Int, size: Int): Bitmap? {
        var icon = icons.get(resId)
        if (icon == null || icon.isRecycled) {
            // A resource that fails to decode returns null and caches nothing, so the next call
            // tries again.
            val source = BitmapFactory.decodeResource(AppDelegate.getAppContext().resources, resId) ?: return null
            icon = Bitmap.createScaledBitmap(source, size, size, true)
            icons.put(resId, icon)
        }
        return icon
    }

    @Synchronized
    fun clearCache() {
        icons.clear()
    }
}
