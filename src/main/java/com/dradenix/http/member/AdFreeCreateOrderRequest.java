/*
 * Creates an ad-free order. The constructor adds goods_id, goods_price and pay_type, and method()
 * sends them as POST_JSON with a DefaultEncryptParamImpl. The reply is parsed into
 * AdFreeCreateOrderResult.
 */
package com.dradenix.http.member;

import com.dradenix.http.member.entity.AdFreeCreateOrderResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * <p>
 * 免广告- 初始化订单
 */

public class AdFreeCreateOrderRequest extends MemberBaseRequest<AdFreeCreateOrderResult> {
    public AdFreeCreateOrderRequest(long goodsId, int goodsPrice, int payType) {
        super("json/adver_free/init_order");
        addKeyValue("goods_id", goodsId);
        addKeyValue("goods_price", goodsPrice);
        addKeyValue("pay_type", payType);
    }

    @Override
    protected MJMethod method() {
        // A new POST_JSON and DefaultEncryptParamImpl are built on each call, so no method object
        // is shared between requests.
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
