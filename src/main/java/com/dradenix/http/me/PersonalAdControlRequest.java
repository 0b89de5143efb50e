/*
 * Sends isShowAd as the only parameter to the saveShowAd path on MeBaseRequest's host, expecting a
 * plain MJBaseRespRc response.
 */
package com.dradenix.http.me;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 个人中心-广告开关
 */

public class PersonalAdControlRequest extends MJToEntityRequest<MJBaseRespRc> {

    public static final String HOST = MeBaseRequest.HOST + "/dispatcher/json/saveShowAd";

    public PersonalAdControlRequest(int isShowAd) {
        super(HOST);
        addKeyValue("isShowAd", isShowAd);
    }
}
