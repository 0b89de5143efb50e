package com.dradenix.http.skinstore.data;

/**
 * 皮肤订单, filled by the client from the order responses.
 */
public class SkinOrderInfo {
    /** rc.c, 0: 成功 */
    public int reqCode;
    /** rc.p */
    public String rcp;
    public String exorderno;
    public int isPay;
    public int isBindMobile;
    public int payMoney;
    public int banlance;
    /** 1: 已支付 */
    public int state;
}
