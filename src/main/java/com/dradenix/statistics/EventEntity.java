/*
 * One statistics event: a tag, per-receiver parameters, an optional duration, optional extra JSON
 * properties and an optional cityid override, stamped with its creation time. The constructors
 * chain into each other. The string-parameter constructors copy one value into the parameters of
 * each receiver the tag lists. Each destination gets its own form: toNewAdJSONObject returns only
 * the ad parameters, toRTJSONObject and toServerString wrap one receiver's parameter with the
 * common header, and toString uses EventParams' full text. The header comes from one static
 * EventCommBody, so apart from the timestamp its values are read at serialization, not at
 * creation.
 */
package com.dradenix.statistics;

import android.text.TextUtils;

import com.dradenix.tool.log.MJLogger;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计事件属性
 *
 */
public class EventEntity implements Serializable {

    private static final String TAG = "EventEntity";
    private static final long serialVersionUID = -8218679565375814290L;
    /**
     * 统计事件tag定义
     */
    public IEVENT_TAG mEventTag;
    /**
     * 统计事件参数，单个事件多个参数
     */
    public EventParams mEventParams;
    /**
     * 统计参数，事件持续时间
     */
    public String mDu = "";
    /**
     * 公共的统计参数
     */
    public static final EventCommBody common = new EventCommBody();

    public String extra;

    public Map<String, Object> mReplaceMap = null;
    /**
     * Set once at construction and passed to the header as ts, so an event serialized later still
     * reports when it was created.
     */
    private long mTimeStamp;

    public EventEntity(IEVENT_TAG eventTag) {
        this.mEventTag = eventTag;
        mTimeStamp = System.currentTimeMillis();
    }

    public EventEntity(IEVENT_TAG eventTag, EventParams params) {
        this(eventTag);
        this.mEventParams = params;
    }

    public EventEntity(IEVENT_TAG eventTag, String param) {
        this(eventTag);
        mEventParams = new EventParams();
        // Every receiver except RT_SERVER gets param. A tag with an empty node list leaves the
        // parameters empty.
        for (EVENT_RECEIVER receiver : eventTag.getNodes()) {
            // 实时数据上传的结点不设置该参数
            if (EVENT_RECEIVER.RT_SERVER == receiver) {
                continue;
            }
            mEventParams.setParams(receiver, param);
        }
    }

    /**
     * 通用的事件构造,每个eventtag含一个参数值
     * @param eventTag tag
     * @param param 参数
     * @param duration 时间
     */
    public EventEntity(IEVENT_TAG eventTag, String param, long duration) {
        // Unlike the two-argument string constructor, this one does not skip RT_SERVER, so every
        // listed receiver gets param. The duration is stored as text; for example, 1500 becomes
        // "1500".
        this(eventTag);
        mDu = String.valueOf(duration);
        mEventParams = new EventParams();
        for (EVENT_RECEIVER receiver : eventTag.getNodes()) {
            mEventParams.setParams(receiver, param);
        }
    }

    public EventEntity(IEVENT_TAG eventTag, String param, EventParams eventParams) {
        this(eventTag, param);
        // The given EventParams are applied after the per-receiver values taken from param.
        mEventParams.setParams(eventParams);
    }

    public EventEntity(IEVENT_TAG eventTag, EventParams eventParams, JSONObject extra) {
        this(eventTag, eventParams);
        // Kept as JSON text and parsed again each time the entity is serialized.
        if (extra != null) {
            this.extra = extra.toString();
        }
    }

    public EventEntity(IEVENT_TAG eventTag, String param, JSONObject extra) {
        this(eventTag, param);
        if (extra != null) {
            this.extra = extra.toString();
        }
    }

    public EventEntity(IEVENT_TAG eventTag, String param, JSONObject extra, Map<String, Object> replaceMap) {
        this(eventTag, param, extra);
        // When replaceMap is null the field stays null, and the header uses the stored city.
        if (replaceMap != null) {
            this.mReplaceMap = replaceMap;
        }
    }

    public EventEntity(IEVENT_TAG eventTag, String param, long duration, JSONObject extra) {
        this(eventTag, param, duration);
        if (extra != null) {
            this.extra = extra.toString();
        }
    }

    public EventEntity(IEVENT_TAG eventTag, String param, long duration, JSONObject extra, Map<String, Object> replaceMap) {
        this(eventTag, param, duration, extra);
        if (replaceMap != null) {
            this.mReplaceMap = replaceMap;
        }
    }

    public boolean isValid() {
        // Depends only on the shared header's user id, not on this event's tag or parameters.
        return common.isValid();
    }

    /**
     * 将广告参数组装成json数据(不需要common)
     *
     */
    public JSONObject toNewAdJSONObject() {
        JSONObject json = null;
        try {
            String param = "";
            if (mEventParams != null) {
                param = mEventParams.getNewAdParams();
            }
            // Returns null when no ad parameter exists; text that is not valid JSON also ends in
            // null after the error is logged.
            if (TextUtils.isEmpty(param)) {
                return null;
            }
            json = new JSONObject(param);
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
        }
        return json;
    }

    /**
     * 将data数据部分组装成json数据
     *
     */
    public JSONObject toRTJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("common", common.getJsonObject(mReplaceMap, mTimeStamp));
            String param = "";
            if (mEventParams != null) {
                param = mEventParams.getRTServerParam();
            }
            // An empty real-time parameter gives null. If that parameter is not valid JSON, the
            // object is returned holding only common.
            if (TextUtils.isEmpty(param)) {
                return null;
            }
            json.put("params", new JSONObject(param));
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
        }
        return json;
    }

    public String toServerString() {
        JSONObject packageParams = new JSONObject();
        try {
            packageParams.put("common", common.getJsonObject(mReplaceMap, mTimeStamp));
            JSONObject tagJsonObject = new JSONObject();
            // mEventTag must be non-null here. The value is the server parameter, or an empty
            // string when there are no parameters.
            tagJsonObject.put("key", mEventTag.name());
            tagJsonObject.put("value", mEventParams != null ? mEventParams.getServerParam() : "");
            tagJsonObject.put("du", mDu);
            packageParams.put("event", tagJsonObject);
            // An extra that is not valid JSON throws here, so properties is left out while common
            // and event are still returned.
            if (this.extra != null) {
                packageParams.put("properties", new JSONObject(this.extra));
            }
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
        }
        return packageParams.toString();
    }

    @Override
    public String toString() {
        JSONObject packageParams = new JSONObject();
        try {
            packageParams.put("common", common.getJsonObject(mReplaceMap, mTimeStamp));
            JSONObject tagJsonObject = new JSONObject();
            tagJsonObject.put("key", mEventTag.name());
            // Same layout as toServerString, but value comes from EventParams.toString instead of
            // getServerParam.
            tagJsonObject.put("value", mEventParams != null ? mEventParams.toString() : "");
            tagJsonObject.put("du", mDu);
            packageParams.put("event", tagJsonObject);
            if (this.extra != null) {
                packageParams.put("properties", new JSONObject(this.extra));
            }
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
        }
        return packageParams.toString();
    }
}
