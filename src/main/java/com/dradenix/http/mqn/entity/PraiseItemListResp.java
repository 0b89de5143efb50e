/*
 * Response model for a paged list of praise entries. has_more and page_cursor carry the paging
 * state, and praise_list holds PraiseItem records of user profile fields.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

public class PraiseItemListResp extends MJBaseRespRc {
    public boolean has_more;
    public String page_cursor;
    /**
     * Has no initializer, unlike the list in FansList, so it stays null until filled.
     */
    public ArrayList<PraiseItem> praise_list;

    public static class PraiseItem {
        public long create_time;
        public String face;
        public boolean is_vip;
        public String nick;
        public String offical_title;
        public int offical_type;
        public String sign;
        public long sns_id;
    }

}
