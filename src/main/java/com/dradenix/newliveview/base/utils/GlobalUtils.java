/*
 * Static helpers that live-view screens call to open pages and report events. Web pages go through
 * SecurityDialogActivity with a BrowserActivity intent. Deep links go through OpenNewPage, video
 * details through the MJRouter path, and picture galleries start PictureDetailActivity directly.
 * Other helpers build default user names, resolve the located city's name, send statistics events
 * and fire a request that clears a red-point message. No state is shared except the margin
 * constants, which are fixed when the class loads.
 */
package com.dradenix.newliveview.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.ClearRedPointMessageRequest;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.open.OpenNewPage;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.MJRouter;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.webview.BrowserActivity;

import java.util.ArrayList;

public class GlobalUtils {
    /**
     * Converted from 15, 5 and 2.5 dp once, at class initialisation.
     */
    public static final int mMarginBig = DeviceTool.dp2px(15);
    public static final int mMarginSmall = DeviceTool.dp2px(5);
    public static final int mMarginLittle = DeviceTool.dp2px((2.5f));

    /**
     * Sends only target_url, with no title unlike jumpBrowser, and hands the intent to
     * SecurityDialogActivity.open instead of starting the activity itself; the 5 passed to Bundle
     * is just an initial capacity.
     */
    private static void openWebPage(Context context, String targetUrl) {
        Intent signIntent = new Intent(context, BrowserActivity.class);
        Bundle bundleIntentSignin = new Bundle(5);
        bundleIntentSignin.putString("target_url", targetUrl);
        signIntent.putExtras(bundleIntentSignin);
        SecurityDialogActivity.open(context, signIntent);
    }

    private static void openNewPage(Context context, String deepLink) {
        OpenNewPage openNewPage = new OpenNewPage(context);
        openNewPage.jumpToNewPage(deepLink);
    }

    /**
     * Both callbacks are empty, so the outcome is ignored and the caller gets no success or
     * failure signal.
     */
    public static void clearRedPointMessage(int messageType, long visitorId) {
        new ClearRedPointMessageRequest(messageType, visitorId).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc liveViewBaseResult) {

            }

            @Override
            protected void onFailed(MJException e) {

            }
        });
    }

    /**
     * Result is the localized moji_friend prefix followed by the id, so id 123 yields prefix +
     * "123"; the String overload gives the same text for "123".
     */
    public static String createUserDefaultName(long sns_id) {
        return DeviceTool.getStringById(R.string.moji_friend) + sns_id;
    }

    public static String createUserDefaultName(String sns_id) {
        return DeviceTool.getStringById(R.string.moji_friend) + sns_id;
    }

    public static int getCityId() {
        return MJAreaManager.getLocationAreaRealId();
    }

    /**
     * Returns "" when there is no location area. Otherwise it asks the local city database for the
     * full name, passing 3, and falls back to area.cityName when that name is empty or null.
     */
    public static String getCityName() {
        String cityName = "";
        AreaInfo area = MJAreaManager.getLocationArea();
        if (area != null) {
            LocalCityDBHelper localCityDBHelper = new LocalCityDBHelper(AppDelegate.getAppContext());
            cityName = localCityDBHelper.getFullNameByCityId(area, 3);
            if (TextUtils.isEmpty(cityName)) {
                cityName = area.cityName;
            }
        }
        return cityName;
    }

    /**
     * Only one of deepLink and targetUrl is used, chosen by isWebPage; the other argument is
     * ignored.
     */
    public static void jumpAuto(Context context, boolean isWebPage, String deepLink, String targetUrl) {
        if (isWebPage) {
            openWebPage(context, targetUrl);
        } else {
            openNewPage(context, deepLink);
        }
    }

    /**
     * 跳转到网页
     */
    public static void jumpBrowser(Context context, String title, String targetUrl) {
        Intent signIntent = new Intent(context, BrowserActivity.class);
        Bundle bundleIntentSignin = new Bundle();
        bundleIntentSignin.putString("target_url", targetUrl);
        bundleIntentSignin.putString("title", title);
        signIntent.putExtras(bundleIntentSignin);
        SecurityDialogActivity.open(context, signIntent);
    }

    public static void notifyPictureEvent(int fromId) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_FLOW_PICTURE_ST, String.valueOf(fromId));
    }

    /**
     * Sends the same event num times, so a num of zero or less sends nothing.
     */
    public static void notifyPictureEvent(int num, int fromId) {
        for (int i = 0; i < num; i++) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_FLOW_PICTURE_ST, String.valueOf(fromId));
        }
    }

    /**
     * These extra keys must match what the feed/videoDetail route reads on the other side.
     */
    public static void openFeedVideoDetail(long feed_id, String feed_head_img, int width, int height) {
        MJRouter.getInstance()
                .build("feed/videoDetail")
                .withLong("feeddetail_feed_id", feed_id)
                .withString("feeddetail_feed_url", feed_head_img)
                .withInt("feeddetail_width", width)
                .withInt("feeddetail_height", height)
                .start();
    }

    /**
     * Passes the whole list plus the start index so the detail screen can page through it.
     * overridePendingTransition has to follow startActivity to apply to this transition.
     */
    public static void openPictureDetail(Activity activity, int position, ArrayList<ThumbPictureItem> thumbPictureItems) {
        Intent intentPicture2 = new Intent(activity, PictureDetailActivity.class);
        Bundle bundlePicture = new Bundle(5);
        bundlePicture.putParcelableArrayList("extra_data_thumb_picture_list", thumbPictureItems);
        bundlePicture.putInt("extra_data_target_position", position);
        intentPicture2.putExtras(bundlePicture);
        activity.startActivity(intentPicture2);
        activity.overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
    }
}
