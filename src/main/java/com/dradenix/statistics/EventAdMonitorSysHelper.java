/*
 * Sends ad monitoring callbacks for an event. onEvent reads a JSON parameter from the entity, or
 * takes its raw text when parsing fails, and passes each URL to reportUrl. Several URLs can be
 * joined with semicolons. reportUrl hands a URL to the Countly tracking SDK as a click or an
 * exposure on the main thread. Otherwise it issues a synchronous request for URLs that start with
 * http. The useMma and mmaType fields carry the parse result from onEvent into every reportUrl
 * call for that event.
 */
package com.dradenix.statistics;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.mma.mobile.tracking.api.Countly;

import com.dradenix.statistics.network.MojiAdMonitorRequest;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监测平台统计
 */
class EventAdMonitorSysHelper implements EventHelper {
    /**
     * Both fields are reset and overwritten by each onEvent parse and read later in reportUrl. If a
     * parse fails partway, they keep their defaults or the values parsed so far for this event.
     */
    private boolean useMma = false;
    private String mmaType ="";

    /**
     * Initialises the SDK with the app context and a remote config. Failures are only logged, and
     * the click or exposure call after it still runs.
     */
    private void initMmaSdk() {
        try {
            //mmaDebug
            Countly.sharedInstance().setLogState(true);
            //初始化
            Countly.sharedInstance().init(AppDelegate.getAppContext(), "https://cdn.example/adoss/3rd/sdkconfig.xml");
            MJLogger.d("EventAdMonitorSysHelper", "init MMASDK Thread :"+Thread.currentThread().getName());
        } catch (Exception e) {
            e.printStackTrace();
            MJLogger.e("initMMASDK", e);
        }
    }

     /**
      * The SDK path is taken only when use_mma was true and mma_type is non-empty. Within it, only
      * "click" and "show" report anything; any other type, such as "view", sends nothing. On the
      * plain path the request runs on the calling thread, so the caller blocks until it ends.
      */
     private void reportUrl(String url){
         MJLogger.d("EventAdMonitorSysHelper", "adMonitorSys url: "
                 + url);
         try {
             if (useMma&&!TextUtils.isEmpty(mmaType)) {
                 // SDK calls must run on the main thread. They run directly when already there;
                 // otherwise they are posted to a main-looper Handler. Posts run in order, so the
                 // init runs before the click or exposure posted after it.
                 if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                     initMmaSdk();
                 } else {
                     new Handler(Looper.getMainLooper()).post(()-> initMmaSdk());
                 }
                 if (mmaType.equals("click")){
                     MJLogger.d("tj_test", "mma 链接检测 click url: "+url);
                     if (Thread.currentThread() == Looper.getMainLooper().getThread()) {

                         Countly.sharedInstance().onClick(url);
                     } else {
                         new Handler(Looper.getMainLooper()).post(()->Countly.sharedInstance().onClick(url));
                     }
                 } else if (mmaType.equals("show")){
                     MJLogger.d("tj_test", "mma 链接检测 show url: "+url);
                     if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                         Countly.sharedInstance().onExpose(url);
                     } else {
                         new Handler(Looper.getMainLooper()).post(()-> Countly.sharedInstance().onExpose(url));
                     }
                 }
             }else{
                 MJLogger.d("tj_test", "非mma 链接检测 url: "+url);
                 if (url.startsWith("https") || url.startsWith("http")) {
                     MojiAdMonitorRequest request = new MojiAdMonitorRequest(url);
                     request.executeSync();
                 } else {
                     MJLogger.e("EventAdMonitorSysHelper", "adMonitorSys url 不合法");
                 }
             }
         } catch (Exception e) {
             MJLogger.e("EventAdMonitorSysHelper", e.getMessage());
             e.printStackTrace();
         }

    }
    @Override
    public void onEvent(EventEntity entity) {
        String url = null;
        useMma = false;
        mmaType = "";
        if (entity.mEventParams != null) {
            try {
                // The parameter should be an object with url, use_mma and mma_type. Any
                // JSONException, including a missing key, makes the whole raw parameter text the
                // URL.
                JSONObject jsonObject = new JSONObject(entity.mEventParams.getMiaozhenParam());
                url = jsonObject.getString("url");
                useMma = jsonObject.getBoolean("use_mma");
                mmaType = jsonObject.getString("mma_type");

            } catch (JSONException e) {
                MJLogger.e("mma", e);
                url = entity.mEventParams.getMiaozhenParam();
            }
        }

        // Null params, or a parameter that yields no URL, end the event without reporting.
        if (TextUtils.isEmpty(url)) {
            MJLogger.d("EventAdMonitorSysHelper", "The callback url which miaozhen stat system needs is empty or null");
            return;
        } else {
            if (!url.contains(";")){
                if (entity != null&&entity.mEventTag != null && !TextUtils.isEmpty(entity.mEventTag.name())) {
                    MJLogger.d(entity.mEventTag.name().
                            toLowerCase(), "AdMonitor:    "+url);
                }
                reportUrl(url);
                return;
            }

            // For example, "a;b;;c" splits into a, b, an empty part and c. The loop walks from the
            // end: it reports c, skips the empty part, then reports b and a. A trailing semicolon
            // adds no empty part, because split drops trailing empty strings. Every part uses this
            // event's use_mma and mma_type.
            String[] urlArr = url.split(";");
            if (urlArr != null && urlArr.length > 0) {
                int size = urlArr.length;
                while (size-- != 0) {
                    url = urlArr[size];
                    if (!TextUtils.isEmpty(url)) {
                        if (entity != null&&entity.mEventTag != null && !TextUtils.isEmpty(entity.mEventTag.name())) {
                            MJLogger.d(entity.mEventTag.name().
                                    toLowerCase(), "AdMonitor:    "+url);
                        }
                        reportUrl(url);
                    }
                }
            }
        }


    }
}
