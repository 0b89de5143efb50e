/*
 * Builds the paged spot search request parsed into SakuraSpotListInfo, with a fixed page size of
 * 20 and sakuraType sent as sakura_state.
 */
package com.dradenix.http.sakura;

import android.text.TextUtils;

import com.dradenix.http.sakura.entity.SakuraSpotListInfo;

/**
 * @Description : 获取景点取搜索
 */
public class SakuraSearchRequest extends SakuraBaseRequest<SakuraSpotListInfo> {

    public SakuraSearchRequest(int sakuraType, String address, int spotType, int page, int type) {
        super("json/sakura/search_sakura_spot");
        addKeyValue("page_size", 20);
        addKeyValue("sakura_state", sakuraType);
        // When address is null or empty no province key is sent at all.
        if (!TextUtils.isEmpty(address)) {
            addKeyValue("province", address);
        }
        addKeyValue("spot_type", spotType);
        addKeyValue("page", page);
        addKeyValue("type", type);
    }
}
