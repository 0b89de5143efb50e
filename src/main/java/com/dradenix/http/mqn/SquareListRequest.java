/*
 * Builds a square topic list request, either from individual paging values or from a ready-made
 * map of parameters.
 */
package com.dradenix.http.mqn;

import android.text.TextUtils;

import com.dradenix.http.mqn.entity.TopicSquareList;
import com.dradenix.tool.DeviceTool;

import java.util.HashMap;

public class SquareListRequest extends ForumBaseRequest<TopicSquareList> {

    public SquareListRequest(long squareId, String pageCursor, String type, String pagePast) {
        super("topic/json/get_square_topic_list");
        addKeyValue("square_id", squareId);
        // type and page_past are sent only when non-empty, while the cursor, the length of 20 and
        // the webp flag are always sent.
        if (!TextUtils.isEmpty(type)) {
            addKeyValue("type", type);
        }
        if (!TextUtils.isEmpty(pagePast)) {
            addKeyValue("page_past", pagePast);
        }
        addKeyValue("page_cursor", pageCursor);
        addKeyValue("page_length", 20);
        addKeyValue("is_webp", DeviceTool.isLoadWebp() ? 1 : 0);
    }

    /**
     * The map goes straight through the base constructor, so the fixed length and the webp flag
     * are not added.
     */
    public SquareListRequest(HashMap<String, String> map) {
        super("topic/json/get_square_topic_list",map);
    }
}
