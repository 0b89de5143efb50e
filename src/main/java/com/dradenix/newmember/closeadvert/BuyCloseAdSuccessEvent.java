package com.dradenix.newmember.closeadvert;

/**
 * 购买关广告成功
 */
public class BuyCloseAdSuccessEvent {
}
