/*
 * Models the ad-free goods detail response as the base response plus one goods_detail object.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class AdFreeDetailResult extends MJBaseRespRc {
    /**
     * goods_detail : {"id":11,"name":"11","price":11,"expire_time":11111}
     */

    public GoodDetail goods_detail;

    /**
     * price is an int and expire_time is a long. The sample above gives both as plain numbers.
     */
    public class GoodDetail {
        /**
         * id : 11
         * name : 11
         * price : 11
         * expire_time : 11111
         */

        public long id;
        public String name;
        public int price;
        public long expire_time;
    }
}
