package com.dradenix.http.fdsapi;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Sends feedstream/subject/vote for one subject_id with an integer type and parses the reply as
 * MJBaseRespRc.
 */
public class VoteRequest extends FdsApiBaseRequest<MJBaseRespRc> {
    public VoteRequest(long subjectId, int type) {
        super("feedstream/subject/vote");
        addKeyValue("subject_id", subjectId);
        addKeyValue("type", type);

    }
}
