/*
 * Builds a shareable card with the current area's weather now and one forecast day, over a
 * background image loaded in the background. onCreateView inflates the layout and keeps the
 * content view, and onActivityCreated fills the text, icons and air views and then starts the
 * image load. Three paths race to settle the image: the loader's result, a 2-second timeout and
 * checkImg. They share mImageFallbackUsed, so only the first of them sets the image. checkImg also
 * captures the content view into mBitmap once, for the base class to share.
 */
package com.dradenix.mjweather.share

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.WeatherDrawable
import com.dradenix.share.ShareImageManager
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.data.ForecastDayList
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.squareup.picasso.Picasso

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date

import kotlinx.android.synthetic.main.fragment_days.*

import moji.com.mjweather.R

class DaysShareFragment : ShareBaseFragment() {
    /**
     * Set by whichever image path runs first; once true, the timeout and the loader result leave
     * the image alone, and checkImg stops forcing the default.
     */
    private var mImageFallbackUsed = false
    /**
     * Resolved through DeviceTool when the fragment object is constructed, not from the fragment's
     * own context.
     */
    private val mDatePattern = DeviceTool.getStringById(R.string.share_date)

    /**
     * Gives "明天 " (when requested), the date, the weekday label, and the condition, for example
     * "Sunny" when day and night match, or to_format filled with the day and night conditions when
     * they differ.
     */
    private fun buildForecastText(day: ForecastDayList.ForecastDay, showTomorrowPrefix: Boolean): String =
        (if (showTomorrowPrefix) "明天 " else "") +
        DateFormatTool.format(day.mPredictDate, mDatePattern) +
        " " + DeviceTool.getStringArray(R.array.day_week_format1)[DateFormatTool.getDayOfWeek(day.mPredictDate).toInt()] +
        " " + (if (day.mConditionDay == day.mConditionNight) day.mConditionDay else
            DeviceTool.getStringById(R.string.to_format, day.mConditionDay, day.mConditionNight))

