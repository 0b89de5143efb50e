/*
 * Response listing two-image recommendation slots, with public fields for name, image, size, jump
 * type, category and order.
 */
package com.dradenix.http.appmoji001.data;

import com.dradenix.requestcore.entity.MJBaseRespResult;

import java.util.List;

/**
 * 左右两张小图的推荐位
 */
public class LeftRightBannerInfoResult extends MJBaseRespResult {
    public List<LeftRightBannerInfo> data;

    public static class LeftRightBannerInfo {
        public String name;
        public String imgurl;
        /**
         * Image size as floats, which gives the aspect ratio before the image loads.
         */
        public float width;
        public float height;
        /** 2: 跳二级分发 */
        public int type;
        public int category;
        public String order;
    }
}
