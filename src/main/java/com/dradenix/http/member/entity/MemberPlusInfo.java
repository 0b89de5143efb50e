/*
 * Describes the plus-member banner, with its url and int size, and its goods list.
 */
package com.dradenix.http.member.entity;

import java.io.Serializable;
import java.util.List;

public class MemberPlusInfo implements Serializable {

    public String banner_url;
    public int banner_height;
    public int banner_width;
    public List<MemberPlusGoods> goods_list;

    /**
     * Inner class, not static: serializing a goods entry also writes its enclosing MemberPlusInfo
     * through the hidden outer reference.
     */
    public class MemberPlusGoods implements Serializable {
        /**
         * goods_name : 日历内容无广告
         * goods_fee : 0
         */

        public String goods_name;
        public int goods_fee;
        public String goods_link_url;
    }
}
