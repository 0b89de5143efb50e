/*
 * Builds query parameters for service-entrance requests and sends them with a VIP flag read from
 * ProcessPrefer, handing results to the supplied callback. Each call creates a new request object
 * and executes it at once, and the class keeps no state between calls.
 */
package com.dradenix.opevent;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.http.me.GetMeServiceInfoRequest;
import com.dradenix.http.me.GetMeStringInfoRequest;
import com.dradenix.http.me.MeInfoRequest;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取服务入口信息API
 */
public class EntranceServiceAPI {

    /**
     * 构建参数，空值不放入
     */
    @NonNull
    private Map<String, Object> buildParams(String cityIds, String pageNo, String regionNo) {
        // Only non-empty arguments become keys, so passing null or an empty string for regionNo
        // leaves region_no out of the map instead of sending an empty value.
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(cityIds)) {
            params.put("city_id", cityIds);
        }
        if (!TextUtils.isEmpty(pageNo)) {
            params.put("page_no", pageNo);
        }
        if (!TextUtils.isEmpty(regionNo)) {
            params.put("region_no", regionNo);
        }

        return params;
    }

    /**
     * 获取活动接口
     */
    protected void getMeEntityInfo(String cityId, String pageNo, String regionNo, MJHttpCallback<MeServiceEntity> callback) {
        Map<String, Object> params = buildParams(cityId, pageNo, regionNo);
        // The stored VIP status is read again on every call and sent as 1 or 0.
        int isVip = new ProcessPrefer().getIsVip() ? 1 : 0;
        GetMeServiceInfoRequest request = new GetMeServiceInfoRequest(params, new MeInfoRequest(isVip));
        request.execute(callback);
    }

    /**
     * Unlike getMeEntityInfo, the caller's map is passed on unfiltered, so any null values it
     * holds reach the request as they are.
     */
    protected void getMeServiceInfo(Map<String, Object> params, MJHttpCallback<MeServiceEntity> callback) {
        int isVip = new ProcessPrefer().getIsVip() ? 1 : 0;
        GetMeServiceInfoRequest request = new GetMeServiceInfoRequest(params, new MeInfoRequest(isVip));
        request.execute(callback);
    }

    /**
     * 获取原始字符串数据
     */
    protected void getMeStringInfo(String cityId, String pageNo, MJBaseHttpCallback<String> callback) {
        // Region is passed as null here, so this string request never carries region_no.
        Map<String, Object> params = buildParams(cityId, pageNo, null);
        int isVip = new ProcessPrefer().getIsVip() ? 1 : 0;
        GetMeStringInfoRequest request = new GetMeStringInfoRequest(params, new MeInfoRequest(isVip));
        request.execute(callback);
    }
}
