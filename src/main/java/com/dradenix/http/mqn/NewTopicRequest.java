/*
 * Posts a new topic from params; the reply is only the base response, with no extra fields.
 */
package com.dradenix.http.mqn;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.HashMap;

/**
 * 发表话题
 */
public class NewTopicRequest extends ForumBaseRequest<MJBaseRespRc> {

    public NewTopicRequest(HashMap<String, String> params) {
        super("topic/json/new_topic", params);
    }
}
