/*
 * Builds a request for a square's details by numeric square id, with the response typed as
 * TopicSquareInfo.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TopicSquareInfo;

public class TopicSquareInfoRequest extends ForumBaseRequest<TopicSquareInfo> {

    public TopicSquareInfoRequest(long squareId) {
        super("topic/json/get_square_detail");
        addKeyValue("square_id", squareId);
    }
}
