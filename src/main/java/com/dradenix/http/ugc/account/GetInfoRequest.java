/*
 * Fetches a user profile from the get_info path on the UGC host, sending type, sns_id and
 * access_token as parameters and parsing the reply into UserInfoEntity.
 */
package com.dradenix.http.ugc.account;

import com.dradenix.http.ugc.UGCBaseRequest;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;

/**
 * 获取用户资料
 */
public class GetInfoRequest extends UGCBaseRequest<UserInfoEntity> {

    /**
     * @param snsId 空时为当前登录用户
     */
    public GetInfoRequest(int type, String snsId, String accessToken) {
        super("json/profile/get_info");
        addKeyValue("type", type);
        addKeyValue("sns_id", snsId);
        addKeyValue("access_token", accessToken);
    }
}
