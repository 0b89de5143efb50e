/*
 * Holds the cloud weather home page: pictures, categories and banners, plus page_cursor and
 * has_more for paging and a share_h5_url.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

public class CloudWeatherHomeResult extends MJBaseRespRc {

    public List<CloudWeatherPicture> picture_list;
    public List<CloudCategory> category_list;  // 分类
    public String page_cursor;
    public int has_more;
    public List<CloudWeatherBanner> banner_list;
    public String share_h5_url;

    /**
     * Static nested, so a CloudCategory can exist without a result instance.
     */
    public static class CloudCategory implements Serializable {
        public String title;
        public String url;
        public long id;
    }
}
