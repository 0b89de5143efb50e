/*
 * Builds a feedback submission from a FeedBackSendMsg. It adds the stored push client id and drops
 * some optional fields when they are empty.
 */
package com.dradenix.http.ugc;

import android.text.TextUtils;

import com.dradenix.http.ugc.bean.FeedBackSendMsg;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 发送反馈请求
 */
public class FeedBackSendMsgRequest extends UGCBaseRequest<MJBaseRespRc> {
    public FeedBackSendMsgRequest(FeedBackSendMsg msg) {
        super("json/feedback/new_feedback");
        addKeyValue("content", msg.getMsgContent());
        // Coordinates are sent as decimal strings; for example, 39.9 becomes "39.9".
        addKeyValue("longitude", Double.toString(msg.getLongitude()));
        addKeyValue("latitude", Double.toString(msg.getLatitude()));
        // A new ProcessPrefer is created each time a request is built, and is used only to read
        // the client id.
        ProcessPrefer processPrefer = new ProcessPrefer();
        addKeyValue("push_token", processPrefer.getClientId());
        // error_log and city_id are left out when null or empty, because TextUtils.isEmpty treats
        // both cases the same way.
        if (!TextUtils.isEmpty(msg.getErrorLogPath())) {
            addKeyValue("error_log", msg.getErrorLogPath());
        }
        if (!TextUtils.isEmpty(msg.getCityID())) {
            addKeyValue("city_id", msg.getCityID());
        }
        // img_url is added whether or not it is empty.
        addKeyValue("img_url", msg.getImageUrl());
    }
}
