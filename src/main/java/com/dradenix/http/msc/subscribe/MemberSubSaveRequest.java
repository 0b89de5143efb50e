package com.dradenix.http.msc.subscribe;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * 保存会员服务开关
 */

public class MemberSubSaveRequest extends MemberSubBaseRequest<MJBaseRespRc> {

    /**
     * @param subType  订阅类型
     * @param status   订阅状态
     * @param cityId   城市id
     * @param cityName 城市名称
     */
    public MemberSubSaveRequest(int subType, int status, int cityId, String cityName) {
        super("json/subswitch/save");
        // type is 0 on every save; the caller's kind goes in sub_type instead.
        addKeyValue("type", 0);
        addKeyValue("sub_type", subType);
        addKeyValue("status", status);
        addKeyValue("cityId", cityId);
        // cityName is sent under the same key style as cityId.
        addKeyValue("cityName", cityName);
    }
}
