/*
 * Requests the detail of one picture.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.PictureDetailResult;

/**
 * 图片详情
 */
public class PictureDetailRequest extends BaseNewLiveRequest<PictureDetailResult> {

    /**
     * @param fromWorld 1 表示从世界实景进入，否则为 0
     */
    public PictureDetailRequest(String pictureId, int fromWorld, long cityId) {
        super("forum/picture/json/picture_detail");
        addKeyValue("picture_id", pictureId);
        // fromWorld goes out under the key is_world unchanged, with no check that it is 0 or 1.
        addKeyValue("is_world", fromWorld);
        addKeyValue("city_id", cityId);
    }
}
