/*
 * Turns an H5 share request into a ShareDataGotEvent on the default EventBus and tells the page
 * whether it was dispatched.
 */
package com.dradenix.webview.jsfunction;

import com.google.gson.Gson;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.data.WebShareData;
import com.dradenix.webview.event.ShareDataGotEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @Description h5调用客户端分享
 */
public class MojiShare {

    /**
     * @param shareString
     * h5调用客户端分享，解析分享数据并发送分享事件
     * @return
     */
    public static String share(String shareString) {
        JSONObject json = new JSONObject();
        try {
            // The reply starts as code 0 "failed", and it stays so if parsing throws or gives
            // null, as Gson does for null or empty input.
            json.put("code", 0);
            json.put("msg", "failed");
            Gson gson = new Gson();
            WebShareData webShareData = gson.fromJson(shareString,WebShareData.class);
            if(webShareData!=null){
                // The event is posted before code becomes 1, so success means it reached EventBus,
                // not that sharing finished.
                EventBus.getDefault().post(new ShareDataGotEvent(webShareData));
                json.put("code",1);
                json.put("msg","success");
            }
        } catch (Exception e) {
            MJLogger.e("MojiShare",e);
        }
        return json.toString();
    }
}
