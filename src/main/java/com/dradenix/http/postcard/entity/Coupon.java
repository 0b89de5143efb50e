package com.dradenix.http.postcard.entity;

import java.io.Serializable;

/**
 * 优惠券. Two coupons are equal when they have the same id, so a selection survives an Intent.
 */
public class Coupon implements Serializable {
    public long id;
    public String title;
    public String description;
    /** 使用门槛说明 */
    public String use_threshold_description;
    /** 金额, 分 */
    public int amount;
    public String start_date;
    public String end_date;
    /** 1: 可用 */
    public int is_use;

    @Override
    public boolean equals(Object o) {
        return o instanceof Coupon && ((Coupon) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
