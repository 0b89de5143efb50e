/*
 * Serializable postcard order summary holding recipient, status, fee and image fields. Equality
 * and hashing both rest only on order_no, so collections of orders treat two objects as the same
 * order when their numbers match, whatever their status or fees.
 */
package com.dradenix.http.postcard.entity;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {

    /**
     * 订单号
     */
    public String order_no;
    /**
     * 运单号
     */
    public String ship_no;
    /**
     * 收件人姓名
     */
    public String  receive_name;

    public String  receive_city_name;

    /**
     * 收件人电话
     */
    public String  receive_mobile;
    /**
     * 收件人地址
     */
    public String  receive_address;
    /**
     * 订单状态（5：已失效，-1：作废订单，0：待支付，1：已支付，2：已回签) 10:制作完成(即将发货) 20:已发货 30:已签收）
     */
    public int order_status;

    /**
     * 1：已支付/审核中/已审核，2：制作中 3：已发货 4：已签收5：终止
     */
    public  String order_body;

    /**
     * 是否能查看物流信息的读取	1：可查看 2：不可查看 3：部分回签
     */
    public int is_can_look_ship_info;
    /**
     * 支付总金额,（单位:分）
     */
    public int total_fee;
    /**
     * 订单金额(单位:分）
     */
    public int order_fee;

    /**
     * 下单时间（单位:毫秒）
     */
    public long create_time;
    /**
     * postcard_front_url_list card的正面图片地址列表
     */
    public List<String> postcard_front_url_list;

    /**
     * 明信片详情列表
     */
    public List<OrderPostcard> postcard_list;
    /**
     * 物流公司
     */
    public String ship_company;

    public boolean mPayAtOnceBtnDisable;

    /**
     * Requires the exact class Order, not a subclass, then compares order numbers only. For
     * example, two orders both numbered "A1", one with status 0 and one with status 20, are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null ){
            return false;
        }
        Class cz = obj.getClass();
        if (Order.class != cz) return false;
        Order goods = (Order) obj;
        // This is called on this.order_no, so a non-null order number on the receiving object is
        // expected here.
        if (this.order_no.equals(goods.order_no)) {
            return true;
        }
        return false;
    }


    @Override
    public int hashCode() {
        // A null order number hashes to 0; otherwise the hash is the String hash, so orders equal
        // by order_no share a bucket.
        return order_no == null ? 0 : order_no.hashCode();
    }


    /**
     * Static nested, so it can be built and serialized without an enclosing Order.
     */
    public static class OrderPostcard implements Serializable {
        public String bg_name;
        public String postcard_front_url;
    }
}
