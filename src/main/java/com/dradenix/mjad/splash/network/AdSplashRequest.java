/*
 * Builds the splash ad request and sends it over the shared socket manager. getAdInfo first sets
 * the splash stat flag in preferences and clears the daily show history when the stored request
 * time falls on another calendar day, then hands off to the base request. sendMsg fills the
 * inherited builder with the splash type and position plus today's show state from preferences,
 * then keeps the session id returned by the socket manager.
 */
package com.dradenix.mjad.splash.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequest;
import com.dradenix.mjad.base.network.socket.AdSocketManager;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 开屏广告网络请求
 */

public class AdSplashRequest extends AdRequest<AdSplashRequestCallback> {

    /**
     * Set from the return value of sendMessage each time sendMsg runs; null before that.
     */
    public String sessionId;

    /**
     * Passed straight to sendMessage; false when the one-argument constructor is used.
     */
    private boolean isPreload;

    public AdSplashRequest(Context context) {
        super(context);
    }

    public AdSplashRequest(Context context, boolean isPreload) {
        super(context);
        this.isPreload = isPreload;
    }

    @Override
    public void getAdInfo(AdSplashRequestCallback adSplashResultCallback) {
        MojiAdPreference mojiAdPreference = new MojiAdPreference(mContext);
        mojiAdPreference.saveNeedStatSplashCount(true);
        //每天重置
        resetIfNewDay(mojiAdPreference);
        // The daily reset runs before the base request, so any counters read while building it
        // already belong to today.
        super.getAdInfo(adSplashResultCallback);
    }

    private void resetIfNewDay(MojiAdPreference mojiAdPreference) {

        long timeBefore = mojiAdPreference.getSplashRequestTime();
        Date before = new Date(timeBefore);
        boolean isSameDay = isSameDay(before);
        // The stored time is only rewritten on a new day, so within a day it keeps the first
        // request time. On a new day the shown ids, show count, today's ids and last shown id all
        // start from empty or zero.
        if (!isSameDay) {
            mojiAdPreference.saveSplashRequestTime(System.currentTimeMillis());
            mojiAdPreference.saveShowedSplashAdIds(null);
            mojiAdPreference.saveSplashShowCount(0);
            mojiAdPreference.saveTodaySplashAdIds(null);
            mojiAdPreference.saveSplashAdShowLastId(0L);
            MJLogger.d("AdSplashRequest", "sea splash 轮播-AdSplashRequest-新一天清0");
        }
    }

    /**
     * Compares year, month and day of month in the default calendar and time zone, not a 24-hour
     * span. For example, 23:59 and 00:01 the next morning count as different days even though only
     * two minutes apart.
     */
    private boolean isSameDay(Date before) {
        Calendar calendarCurrent = Calendar.getInstance();
        Calendar calendarBefore = Calendar.getInstance();
        Date current = new Date();
        calendarCurrent.setTime(current);
        calendarBefore.setTime(before);

        int year1 = calendarCurrent.get(Calendar.YEAR);
        int year2 = calendarBefore.get(Calendar.YEAR);
        int month1 = calendarCurrent.get(Calendar.MONTH);
        int month2 = calendarBefore.get(Calendar.MONTH);
        int day1 = calendarCurrent.get(Calendar.DAY_OF_MONTH);
        int day2 = calendarBefore.get(Calendar.DAY_OF_MONTH);
        return (year1 == year2) && (month1 == month2) && (day1 == day2);
    }

    @Override
    protected void sendMsg(AdSplashRequestCallback callback) {
        MojiAdPreference mojiAdPreference = new MojiAdPreference(mContext);
        builder.setType(AdCommonInterface.AdType.SPLASH); //请求类型
        builder.addPosition(AdCommonInterface.AdPosition.POS_SPLASH); //广告位
        // Always sends an empty list for the already-existing ids; the show history goes in the
        // fields below.
        builder.addAllExsitedAdIds(new ArrayList<>()); //已展示的广告ID
        builder.setAlreadyShowId(mojiAdPreference.getSplashAdShowLastId()); //当前显示的ID
        builder.setDisplayTimes(mojiAdPreference.getSplashShowCount()); //当天已展示次数
        builder.addAllLastAdIds(mojiAdPreference.getTodaySplashAdIds()); //当天的开屏广告ID
        // Sends 1 when AdUtil.doXiaomiSplash() is true and 0 otherwise.
        builder.setPhoneModel(AdUtil.doXiaomiSplash() ? 1 : 0);

        MJLogger.d("zdxsplashbid", "sea splash 轮播-AdSplashRequest-"
                + mojiAdPreference.getSplashAdShowLastId()
                + "---"
                + mojiAdPreference.getSplashShowCount()
                + "---"
                + mojiAdPreference.getTodaySplashAdIds()
                + "     是否请求小米开屏广告  "
                + AdUtil.doXiaomiSplash());

        // Sends with the builder filled above; the returned id replaces any earlier sessionId.
        sessionId = AdSocketManager.getInstance().sendMessage(isPreload, builder, callback);
    }

}
