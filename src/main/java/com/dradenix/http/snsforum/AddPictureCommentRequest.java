/*
 * Posts a comment on a picture, whose id is a String here. Optional comment and reply ids follow
 * the -1 rule, and referred users are optional too.
 */
package com.dradenix.http.snsforum;

import android.text.TextUtils;

import com.dradenix.http.snsforum.entity.PictureAddCommentResult;

public class AddPictureCommentRequest extends BaseNewLiveRequest<PictureAddCommentResult> {

    public AddPictureCommentRequest(String pictureId, long commentId, long replyId,
                                    String commentContent, int cityId, String cityName, String referUsers) {
        super("forum/picturecomment/json/add_picture_comment");
        addKeyValue("picture_id", pictureId);
        if (commentId != -1) { addKeyValue("comment_id", commentId); }
        if (replyId != -1) { addKeyValue("reply_id", replyId); }
        addKeyValue("comment", commentContent);
        addKeyValue("city_id", cityId);
        addKeyValue("city_name", cityName);
        // refer_ids is sent only when referUsers is non-null and non-empty.
        if (!TextUtils.isEmpty(referUsers)) {
            addKeyValue("refer_ids", referUsers);
        }
    }
}
