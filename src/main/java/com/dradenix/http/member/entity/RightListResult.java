/*
 * Returns a flat list of right type items. Unlike RightType, an Item carries no nested right list.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class RightListResult extends MJBaseRespRc {

    public List<Item> right_type_list;
    public static class Item{

        //标题
        public String title;
        //h5
        public String url;
        //权益类型ID
        public long id;
    }
}
