package com.dradenix.http.fdsapi;

import android.text.TextUtils;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Posts a comment against an H5 page through comment/add; unlike the card variant, comment_id is
 * always sent, even when it is 0.
 */
public class NativeCommentAddRequest extends FdsApiBaseRequest<MJBaseRespRc> {

    public NativeCommentAddRequest(String h5Url, long commentId, String comment, String picUrl, int width, int height,
                                   int cityId, String cityName) {
        super("comment/add");
        addKeyValue("h5_url", h5Url);
        addKeyValue("comment_id", commentId);
        addKeyValue("comment", comment);
        addKeyValue("pic_url", picUrl);
        addKeyValue("pic_width", width);
        addKeyValue("pic_height", height);
        // -1 means no city and leaves city_id out; 0 and every other value are sent.
        if (cityId != -1) {
            addKeyValue("city_id", cityId);
        }
        // A null or empty city name is left out, checked through TextUtils.isEmpty.
        if (!TextUtils.isEmpty(cityName)) {
            addKeyValue("city_name", cityName);
        }
    }
}
