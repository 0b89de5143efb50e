/*
 * Posts a comment to feedstream/subject/comment/add: the first argument is sent as subject_id,
 * h5Url as the comment text, and type and jumpContent as the city id and city name.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class AddSubjectCommentRequest extends FdsApiBaseRequest<MJBaseRespRc> {
    public AddSubjectCommentRequest(long jumpUrl, long jumpType, long id, String h5Url, int type, String jumpContent) {
        super("feedstream/subject/comment/add");
        addKeyValue("subject_id", jumpUrl);
        // comment_id is sent only when the value is non-zero; the boxed Long is unboxed, so this
        // is a plain numeric comparison, and 0 leaves the key out.
        if (jumpType != Long.valueOf(0l)) {
            addKeyValue("comment_id", jumpType);
        }
        // reply_id follows the same rule and is omitted when it is 0.
        if (id != Long.valueOf(0l)) {
            addKeyValue("reply_id", id);
        }
        addKeyValue("comment", h5Url);
        addKeyValue("city_id", type);
        addKeyValue("city_name", jumpContent);
    }
}
