/*
 * Reports a topic or comment using params; only the base response comes back.
 */
package com.dradenix.http.mqn;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.HashMap;

/**
 * 举报话题或评论
 */
public class ReportRequest extends ForumBaseRequest<MJBaseRespRc> {

    public ReportRequest(HashMap<String, String> params) {
        super("user/json/report", params);
    }
}
