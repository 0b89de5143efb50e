/*
 * Builds a forum topic list request from a page number and length, a type code, and a webp flag
 * read from the device.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.tool.DeviceTool;

public class TopicListRequest extends ForumBaseRequest<TopicList> {

    /**
     * Type codes a caller can pass as the type argument; the constructor does not check that the
     * value is one of them.
     */
    public static final int RECOMMEND_TYPE = 3;

    public static final int HOT_TYPE = 4;

    public static final int SQUARE_TYPE = 5;

    public TopicListRequest(int pageno, int pagelength, String foruming, int type) {
        super("forum/json/get_topic_list");
        addKeyValue("page_no", pageno);
        addKeyValue("page_length", pagelength);
        addKeyValue("forum_id", foruming);
        addKeyValue("type", type);
        addKeyValue("is_webp", DeviceTool.isLoadWebp() ? 1 : 0);
    }
}
