/*
 * Builds a request to the province-list path with a caller-chosen type and parses the reply as
 * ScenicListBean.
 */
package com.dradenix.http.msc.subscribe;

import com.dradenix.http.msc.entity.ScenicListBean;

/**
 * 获取省份列表
 *
 */
public class ScenicListRequest extends MemberSubBaseRequest<ScenicListBean> {
    /**
     * Static so that the super call can read it; an instance field is not usable before the
     * superclass constructor runs.
     */
    private static String provinceListPath = "json/subswitch/get_province_list";


    public ScenicListRequest(int type) {
        super(provinceListPath);
        addKeyValue("type", type);
    }

}
