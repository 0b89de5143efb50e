/*
 * Serializable ad file publishing record copied from AdCommonInterface.AdPublish: a file URL, a
 * start and end timestamp, an ad id, a file type and an optional cache label.
 */
package com.dradenix.mjad.base.data;

import com.dradenix.launchserver.AdCommonInterface;

import java.io.Serializable;

public class AdPublish implements Serializable {

    // 文件地址
    public String url;
    // 开始时间戳
    public long startTime;
    // 结束时间戳
    public long endTime;
    // 广告id-离线流量头上添加广告id
    public long adId;
    // 广告文件类型
    public int type;
    /*
    * 联网获取头条广告时标识本次缓存广告的来源
    * */
    public String cacheLabeling;

    public AdPublish() {
    }

    public AdPublish(AdCommonInterface.AdPublish adPublish) {
        super();
        this.url = adPublish.getUrl();
        this.startTime = adPublish.getStartTime();
        this.endTime = adPublish.getEndTime();
        this.adId = adPublish.getAdId();
        this.type = adPublish.getType();
        // The label is copied only when the source reports having one; otherwise cacheLabeling
        // stays null.
        if (adPublish.hasCacheLabeling()) {
            this.cacheLabeling = adPublish.getCacheLabeling();
        }
    }
}
