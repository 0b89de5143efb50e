/*
 * Wraps the WeChat open SDK. The constructor creates and registers an IWXAPI for the app id,
 * records whether the installed WeChat's supported API level reaches the required minimum, and
 * toasts when it does not. payWx fills a PayReq from the sign and four map entries, sends it only
 * when that level is supported, and toasts when sendReq returns false.
 */
package com.dradenix.pay;

import com.dradenix.tool.ToastTool;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * des:微信支付sdk策略实现类
 */
public class WXPay extends PayBase {
    private IWXAPI api;
    private boolean apiSupported;
    private String appId;
    private String partnerId;//商家id

    public WXPay() {
        appId = "YOUR_WX_APP_ID";
        partnerId = "YOUR_WX_PARTNER_ID";
        initApi();
    }

    private void initApi() {
        api = WXAPIFactory.createWXAPI(mContext, appId);
        api.registerApp(appId);
        // Payment is enabled only when getWXAppSupportAPI reports at least this level.
        apiSupported = api.getWXAppSupportAPI() >= 0x22000001 ;

        if (!apiSupported) {
            ToastTool.showToast(R.string.no_wechat);

        }

    }

    /**
     * 客户端调起支付
     *
     * @param sign     签名
     * @param signData 支付参数
     */
    public void payWx( String sign, HashMap<String,String> signData) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        // Missing keys leave null fields, so the map must use prepayid, noncestr, timestamp and
        // packagestr, as MJPayManage builds it.
        req.prepayId = signData.get("prepayid");
        req.nonceStr = signData.get("noncestr");
        req.timeStamp = signData.get("timestamp");
        req.packageValue = signData.get("packagestr");
        req.sign = sign;
        //微信版本不支持时不发起支付
        if (!apiSupported) {
            return;
        }
        boolean result = api.sendReq(req);
        if (!result) {
            ToastTool.showToast(R.string.pay_fail_tryagain);
        }
    }


}
