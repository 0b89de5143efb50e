/*
 * Fills a snow record card with a city's snow depth, publish time and a scrollable history curve.
 * The scroll view's listeners are set once in init: they move the curve as the view scrolls and
 * log a stop event whose tag depends on isMorePage. update stores the city id and name that a
 * later tap on the more link passes to SnowMoreActivity. On the more page the title, more link and
 * divider are hidden. getShareBitmap captures the card without the more link.
 */
package com.dradenix.snow.adapter

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.snow.bean.SnowRecordInfo
import com.dradenix.scrollview.HorizontalScrollViewMonitor
import com.dradenix.snow.R
import com.dradenix.snow.SnowMoreActivity
import com.dradenix.snow.view.SnowCurveView
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool

/**
 * 积雪详情
 */
class SnowDetailHolder(private val rootView: View, private val isMorePage: Boolean) : RecyclerView.ViewHolder(rootView) {

    /**
     * Set by update and read by the more-link tap; until update runs with data they stay 0 and
     * empty.
     */
    private var cityId: Int = 0
    private var cityName: String = ""

    val view: View
        get() {
            return rootView
        }

    init {
        // Each horizontal scroll offset is passed to the curve view so that it follows the visible
        // part of the history.
        rootView.findViewById<HorizontalScrollViewMonitor>(R.id.mHoriScrollView).setOnScrollListener(object : HorizontalScrollViewMonitor.OnScrollListener {
            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                view.findViewById<SnowCurveView>(R.id.mCurveView).update(l)
            }
        })

        rootView.findViewById<HorizontalScrollViewMonitor>(R.id.mHoriScrollView).setOnScrollStopListener(object : HorizontalScrollViewMonitor.OnScrollStopListener {
            override fun onScrollStopped() {
                // The stop event tag differs between the more page and the main card.
                if (isMorePage)
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_DETAILSCURVERIGHT_SD)
                else
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_CURVERIGHT_SD)
                view.findViewById<HorizontalScrollViewMonitor>(R.id.mHoriScrollView).scrollX
            }
        })

        // On the more page the header views are hidden and the more link gets no click listener.
        if (isMorePage) {
            rootView.findViewById<TextView>(R.id.mAreaView).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.mAreaMore).visibility = View.GONE
            rootView.findViewById<View>(R.id.mDividerView).visibility = View.GONE
        } else {
            rootView.findViewById<TextView>(R.id.mAreaMore).setOnClickListener {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SNOWPILEUP_RECORDSEEMORE_CK)
                SnowMoreActivity.start(view.context, cityId, cityName)
            }
        }
    }

    /**
     * Prints whole depths without a fraction: 12.0 becomes "12", while 12.5 stays "12.5" through
     * %s.
     */
    private fun formatDepth(depth: Double): String {
        val d: Long = depth.toLong()
        return if (depth == d.toDouble()) {
            //整数
            String.format("%d", d)
        } else String.format("%s", depth)
    }

    //分享需要不显示查看更多
    fun getShareBitmap(): Bitmap? {
        // The more link is hidden only while the drawing cache is rebuilt and is then shown again,
        // so the shared image lacks it but the card on screen keeps it.
        if (!isMorePage) {
            rootView.findViewById<TextView>(R.id.mAreaMore).visibility = View.GONE
        }
        // Destroying first forces a fresh cache that reflects the hidden link rather than an older
        // one.
        rootView.destroyDrawingCache()
        rootView.buildDrawingCache()
        val bitmap = rootView.drawingCache
        if (!isMorePage) {
            rootView.findViewById<TextView>(R.id.mAreaMore).visibility = View.VISIBLE
        }
        return bitmap
    }

    fun update(data: SnowRecordInfo?) {
        // A null record leaves the views as they were.
        if (data == null) return

        val cityinfo = data.cityinfo
        cityId = cityinfo.city_id
        cityName = cityinfo.city_name

        rootView.findViewById<TextView>(R.id.mAreaView).text = "$cityName ${DeviceTool.getStringById(R.string.snow_record)}"
        rootView.findViewById<TextView>(R.id.mPubTimeView).text = DateFormatTool.format(cityinfo.pb_time, DeviceTool.getStringById(R.string.snow_pub_time))

        // A negative depth shows the error text. Otherwise a non-zero draft_type with a non-empty
        // draft_type_str shows that text, else the formatted depth, so 3.0 gives "3" inside the
        // detail string.
        rootView.findViewById<TextView>(R.id.mThickView).text = if (cityinfo.snow_depth < 0) DeviceTool.getStringById(R.string.snow_today_error) else {
            if (cityinfo.draft_type != 0 && !TextUtils.isEmpty(cityinfo.draft_type_str)) {
                cityinfo.draft_type_str
            } else String.format(DeviceTool.getStringById(R.string.snow_deep_detail), formatDepth(cityinfo.snow_depth.toDouble()))
        }

        val histories = data.histories
        // With no history entries the whole curve container is hidden, and the curve keeps its
        // previous data.
        if (histories != null && !histories.isEmpty() ) {
            rootView.findViewById<ConstraintLayout>(R.id.mCurveContainer).visibility = View.VISIBLE
            view.findViewById<SnowCurveView>(R.id.mCurveView).setData(data.histories)
            view.findViewById<TextView>(R.id.mSourceView).text = String.format(DeviceTool.getStringById(R.string.snow_form), cityName)
        }else{
            rootView.findViewById<ConstraintLayout>(R.id.mCurveContainer).visibility = View.GONE
        }

        // Posted so that the scroll happens after the view has been laid out with the new data,
        // aiming at the right-hand end of the curve.
        rootView.findViewById<HorizontalScrollViewMonitor>(R.id.mHoriScrollView).post {
            // 滑动到最右侧
            val newPosition = 30000
            rootView.findViewById<HorizontalScrollViewMonitor>(R.id.mHoriScrollView).scrollTo(newPosition, 0)
        }
    }
}
