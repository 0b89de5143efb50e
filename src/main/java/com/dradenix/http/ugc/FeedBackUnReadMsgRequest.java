/*
 * Builds a request for unread feedback, sending the given last id as its only parameter.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.FeedBackList;

/**
 * 获取历史意见反馈请求
 */
public class FeedBackUnReadMsgRequest extends UGCBaseRequest<FeedBackList> {
    public FeedBackUnReadMsgRequest(String lastId) {
        super("json/feedback/unread");
        addKeyValue("last_id", lastId);
    }
}
