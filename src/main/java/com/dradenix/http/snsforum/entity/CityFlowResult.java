/*
 * Holds a city flow response: the city's banner, description text, admin profile and a list of
 * MaFengBanner entries. The nested types are public fields with no behaviour.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class CityFlowResult extends MJBaseRespRc {

    public  Banner city_banner;
    public String  city_desc;
    public CityAdmin city_admin;
    public List<MaFengBanner> mafeng_banner_list;

     /**
      * The nested classes are not static, so each instance needs an enclosing CityFlowResult.
      */
     public   class Banner{
        public long id;
        public long city_id;
        public String path;
        public int ranking;
        public String city_name;
        public String  nick;
        public String remark;
        public int width;
        public int height;
        public int thumb_width;
        public int thumb_height;
    }
    public   class CityAdmin{
        public String nick;
        public String face;
        public long sns_id;
        public boolean is_vip;
        public int is_offical_qua;
    }
    /**
     * MaFengBanner carries a banner image URL with its size, plus an H5 link with its name and
     * introduction text.
     */
    public  class  MaFengBanner{
        public int index;
        public String banner_url;
        public String h5_url;
        public String h5_name;
        public String h5_introduce;
        public int banner_width;
        public int banner_height;

    }
}
