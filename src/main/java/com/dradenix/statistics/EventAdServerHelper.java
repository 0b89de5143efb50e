/*
 * Forwards an entity's ad parameter JSON to the ad uploader. Null entities and entities without
 * parseable ad parameters are skipped. Otherwise the helper sends a NEW_AD_STAT_PARAMS
 * notification with "0" and then calls EventUploader.uploadAdEvent by reflection.
 */
package com.dradenix.statistics;

import com.dradenix.tool.log.MJLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 广告数据内部上传
 *
 */
class EventAdServerHelper implements EventHelper {
    @Override
    public void onEvent(EventEntity en) {
        if (en == null) {
            return;
        }
        JSONObject json = en.toNewAdJSONObject();
        if (json == null) {
            return;
        }
        MJLogger.d("EventAdServerHelper", json.toString());
        //广告统计参数更新通知
        EventManager.getInstance().notifEvent(EVENT_TAG_INTERNAL.NEW_AD_STAT_PARAMS, "0");
        // The class and method are looked up by name at run time. A missing class or method, or a
        // failure inside it, is only logged, and the event is dropped.
        try {
            Class<?> clazz = Class.forName("com.dradenix.statistics.upload.EventUploader");
            Method method = clazz.getDeclaredMethod("uploadAdEvent", JSONObject.class);
            method.invoke(clazz, json);
        } catch (ClassNotFoundException e) {
            MJLogger.e("EventAdServerHelper", e);
        } catch (NoSuchMethodException e) {
            MJLogger.e("EventAdServerHelper", e);
        } catch (IllegalAccessException e) {
            MJLogger.e("EventAdServerHelper", e);
        } catch (InvocationTargetException e) {
            MJLogger.e("EventAdServerHelper", e);
        }
    }
}
