package com.dradenix.newmember.order.presenter;

/**
 * 购买会员成功的事件
 */
public class BuyMemberSuccessEvent {
}
