/*
 * Builds the VIP spot list request parsed into SakuraSpotListInfo, with a fixed page size of 20
 * and optional province, month and day filters.
 */
package com.dradenix.http.sakura;

import android.text.TextUtils;

import com.dradenix.http.sakura.entity.SakuraSpotListInfo;

/**
 * @Description : VIP获取景点取搜索
 */
public class SakuraVipSearchRequest extends SakuraBaseRequest<SakuraSpotListInfo> {

    public SakuraVipSearchRequest(String address, int month, int day, int page) {
        super("json/sakura/get_sakura_list");
        addKeyValue("page_size", 20);
        if (!TextUtils.isEmpty(address)) {
            addKeyValue("province", address);
        }
        // month and day are sent only when positive; for example month 4 with day 0 sends month=4
        // and no day key.
        if (month > 0) {
            addKeyValue("month", month);
        }
        if (day > 0) {
            addKeyValue("day", day);
        }
        addKeyValue("page", page);
    }


}
