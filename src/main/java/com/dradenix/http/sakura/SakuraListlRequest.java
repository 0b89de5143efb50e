/*
 * Builds the paged spot list request parsed into SakuraSpotListInfo, always asking for 20 items
 * per page whichever constructor is used.
 */
package com.dradenix.http.sakura;

import com.dradenix.http.sakura.entity.SakuraSpotListInfo;

/**
 * @Description : 获取景点列表list
 */
public class SakuraListlRequest extends SakuraBaseRequest<SakuraSpotListInfo> {

    /**
     * Location filters are optional: lon and lat are sent only when both are non-zero, and city_id
     * only when cityID is not -1; the last argument becomes the type key.
     */
    public SakuraListlRequest(int searchType, int searchScope, int spotType, double lon, double lat, int cityID, int page, int type) {
        super("json/sakura/get_sakura_spot");
        addKeyValue("search_type", searchType);
        addKeyValue("search_scope", searchScope);
        addKeyValue("spot_type", spotType);
        if (0 != lon && 0 != lat) {
            addKeyValue("lon", lon);
            addKeyValue("lat", lat);
        }
        if (-1 != cityID) {
            addKeyValue("city_id", cityID);
        }
        addKeyValue("page", page);
        addKeyValue("page_size", 20);
        addKeyValue("type", type);
    }

    /**
     * Here the first parameter, type, is sent as sakura_state and TYPE_VIP is sent as type; no
     * scope or location keys are added.
     */
    public SakuraListlRequest(int type, int searchType, int spotType, int page, int TYPE_VIP) {
        super("json/sakura/get_sakura_spot");
        addKeyValue("sakura_state", type);
        addKeyValue("search_type", searchType);
        addKeyValue("spot_type", spotType);
        addKeyValue("page", page);
        addKeyValue("page_size", 20);
        addKeyValue("type", TYPE_VIP);
    }
}
