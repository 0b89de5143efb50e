/*
 * Holds a page of collected items, with page_cursor and is_more for paging. Each CollectionItem
 * carries the picture's URL and size and the owning user's profile.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

public class CollectionListResult extends MJBaseRespRc {
    public String page_cursor;
    public int is_more;
    public ArrayList<CollectionItem> collection_list;

    /**
     * Static nested, so items can be created apart from a result instance.
     */
    public static class CollectionItem{
        public int offical_type;
        public long sns_id;          //用户的sns_id
        public long id;
        public String nick;          //用户昵称
        public boolean is_vip;        // 是否是VIP用户
        public String face;        //头像
        public int width;
        public int height;
        public String url;
        public boolean isCheck;//本地加，收藏中已物品中是否被选中
    }
}
