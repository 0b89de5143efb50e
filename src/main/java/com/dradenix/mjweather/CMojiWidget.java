package com.dradenix.mjweather;

import android.content.Context;
import android.content.Intent;

import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.hotspot.EHotspotPosition;

/**
 * 各尺寸桌面挂件共用的热区处理：内容页的固定热区、可自定义的热区，以及设置页上的各项
 */
abstract class CMojiWidget extends MJAppWidgetProvider {

    @Override
    protected void onHotspotAction(Context context, EHotspotPosition actionItem, Intent intent) {
        switch (actionItem) {
            case UPDATE_WEATHER:
                updateWeatherAction(context);
                break;
            case CHANGE_CITY:
                changCityAction(context);
                break;
            case DAILY_DETAIL:
                dealDailyAction(context, intent.getIntExtra("index", 0));
                break;
            case SHORT_FORECAST:
                dealShortAction(context);
                break;
            case WEATHER_ALERT:
                dealAlertAction(context);
                break;
            case VOICE_ALARM:
                dealVoiceAction(context);
                break;
            case OPEN_APP:
                oppenApp(context);
                break;
            case ADD_CITY:
                dealAddAction(context);
                break;
            case INDEX_DETAIL:
                startIndexDetailPage(context, intent);
                break;
            case LEFT:
            case RIGHT:
            case BOTTOM_LEFT:
            case BOTTOM_MID:
            case BOTTOM_RIGHT:
                dealCustomAction(context, actionItem);
                break;
            case COVER:
                changeWidgetSkin(context);
                break;
            case WIDGET_SETTING:
                startSettingView(context);
                break;
            case WIDGET_SETTING_11:
            case WIDGET_SETTING_12:
            case WIDGET_SETTING_13:
            case WIDGET_SETTING_14:
            case WIDGET_SETTING_31:
            case WIDGET_SETTING_34:
                doSettingClick(actionItem, context);
                break;
            default:
                oppenApp(context);
                break;
        }
    }
}
