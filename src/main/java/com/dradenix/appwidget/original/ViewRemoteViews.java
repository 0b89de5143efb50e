/*
 * Base for this style's widget views, holding the helpers that subclasses use to validate weather
 * data and fill the update-time and short-forecast text. Both text helpers treat short-range radar
 * data as usable only for located weather. The data must also be under two hours old, and a
 * process preference must report the last short-data update as successful. Subclasses supply
 * updateView and the background layer.
 */
package com.dradenix.appwidget.original;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.core.MJRemoteViews;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;

import java.util.Date;

public abstract class ViewRemoteViews extends MJRemoteViews {

    /**
     * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000. Short data older than this is
     * treated as stale.
     */
    private static final long HOUR_2 = 2 * 60 * 60 * 1000;
    private static final String TAG = "ViewRemoteViews";

    public ViewRemoteViews(Context context, int layoutResId, Class<? extends MJAppWidgetProvider> cls) {
        super(context, layoutResId, cls);
    }


    public abstract void updateView(Context context);

    /**
     * 检查基本数据
     *
     * @return
     */
    protected boolean checkData(Weather weather) {
        /** 判断当前城市id 是否有效 */
        boolean ret = true;
        // Returns false when there is no current area or no weather. The checks are exclusive, so
        // with both missing only the area error is logged. A non-null weather is logged either
        // way.
        if (MJAreaManager.getCurrentArea() == null) {
            ret = false;
            MJLogger.e(getClass().getSimpleName(), "-1 == cityID");
        } else if (null == weather) {
            ret = false;
            MJLogger.e(getClass().getSimpleName(), "weather == null");
        }
        if (weather != null) {
            MJLogger.i(TAG, "checkData Weather " + weather.toString());
        }
        return ret;
    }

    /**
     * 是否为白天
     *
     * @param date
     * @return
     */
    protected boolean isDayTime(Date date, Date dayStart, Date dayEnd) {
        // This is a half-open interval, so a date equal to dayStart counts as day and one equal to
        // dayEnd does not. With a start of 06:00 and an end of 18:00, exactly 18:00 is night.
        return date.getTime() >= dayStart.getTime() && date.getTime() < dayEnd.getTime();
    }


    protected void updateWeatherTime(Context context, Weather weather) {
        // If checkData fails, the update-time text is left as it was.
        if (checkData(weather)) {
            Date updateDate;

            /* 首先显示短时如果没有请求成功,或者上次更新短时没有成功,显示实况失效时间 */
            if (weather != null) {
                //实况
                updateDate = new Date();
                // Timestamps are tried in order: fresh short data first, then the condition's
                // update time, then the weather's own update time. Short data 90 minutes old gives
                // 5,400,000 < 7,200,000 and is used; at exactly two hours it falls through. Unlike
                // updateShortDesp, rcCode and the banner are not checked here.
                if (weather.isLocation() && null != weather.mDetail && null != weather.mDetail.mShortData
                        && null != weather.mDetail.mShortData.percent
                        && System.currentTimeMillis() - weather.mDetail.mShortData.timestamp < HOUR_2
                        && new ProcessPrefer().getShortDataUpdateStatus()) {
                    updateDate.setTime(weather.mDetail.mShortData.timestamp);

                    //实况
                } else if (weather.mDetail != null && weather.mDetail.mCondition != null) {
                    updateDate.setTime(weather.mDetail.mCondition.mUpdatetime);
                } else {
                    updateDate.setTime(weather.mUpdatetime);
                }
            } else {
                updateDate = new Date();
            }

            String updateStr = DateFormatTool.formatTimeForAppWidget(updateDate);
            final int resID = R.string.update_time_des;
            // The localized suffix is appended straight after the formatted time with no
            // separator.
            String timeDes = updateStr + context.getString(resID);

            setTextViewText(R.id.tv_update_time, timeDes);
        }
    }


    /**
     * 显示判断短时下雨进展
     *
     * @param weather
     */
    protected void updateShortDesp(Context context, Weather weather) {
        // Defaults to showing the fixed short-forecast text rather than hiding the line when no
        // usable banner exists.
        updateShortDesp(context, weather, true);
    }

    /**
     * 显示判断短时下雨进展
     *
     * @param weather
     */
    protected void updateShortDesp(Context context, Weather weather, boolean isShowDefault) {
        //判断是否定位天气
        if (weather != null && null != weather.mDetail && weather.isLocation() && 1 == weather.mDetail.mHasShort) {
            // The line is shown only for located weather whose detail has mHasShort equal to 1;
            // every other case hides it.
            setViewVisibility(R.id.tv_short_weather, View.VISIBLE);
            ShortDataResp.RadarData radarData = weather.mDetail.mShortData;
            // The banner is used only when the result code is 0, percent is set, the data is under
            // two hours old, the preference reports success and the banner is non-empty.
            if (radarData != null && radarData.rcCode == 0 && radarData.percent != null
                    && System.currentTimeMillis() - weather.mDetail.mShortData.timestamp < HOUR_2
                    && new ProcessPrefer().getShortDataUpdateStatus() && !TextUtils.isEmpty(radarData.banner)) {
                setTextViewText(R.id.tv_short_weather, radarData.banner);
            } else {
                // When the banner cannot be used, isShowDefault chooses between a fixed localized
                // description and hiding the line.
                if (isShowDefault) {
                    setTextViewText(R.id.tv_short_weather, context.getString(R.string.short_forecast_des));
                } else {
                    setViewVisibility(R.id.tv_short_weather, View.GONE);
                }

            }
        } else {
            //天气没有定位或没有短时
            setViewVisibility(R.id.tv_short_weather, View.GONE);
        }
    }

    /**
     * 背景图(SunRise,SunSet,DayBg,NightBg)
     */
    protected abstract void updateBackgraoundLayer(Context context);

    @Override
    public String getName() {
        return "ViewRemoteViews";
    }


}
