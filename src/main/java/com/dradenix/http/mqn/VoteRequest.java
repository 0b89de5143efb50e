/*
 * Builds a topic vote request that sends the vote id under the plain key id, together with the
 * topic id and a type code.
 */
package com.dradenix.http.mqn;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class VoteRequest extends ForumBaseRequest<MJBaseRespRc> {
    public VoteRequest(String voteId, String topicId, int type) {
        super("vote/json/topic_vote");
        addKeyValue("id", voteId);
        addKeyValue("topic_id", topicId);
        addKeyValue("type", type);
    }
}
