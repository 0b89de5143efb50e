/*
 * Updates one profile item. The caller's key becomes the parameter name and value becomes its
 * value, so each request changes exactly one field.
 */
package com.dradenix.http.ugc.account;

import com.dradenix.http.ugc.UGCBaseRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 修改一项用户资料
 */
public class SetUserInfoRequest extends UGCBaseRequest<MJBaseRespRc> {

    public SetUserInfoRequest(String key, String value) {
        super("json/profile/set_info");
        addKeyValue(key, value);
    }
}
