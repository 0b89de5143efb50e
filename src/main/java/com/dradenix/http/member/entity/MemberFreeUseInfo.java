/*
 * Holds free-use promotion content: top title text, bottom button text, and a picture list where
 * each picture has a url and an int width and height.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class MemberFreeUseInfo extends MJBaseRespRc {

    public String bottom_button;
    public String top_title;
    public List<PromotionPicture> picture_list;
     public class PromotionPicture{
        /**
         * height : 500
         * url : xxxxx
         * width : 500
         */
         public int height;
        public String url;
       public int width;
     }

}
