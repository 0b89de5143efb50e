/*
 * Short-term forecast preferences stored in a file named by getPreferenceName and opened with
 * Context.MODE_PRIVATE, with keys listed in KeyConstant. Only the normal-weather tip flag has
 * dedicated accessors here.
 */
package com.dradenix.mjweather.shorttimedetail.model;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * 短时预报偏好设置
 */
public class ShortTimePreferences extends BasePreferences {

    public ShortTimePreferences(Context context) {
        super(context);
    }

    @Override
    public String getPreferenceName() {
        // Serves as the file name, so changing it would point to a new file and leave the values
        // saved under the old name behind.
        return "short_forcast";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    /**
     * Keys for this file; of these, only NORMAL_TIP is read or written in this class.
     */
    public enum KeyConstant implements IPreferKey {
        SHORT_FORECAST_ROAD, // 下地图道路
        SHORT_FORECAST_ADDRESS, // 地址信息
        SHORT_FORECAST_REPORT_LATLON, // 纠错时所经纬度
        SHORT_FORECAST_UPDATE_TIME, // 下地图时更新时间
        WEATHER_LAST_CORRECT_TIME, // 上次纠错时间
        WEATHER_LAST_CORRECT_DISTANCE, // 上次纠错距离
        WEATHER_LAST_CORRECT_POSITION, // 上次纠错位置
        WEATHER_NEW_CORRECT_OLD_WID, // 上次纠错wid
        WEATHER_NEW_CORRECT_NEW_WID, // 本次纠错wid
        CORRECT_ID, // 本次纠错id
        WEATHER_NEW_CORRECT_TEMP, // 本次纠错温度
        SHORT_FORECAST_WEATHER, // 本次纠错天气
        RADAR,  //雷达数据是否请求成功
        SHORT_HEIGHT, //逐小时返回高度

        CLEAR, //清算数据
        NORMAL_TIP //正常天气气泡
    }

    /**
     * 是否已提示过正常天气气泡
     */
    public boolean getHasShowNormalTip() {
        // Defaults to false, so the tip counts as not yet shown until saveShowNormalTip runs, and
        // nothing here sets it back to false.
        return this.getBoolean(KeyConstant.NORMAL_TIP, false);
    }

    /**
     * 保存正常天气气泡已提示过的状态
     */
    public void saveShowNormalTip() {
        this.setBoolean(KeyConstant.NORMAL_TIP, true);
    }
}
