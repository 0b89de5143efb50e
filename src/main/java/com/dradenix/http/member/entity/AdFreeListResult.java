/*
 * Models the ad-free goods list response. goods_list holds one Good per offer, each with a long
 * id, an int price and a text description.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class AdFreeListResult extends MJBaseRespRc {
    /**
     * goods_list : [{"id":11,"price":22,"desc":"11"},{"id":12,"price":22,"desc":"22"},{"id":13,"price":22,"desc":"33"}]
     */

    public List<Good> goods_list;

    public class Good {
        /**
         * id : 11
         * price : 22
         * desc : 11
         */

        public long id;
        public int price;
        public String desc;
    }
}
