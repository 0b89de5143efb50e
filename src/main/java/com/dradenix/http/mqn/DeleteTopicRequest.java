/*
 * Builds a topic deletion request from a topic id, a type code and an optional square id.
 */
package com.dradenix.http.mqn;

import android.text.TextUtils;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class DeleteTopicRequest extends ForumBaseRequest<MJBaseRespRc> {

    public DeleteTopicRequest(String topicId, int type, String squareId) {
        super("topic/json/del_topic");
        addKeyValue("topic_id", topicId);
        addKeyValue("type", type);
        // TextUtils.isEmpty treats null and "" alike, so either one leaves square_id out of the
        // request.
        if (!TextUtils.isEmpty(squareId)) {
            addKeyValue("square_id", squareId);
        }
    }
}
