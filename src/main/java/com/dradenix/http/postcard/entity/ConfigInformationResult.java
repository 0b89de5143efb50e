/*
 * Response body for postcard configuration: a feedback URL, pricing figures and their display
 * texts, share content, an image-compression size threshold and promotional pictures. The nested
 * types are filled from nested JSON objects.
 */
package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

public class ConfigInformationResult extends MJBaseRespRc {



    /**
     * 提交意见跳转URL
     */
    public String idea_back_url;

    /**
     * 总价(单位:分)
     */
    public int total_fee;
    /**
     * 原价文案
     */
    public String original_copywriting;
    /**
     * 总价文案
     */
    public String total_copywriting;

    /**
     * 分享 info
     */
    public ShareInfo share_info;
    /**
     * 压缩图片的临界大小
     */
    public int picture_size_threshold;

    /**
     * 宣传图片
     */
    public ArrayList<PromotionPicture> promotion_picture_list;

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing
     * ConfigInformationResult.
     */
    public class ShareInfo {
        public String share_image;
        public String share_title;
        public String share_description;
        public String share_url;
    }

    /**
     * Width and height come with each picture URL, so the image's proportions are known before it
     * loads.
     */
    public class PromotionPicture {
        public String url;
        public int width;
        public int height;

    }
}
