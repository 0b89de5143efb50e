package com.dradenix.http.snsforum;

import android.text.TextUtils;

import com.dradenix.http.snsforum.entity.RainbowPicList;

/**
 * 彩虹图片墙, a page at a time: the first page without a cursor.
 */
public class RainbowPicListRequest extends BaseNewLiveRequest<RainbowPicList> {

    public RainbowPicListRequest(String pageCursor) {
        super("forum/rainbow/json/get_picture_list");
        addKeyValue("page_length", 20);
        if (!TextUtils.isEmpty(pageCursor)) {
            addKeyValue("page_cursor", pageCursor);
        }
    }
}
