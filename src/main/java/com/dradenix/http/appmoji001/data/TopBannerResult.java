/*
 * Response for the top carousel: a listtype value and banner items with image, link, category and
 * float size.
 */
package com.dradenix.http.appmoji001.data;

import com.dradenix.requestcore.entity.MJBaseRespResult;

import java.util.List;

/**
 * 顶部轮播
 */
public class TopBannerResult extends MJBaseRespResult {
    public int listtype;
    public List<TopBannerInfo> data;

    public static class TopBannerInfo {
        public String id;
        public String adname;
        /**
         * Here type is a String, while LeftRightBannerInfo uses an int.
         */
        public String type;
        public String imgurl;
        public String linkurl;
        public int categoryid;
        public float width;
        public float height;
    }
}
