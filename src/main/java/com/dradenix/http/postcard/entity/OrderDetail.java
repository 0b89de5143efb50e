/*
 * Serializable full postcard order detail: fees in fen, status codes, recipient and sender, a
 * postcard list, shipping and a latest logistics entry, and support contacts. Unlike Order, it
 * holds pay_time and create_time as strings. It defines no equals, so two details compare by
 * identity.
 */
package com.dradenix.http.postcard.entity;

import java.io.Serializable;
import java.util.List;

public class OrderDetail implements Serializable {


    public  String order_no;
    /**
     * All the fee fields here (order, coupon, total, postage, member discount) are integers in
     * fen; for example, 1250 means 12.50 in the main currency unit.
     */
    public  int order_fee;
    public  int coupon_fee;
    public  int total_fee;
    public  int pay_type;
    public long order_id;
    public  String  pay_time;
    public  String  create_time;
    /**
     * （5：已失效，-1：作废订单，0：待支付，1：已支付/审核中/已审核，2：制作中（1/2：统称为已支付），3：已完成/已发货 4：已签收 5：终止）
     */
    public  int order_status;
    public long expire_time;
    /**
     * PS 只有 0:成功、2:改签一次收费 2种值
     */
    public int refund_status;
    /**
     * 售后客服手机号
     */
    public String help_mobile;
    /**
     * 快递邮费(分)
     */
    public int postage_fee;

    /**
     * 报名失效信息描述，如：由于买家取消报名，次报名已作废
     */
    public String invalid_desc;

    /**
     * 物流信息
     */
    public Ship ship;
    /**
     * 会员优惠价格(分)
     */
    public int member_discount_fee;

    /**
     * 订单状态描述
     */
    public String order_status_desc;
    /**
     * 收件人姓名
     */
    public String  receive_name;
    /**
     * 收件人电话
     */
    public String  receive_mobile;
    /**
     * 收件人地址
     */
    public String  receive_address;

    public String  receive_city_name;

    /**
     * 明信片列表
     */
    public List<PostCard> postcard_list;
    /**
     * 发件人姓名
     */
    public String send_name;
    /**
     * 发件人电话
     */
    public String send_mobile;
    /**
     * 运单号
     */
    public String  ship_no;
    /**
     * 物流公司
     */
    public String  ship_company;

    /**
     * iphone qq联系key
     */
    public String iphone_qq_key;
    /**
     * android qq联系key
     */
    public String android_qq_key;
    /**
     * QQ号码
     */
    public String qq_number;


    /**
     * Non-static inner class: every Ship holds a reference to an enclosing OrderDetail, and
     * serializing a Ship also serializes that OrderDetail.
     */
    public class   Ship implements Serializable{
        public String   status;
        public String   time;
        public String  context;

    }
}
