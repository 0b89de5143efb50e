/*
 * Response entity for the community home screen, bundling banners, Coterie sections and Tabloid
 * entries in one payload. Its banners reuse TopicBanner.Banner, so both responses share one banner
 * type.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 社区首页：banner、版块和小报
 */
public class HomeInfoResp extends MJBaseRespRc {
    public List<TopicBanner.Banner> banner_list;
    public ArrayList<Coterie> coterie_list;
    public List<Tabloid> tabloid_list;

    public static class Tabloid implements Serializable {
        public String id;
        public String name;
        public String icon;
    }
}
