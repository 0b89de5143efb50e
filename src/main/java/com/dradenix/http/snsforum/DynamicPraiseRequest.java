/*
 * Sends a praise for one dynamic; the reply is only the base result-code type.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 给动态点赞
 */
public class DynamicPraiseRequest extends BaseNewLiveRequest<MJBaseRespRc> {

    public DynamicPraiseRequest(long dynamicId) {
        super("user/dynamic/json/dynamic_praise");
        addKeyValue("dynamic_id", dynamicId);
    }
}
