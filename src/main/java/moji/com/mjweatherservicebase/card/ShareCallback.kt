package moji.com.mjweatherservicebase.card

import android.graphics.Bitmap

/**
 * Receives the map screenshots for a share, null when the map could not be captured.
 */
interface ShareCallback {
    fun onBack(bitmaps: List<Bitmap>?)
}
