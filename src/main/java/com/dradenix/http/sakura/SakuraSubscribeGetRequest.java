/*
 * Builds the subscription list request parsed into SakuraSubscribeListInfo, sending the isVip
 * argument under the key type.
 */
package com.dradenix.http.sakura;

import com.dradenix.http.sakura.entity.SakuraSubscribeListInfo;

/**
 * @Description : 获取订阅列表
 */
public class SakuraSubscribeGetRequest extends SakuraBaseRequest<SakuraSubscribeListInfo> {

    public SakuraSubscribeGetRequest(int isVip) {
        super("json/sakura/sub_list");
        addKeyValue("type", isVip);
    }
}
