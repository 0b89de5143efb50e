/*
 * Holds the city admin application page: an apply_banner string and a list of titled sections,
 * each with a list of point strings.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/**
 * 城市管理申请页面信息
 */
public class CityAdminApplyDescriptionResult extends MJBaseRespRc {
    public List<Description> description_list;
    public String apply_banner;

    public class Description implements Serializable {
        public String title;
        public List<String> point_list;
    }
}
