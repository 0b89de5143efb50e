/*
 * Maps a weather ID and a widget size to the address of a background image. getWeatherDrawable
 * first picks an image set from the ID, then passes that set's four size variants to pick, which
 * returns the one matching the size. No state is kept between calls, and each result is BASE_URL
 * with a file name appended.
 */
package com.dradenix.appwidget.original

import com.dradenix.appwidget.core.EWidgetSize

class WidgetBgDrawable {

    companion object {
        /**
         * Every returned address starts with this prefix. File names are appended with no
         * separator, so the value must keep its trailing slash.
         */
        const val BASE_URL = "https://assets.example/app_widget/7912/"
    }

    // Several weather IDs share one background image; unknown IDs fall back to bg_0.
    fun getWeatherDrawable(eWidgetSize: EWidgetSize, weatherID: Int): String {
        // For example, weatherID 8 with ST_5x2 matches the bg_7 branch and returns BASE_URL
        // followed by bg_7_320x110.webp. An ID of 0, a negative ID or any unlisted ID takes the
        // else branch.
        return when (weatherID) {
            1, 31 -> pick(
                eWidgetSize,
                "${BASE_URL}bg_1_250x40.webp",
                "${BASE_URL}bg_1_320x40.webp",
                "${BASE_URL}bg_1_250x110.webp",
                "${BASE_URL}bg_1_320x110.webp"
            )
            2 -> pick(
                eWidgetSize,
                "${BASE_URL}bg_2_250x40.webp",
                "${BASE_URL}bg_2_320x40.webp",
                "${BASE_URL}bg_2_250x110.webp",
                "${BASE_URL}bg_2_320x110.webp"
            )
            // Kotlin's when takes the first matching branch, so an ID added to two branches would
            // only ever reach the earlier one. Keep each ID in a single branch.
            3, 6, 7, 8, 9, 10, 19, 33 -> pick(
                eWidgetSize,
                "${BASE_URL}bg_7_250x40.webp",
                "${BASE_URL}bg_7_320x40.webp",
                "${BASE_URL}bg_7_250x110.webp",
                "${BASE_URL}bg_7_320x110.webp"
            )
            4 -> pick(
                eWidgetSize,
                "${BASE_URL}bg_4_250x40.webp",
                "${BASE_URL}bg_4_320x40.webp",
                "${BASE_URL}bg_4_250x110.webp",
                "${BASE_URL}bg_4_320x110.webp"
            )
            5 -> pick(
                eWidgetSize,
                "${BASE_URL}bg_5_250x40.webp",
                "${BASE_URL}bg_5_320x40.webp",
                "${BASE_URL}bg_5_250x110.webp",
                "${BASE_URL}bg_5_320x110.webp"
            )
            13, 14, 15, 16, 17, 34 -> pick(
                eWidgetSize,
                "${BASE_URL}bg_14_250x40.webp",
                "${BASE_URL}bg_14_320x40.webp",
                "${BASE_URL}bg_14_250x110.webp",
                "${BASE_URL}bg_14_320x110.webp"
            )
            18, 32 -> pick(
                eWidgetSize,
                "${BASE_URL}bg_18_250x40.webp",
                "${BASE_URL}bg_18_320x40.webp",
                "${BASE_URL}bg_18_250x110.webp",
                "${BASE_URL}bg_18_320x110.webp"
            )
            20, 29, 35, 36 -> pick(
                eWidgetSize,
                "${BASE_URL}bg_29_250x40.webp",
                "${BASE_URL}bg_29_320x40.webp",
                "${BASE_URL}bg_29_250x110.webp",
                "${BASE_URL}bg_29_320x110.webp"
            )
            45, 46 -> pick(
                eWidgetSize,
                "${BASE_URL}bg_46_250x40.webp",
                "${BASE_URL}bg_46_320x40.webp",
                "${BASE_URL}bg_46_250x110.webp",
                "${BASE_URL}bg_46_320x110.webp"
            )
            else -> pick(
                eWidgetSize,
                "${BASE_URL}bg_0_250x40.webp",
                "${BASE_URL}bg_0_320x40.webp",
                "${BASE_URL}bg_0_250x110.webp",
                "${BASE_URL}bg_0_320x110.webp"
            )
        }
    }

    /**
     * The caller must pass the four URLs in the order 4x1, 5x1, 4x2, 5x2. Swapping two arguments
     * would show the wrong-sized image without any error.
     */
    private fun pick(
        eWidgetSize: EWidgetSize,
        url4x1: String,
        url5x1: String,
        url4x2: String,
        url5x2: String
    ): String {
        // This when has no else branch, so it compiles only while these four cases cover every
        // EWidgetSize value. A new size would need a branch here and a matching URL in every call
        // above.
        return when (eWidgetSize) {
            EWidgetSize.ST_4x1 -> url4x1
            EWidgetSize.ST_5x1 -> url5x1
            EWidgetSize.ST_4x2 -> url4x2
            EWidgetSize.ST_5x2 -> url5x2
        }
    }
}
