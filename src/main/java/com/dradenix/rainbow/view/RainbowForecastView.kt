/*
 * Shows a rainbow forecast card: a white panel with a vertical list of forecast rows, a label, a
 * title, a subtitle and a banner image. setRainbowForecastData fills all of these from the
 * combined data and creates the list adapter the first time it runs. set24Data only refreshes the
 * list, and it does nothing until that first call has created the adapter.
 */
package com.dradenix.rainbow.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.rainbow.RainbowForecast
import com.dradenix.rainbow.R
import com.dradenix.rainbow.data.RainbowCombinedData
import com.dradenix.rainbow.forecast.RainbowForecastAdapter
import com.dradenix.tool.ImageTool
import kotlinx.android.synthetic.main.layout_rainbow_forecast.*

class RainbowForecastView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    private var adapter: RainbowForecastAdapter? = null

    init {
        setBackgroundColor(Color.WHITE)
        // With attachToRoot set to true, the inflated children become part of this layout, so the
        // lookup below and the synthetic views find them here.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_rainbow_forecast, this, true)
        recyclerView = view.findViewById(R.id.rainbow_forecast_recycler)
        with(recyclerView) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(RainbowForecastDecorator())
        }
    }

    fun setRainbowForecastData(hasPic: Boolean, rainbowData: RainbowCombinedData, mRainbows: List<RainbowForecast.Rainbow>?) {
        // The first call builds the adapter from mRainbows. Later calls pass them to the existing
        // adapter.
        adapter?.apply {
            updateData(mRainbows, true)
        } ?: run {
            adapter = RainbowForecastAdapter(mRainbows, true)
            recyclerView.adapter = adapter
        }
        mLabelView.visibility = if (hasPic) View.VISIBLE else View.GONE
        // A missing draft sets empty text, which clears any title or subtitle left from an earlier
        // call.
        val title = rainbowData.draft?.headTitle ?: ""
        mTitleView.text = title
        val subTitle = rainbowData.draft?.subTitle ?: ""
        mSubTitleView.text = subTitle
        rainbowData.images?.let {
            if (!it.isEmpty()) {
                // The banner is chosen from the current time modulo the image count. For example,
                // 3 images at 1234567 ms give index 1. The emptiness check above prevents a modulo
                // by zero.
                val index = (System.currentTimeMillis() % it.size).toInt()
                ImageTool.loadImage(mBannerView, it.get(index), R.drawable.zaker_ad_default_image)
            }
        }
    }

    // Before setRainbowForecastData has run, the adapter is null and this call has no effect.
    public fun set24Data(rainbows: List<RainbowForecast.Rainbow>?, success: Boolean): Unit {
        adapter?.updateData(rainbows, success)
    }

}
