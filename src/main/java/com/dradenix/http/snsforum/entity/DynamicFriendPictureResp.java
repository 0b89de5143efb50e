/*
 * Holds a page of friends' pictures, with page_cursor and is_more for paging. Each item combines
 * the picture's size, creation time, location and praise data with its author's profile.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

public class DynamicFriendPictureResp extends MJBaseRespRc {
    public String page_cursor;
    public int is_more;
    public ArrayList<DynamicFriendPictureItem> picture_list;

    /**
     * Non-static inner class, so each item needs an enclosing response instance.
     */
    public class DynamicFriendPictureItem{
        public long id;
        public String path;
        public int height;
        public int width;
        public int offical_type;
        public long create_time;//创建时间
        public String location;
        public int praise_num;//点赞人数
        public boolean is_praise;//是否点赞 0:未点赞 1:已点赞
         public long snsId ;
        public String nick;          //用户昵称
        public boolean is_vip;        // 是否是VIP用户
        public String face;        //头像
    }
}