    /**
     * If no image has been settled yet, forces the default; afterwards it renders mShareContent
     * into mBitmap, only while mBitmap is null.
     */
    override fun checkImg() {
        if (!mImageFallbackUsed && mImageView != null) {
            MJLogger.d("DaysShareFragment", "img not ready, use default")
            Picasso.get().cancelRequest(mImageView)
            mImageView.setImageResource(R.drawable.share_default)
            mImageFallbackUsed = true
        }
        if (mBitmap == null) {
            mBitmap = ShareImageManager.loadBitmapFromView(
                    mShareContent,
                    mShareContent?.width ?: throw NullPointerException(),
                    mShareContent?.height ?: throw NullPointerException(), true)
            mImageView?.apply {
                // left and top are relative to the image view's parent, so mImageRect holds the
                // image bounds in that parent's coordinates.
                mImageRect.set(left, top, left + width, top + height)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val area = MJAreaManager.getCurrentArea()
        // With no weather or no detail for the area, everything after this is skipped: the views
        // keep their inflated content, no image is loaded and no click listener is set.
        val detail = WeatherProvider.getInstance().getWeather(area)?.mDetail ?: return
        var showTomorrowPrefix = false
        detail.mCondition?.apply {
            mTempIcon.setImageResource(WeatherDrawable.getWeatherIconResourceId(mIcon, detail.isDay))
            mTempView.text = DeviceTool.getStringById(R.string.run_unit_temp, mTemperature)
            val mUpdateTime = mUpdatetime
            // mUpdatetime is read as epoch milliseconds. The same flag adds "今天 " to the current
            // line and, unless the forecast falls back, "明天 " to the forecast line.
            showTomorrowPrefix = (DateFormatTool.isToday(Date(mUpdateTime), detail.timeZone))
            mOutLineView.text = ((if (showTomorrowPrefix) "今天 " else "") +
                DateFormatTool.format(mUpdateTime, mDatePattern) +
                " " + DeviceTool.getStringArray(R.array.day_week_format1)[DateFormatTool.getDayOfWeek(mUpdateTime).toInt()] +
                " " + mCondition)
        }
        mAirView.setAqiOrWarn(detail)

        if (activity != null) {
            // A plain white placeholder stays shown until the loader, the timeout or checkImg sets
            // the real or default image.
            mImageView.setImageDrawable(ColorDrawable(Color.WHITE))
            // Runs on the main thread after 2000 ms, and shows the default only if no other path
            // has set the image by then.
            mImageView.postDelayed(object : Runnable {
                override fun run() {
                    if (!mImageFallbackUsed) {
                        MJLogger.d("DaysShareFragment", "timeout use default")
                        mImageFallbackUsed = true
                        if (mImageView != null)  {
                            Picasso.get().cancelRequest(mImageView)
                            mImageView.setImageResource(R.drawable.share_default)
                        }
                    }
                }
            }, 2000)
            Observable.create<ShareImg> {
                val shareImg = ShareImg(null)
                try {
                    // This blocks on the io thread. A failed load, or a host that is not a
                    // MainShareActivity (ClassCastException), lands in the catch, which leaves
                    // bitmap null.
                    shareImg.bitmap = Picasso.get().load((activity as MainShareActivity).mBackgroundDays).error(R.drawable.share_default).get()
                } catch (e: Exception) {
                    MJLogger.e("DaysShareFragment", e)
                }
                // Always emits exactly one ShareImg, with a null bitmap on failure, so the
                // subscriber below decides between the loaded image and the default.
                it.onNext(shareImg)
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                    subscribe {
                        // Handled on the main thread. If the timeout or checkImg already settled
                        // the image, a late result is dropped.
                        if (!mImageFallbackUsed) {
                            mImageFallbackUsed = true
                            if (mImageView != null) {
                                if (it.bitmap != null) {
                                    MJLogger.d("DaysShareFragment", "onSuccess")
                                    mImageView.setImageBitmap(it.bitmap)
                                } else {
                                    MJLogger.d("DaysShareFragment", "onError")
                                    mImageView.setImageResource(R.drawable.share_default)
                                }
                            }
                        }
                    }
        }

        val forecastDay = detail.mForecastDayList?.mForecastDay
        if (forecastDay != null && !forecastDay.isEmpty()) {
            // Entry index + 1 counts as tomorrow. For example, with 5 entries and index 2 it picks
            // entry 3. With index 4 it falls back to entry 1, and with a single entry it uses
            // entry 0.
            val index = WeatherProvider.getInstance().getTodayIndex(detail.timeZone, detail.mForecastDayList.mForecastDay)
            val day = if (index + 1 < detail.mForecastDayList.mForecastDay.size)
                detail.mForecastDayList.mForecastDay[index + 1] else {
                // no day after today: fall back to the second entry (or the only one) without the "tomorrow" prefix
                showTomorrowPrefix = false
                detail.mForecastDayList.mForecastDay[minOf(1, detail.mForecastDayList.mForecastDay.size - 1)]
            }
            mOutLineView2.text = buildForecastText(day, showTomorrowPrefix)
            // Empty or null text hides the label with INVISIBLE, so it still takes up its place in
            // the layout.
            if (TextUtils.isEmpty(day.mAqiBriefDescription)) {
                mAirView2.visibility = View.INVISIBLE
            } else {
                mAirView2.text = DeviceTool.getStringById(R.string.share_air_quality, day.mAqiBriefDescription)
                DeviceTool.setBackgroundDrawable(mAirView2, getAqiDrawable(day.mAqiLevel))
            }
            mTempIcon2.setImageResource(WeatherDrawable.getWeatherIconResourceId(day.mIconDay, detail.isDay))
            mTempView2.text = DeviceTool.getStringById(R.string.share_tomorrow_temp, day.mTemperatureLow, day.mTemperatureHigh)
        }
        // The listener is set only after the views are filled, so it is never set when the early
        // return above was taken.
        mImageView.setOnClickListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.fragment_days, container, false)
        // checkImg later renders this view, so it must be assigned here before any call to
        // checkImg.
        mShareContent = rootView.findViewById(R.id.mShareContent)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
