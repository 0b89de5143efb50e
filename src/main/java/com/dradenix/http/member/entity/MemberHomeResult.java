/*
 * Gathers the member home response: the product, right type, privilege and promotion lists, the
 * user's member info, the plus-member block and one price offer.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class MemberHomeResult extends MJBaseRespRc {

    public List<MemberProduct> product_list;
    public List<RightType> right_type_list;
    public List<MyPrivilege> my_right_list;
    public List<MemberPromotion> activity_list;
    public MemberUserInfo user_member_info;
    public MemberPlusInfo member_plus_info;
    //产品报价信息
    public HomeMemberPrice member_price_info;

    /**
     * A single price offer with int standard and sell prices. Its gift fields are named like those
     * in PricesResult.MemberPrice, but this class is not Parcelable.
     */
    public class HomeMemberPrice {
        /**
         * goods_id : 123
         * standard_price : 25
         * sell_price : 15
         * cycle_type : 3
         * cycle_value : 12
         * gift_cycle_value : 1
         * goods_name : 一年VIP
         * activity_desc : 限时特惠，【一年VIP】价格优惠中！
         * gift_inkrity : 1
         * gift_inkrity_desc : 3月
         * renewals_gift_inkrity : 3
         */

        public long goods_id;
        public int standard_price;
        public int sell_price;
        public int cycle_type;
        public int cycle_value;
        public int gift_cycle_value;
        public String goods_name;
        public String activity_desc;
        public int gift_inkrity;
        public String gift_inkrity_desc;
        public int renewals_gift_inkrity;


    }
}
