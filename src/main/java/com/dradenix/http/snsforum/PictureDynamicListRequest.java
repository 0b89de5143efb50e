/*
 * Sets only the all-dynamics path; the caller must add paging keys before the request is sent.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.PictureDynamicListResult;

/**
 * 全部动态；分页参数由调用方加入
 */
public class PictureDynamicListRequest extends BaseNewLiveRequest<PictureDynamicListResult> {

    public PictureDynamicListRequest() {
        super("user/dynamic/json/dynamic_list");
    }
}
