/*
 * Builds a like request for a source item of a given type.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.NewLikeResp;

public class NewLikeRequest extends UGCBaseRequest<NewLikeResp> {

    public NewLikeRequest(String sourceId, String type) {
        super("json/liveview/new_like");
        addKeyValue("source_id", sourceId);
        addKeyValue("type", type);
    }


    /**
     * is_word_moment is sent only when the value is exactly 1. Any other value leaves it out,
     * matching the two-argument form.
     */
    public NewLikeRequest(String sourceId, String type, int isWordMoment) {
        super("json/liveview/new_like");
        addKeyValue("source_id", sourceId);
        addKeyValue("type", type);
        if (isWordMoment == 1) {
            addKeyValue("is_word_moment", isWordMoment);
        }
    }

}
