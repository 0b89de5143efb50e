/*
 * Holds one parameter string per event receiver in an enum map, plus a separate new-ad parameter.
 * Setters return this so calls can be chained, and each getter reads one receiver and gives null
 * if it was never set. setRTParams fills the RT_SERVER slot with JSON, the map constructor fills
 * every other receiver with the same JSON text, and setParams(EventParams) merges another instance
 * in.
 */
package com.dradenix.statistics;

import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计事件参数：每个事件接受者一个参数值，另有新广告统计参数
 */
public class EventParams implements Serializable {

    private static final long serialVersionUID = 2374510235687920147L;
    /**
     * An EnumMap keeps its keys in enum order, which is also the order toString prints them in.
     */
    private final EnumMap<EVENT_RECEIVER, String> mParams = new EnumMap<>(EVENT_RECEIVER.class);
    private String mNewAdParams;

    public EventParams() {
    }

    /**
     * The map, as JSON text, becomes the param of every receiver except RT_SERVER.
     */
    public EventParams(Map<String, String> params) {
        // For example, a map from a to 1 becomes the text {"a":"1"} for each receiver but
        // RT_SERVER.
        String json = new JSONObject(params).toString();
        for (EVENT_RECEIVER receiver : EVENT_RECEIVER.values()) {
            if (receiver != EVENT_RECEIVER.RT_SERVER) {
                mParams.put(receiver, json);
            }
        }
    }

    /**
     * Properties are keyed by position as property1, property2, ...; a null value leaves its key
     * out, as EventManager.notifEventWithProperty does.
     */
    public static JSONObject getProperty(Object... properties) {
        JSONObject json = new JSONObject();
        if (properties == null) {
            return json;
        }
        try {
            // For example, getProperty("x", null, 5) gives property1 x and property3 5; a skipped
            // value still uses up its position.
            for (int i = 0; i < properties.length; i++) {
                if (properties[i] != null) {
                    json.put("property" + (i + 1), properties[i]);
                }
            }
        } catch (JSONException e) {
            // On a JSONException, such as for a NaN double, the keys already put stay and the rest
            // are skipped.
            MJLogger.e("EventParams", e);
        }
        return json;
    }

    public EventParams setParams(EVENT_RECEIVER receiver, String param) {
        mParams.put(receiver, param);
        return this;
    }

    /**
     * The params of another instance replace this one's for the receivers it sets.
     */
    public EventParams setParams(EventParams other) {
        if (other != null) {
            // putAll overwrites the receivers the other sets and keeps the rest; a null new-ad
            // param in the other leaves this one's as it is.
            mParams.putAll(other.mParams);
            if (other.mNewAdParams != null) {
                mNewAdParams = other.mNewAdParams;
            }
        }
        return this;
    }

    public EventParams setNewAdParams(String newAdParams) {
        mNewAdParams = newAdParams;
        return this;
    }

    /**
     * 实时上传的参数，以 JSON 形式交给 RT_SERVER
     */
    public EventParams setRTParams(int type, int id, RT_EVENT_TYPE eventType, int count) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("id", id);
            // The event is sent as the constant's name in lower case.
            json.put("event", eventType.name().toLowerCase());
            json.put("count", count);
        } catch (JSONException e) {
            MJLogger.e("EventParams", e);
        }
        // Replaces any earlier RT_SERVER value, even when a put above failed and the JSON is
        // incomplete.
        mParams.put(EVENT_RECEIVER.RT_SERVER, json.toString());
        return this;
    }

    public String getServerParam() {
        return mParams.get(EVENT_RECEIVER.SERVER);
    }

    public String getRTServerParam() {
        return mParams.get(EVENT_RECEIVER.RT_SERVER);
    }

    public String getUmengParam() {
        return mParams.get(EVENT_RECEIVER.UMENG);
    }

    public String getTDParam() {
        return mParams.get(EVENT_RECEIVER.TALKING_DATA);
    }

    /**
     * 第三方监测平台（AD_MONITOR）的参数
     */
    public String getMiaozhenParam() {
        return mParams.get(EVENT_RECEIVER.AD_MONITOR);
    }

    public String getNewAdParams() {
        return mNewAdParams;
    }

    @Override
    public String toString() {
        // The map prints as receiver=param pairs, and the new-ad part is added only when it is
        // set.
        return mParams + (mNewAdParams != null ? ", newAd:" + mNewAdParams : "");
    }
}
