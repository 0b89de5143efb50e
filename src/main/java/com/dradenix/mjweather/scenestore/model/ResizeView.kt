/*
 * Computes exact measure specs that give a view a fixed height-to-width ratio, fitted to the
 * screen width minus side margins. Implementing views call resize from onMeasure and pass both
 * results to super.
 */
package com.dradenix.mjweather.scenestore.model

import android.view.View

import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool

import moji.com.mjweather.R

interface ResizeView {
    fun resize(): Array<Int> {
        // If the screen is taller than the target ratio, the width is the content width and the
        // height follows the ratio.
        if (getScreenRatio() > getTargetRatio()) {
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getContentWidth(), View.MeasureSpec.EXACTLY)
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((getContentWidth() * getTargetRatio()).toInt(), View.MeasureSpec.EXACTLY)
            return arrayOf(widthMeasureSpec, heightMeasureSpec)
        } else {
            // Otherwise the width is scaled down so that the height equals content width times
            // screen ratio. For example, on a 1080x1920 screen with a content width of 1000, the
            // factor is about 0.9995, giving a width of 999 and a height of 1776.
            val broject = getScreenRatio() / getTargetRatio()
            val width = (getContentWidth() * broject).toInt()
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((width * getTargetRatio()).toInt(), View.MeasureSpec.EXACTLY)
            return arrayOf(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * @return  screen height / screen width
     */
    private fun getScreenRatio() = getScreenHeightOf().toFloat() / getScreenWidthOf().toFloat()

    /**
     * @return  fixed height / width ratio of the content
     */
    private fun getTargetRatio() : Float = 1.7786666f

    private fun getScreenHeightOf(): Int = DeviceTool.getScreenHeight()

    private fun getScreenWidthOf(): Int = DeviceTool.getScreenWidth()

    /**
     * Screen width minus twice the x62 dimension in pixels.
     */
    private fun getContentWidth() = getScreenWidthOf() - AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x62) * 2

}
