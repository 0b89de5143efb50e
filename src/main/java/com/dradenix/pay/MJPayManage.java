/*
 * Gets payment parameters for WeChat or Alipay from several sources and hands them to WXPay or
 * AliPay. The sources are the GET and POST requests, a sign request, and encrypted strings passed
 * to callPayApp, and all of them end in doWXPayFunction or doAliPayFunction. Those two register an
 * IAPIPayImpl built from the listener and the current mGoodId and mOrderId before starting the
 * SDK, so both ids must be set first. Request-stage failures are toasted or logged; only a missing
 * WeChat install in handleWeixinSign reaches the listener.
 */
package com.dradenix.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dradenix.api.APIManager;
import com.dradenix.encode.DESUtil;
import com.dradenix.http.mall.MJPaySignRequest;
import com.dradenix.http.mall.data.AlipayParams;
import com.dradenix.http.mall.data.PaySignInfo;
import com.dradenix.http.mall.data.WxParams;
import com.dradenix.http.single.AliPayRequest;
import com.dradenix.http.single.WxPayRequest;
import com.dradenix.http.skinstore.SkinPayAliRequest;
import com.dradenix.http.skinstore.SkinPayWxRequest;
import com.dradenix.pay.iapi.IAPIPay;
import com.dradenix.pay.iapi.IAPIPayImpl;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.share.StatusManager;
import com.dradenix.share.entity.LoginChannelType;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:支付核心管理类
 */
public class MJPayManage implements ParamsAndPay {
    private Activity activity;
    /**
     * Set by the POST responses or by doMJPaySign and read when a pay entry point builds
     * IAPIPayImpl, so a later payment overwrites the ids of an earlier one.
     */
    public String mOrderId;
    public String mGoodId;
    /**
     * Required: both pay entry points return with only a log entry when it is null.
     */
    private MJPayListener listener;//支付结果监听


    public MJPayManage(Activity activity, MJPayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * get阿里支付
     */
    private void requestSkinAliPay(String params) {
        // Expects JSON with an alipay_param object holding sign and order_info. A missing object
        // gives a retry toast, and unparsable JSON is only logged. This path leaves mOrderId and
        // mGoodId unchanged.
        new SkinPayAliRequest(params).execute(new MJBaseHttpCallback<String>() {
            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.pay_fail_tryagain);
            }

            @Override
            protected void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject object = obj.optJSONObject("alipay_param");
                    if (object != null) {
                        doAliPayFunction(object.optString("sign"), object.optString("order_info"));
                    } else {
                        ToastTool.showToast(R.string.pay_fail_tryagain);
                    }
                } catch (JSONException e) {
                    MJLogger.e("MjPayManage", e);
                }
            }
        });
    }

    /**
     * post阿里支付
     */
    private void requestAliPay(String params) {
        new AliPayRequest(params).execute(new MJHttpCallback<AlipayParams>() {
            @Override
            public void onSuccess(AlipayParams result) {
                // Unlike the GET variants, a successful response also supplies the order and goods
                // ids, which are stored before payment so IAPIPayImpl receives them.
                if (result.OK()) {
                    mOrderId = result.order_id;
                    mGoodId = result.good_id;
                    AlipayParams.Result pay = result.zfb_sign;
                    doAliPayFunction(pay.sign, pay.orderinfo);
                } else {
                    ToastTool.showToast(result.getDesc());
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.pay_fail_tryagain);
            }
        });
    }

    /**
     * get微信支付
     */
    private void requestSkinWxPay(String params) {
        new SkinPayWxRequest(params).execute(new MJBaseHttpCallback<String>() {
            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.pay_fail_tryagain);
            }

            @Override
            protected void onSuccess(String result) {
                try {
                    JSONObject payObject = new JSONObject(result);
                    // A c value of 0 in rc starts payment; otherwise the text in rc.p is toasted.
                    JSONObject rcOb = payObject.optJSONObject("rc");
                    if (rcOb.optInt("c") == 0) {
                        JSONObject object = payObject.optJSONObject("wechat_param");
                        // WXPay.payWx reads exactly these four keys; the JSON key package is
                        // stored under packagestr.
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("noncestr", object.optString("noncestr"));
                        params.put("packagestr", object.optString("package"));
                        params.put("prepayid", object.optString("prepayid"));
                        params.put("timestamp", object.optString("timestamp"));
                        String sign = object.optString("sign");
                        doWXPayFunction(sign, params);
                    } else if(rcOb.optString("p")!=null){
                        ToastTool.showToast(rcOb.optString("p"));
                    }
                } catch (JSONException e) {
                    ToastTool.showToast(R.string.pay_fail_tryagain);
                }
            }
        });
    }

    /**
     * post微信支付
     */
    private void requestWxPay(String params) {
        new WxPayRequest(params).execute(new MJHttpCallback<WxParams>() {
            @Override
            public void onSuccess(WxParams result) {
                if (result.OK()) {
                    mOrderId = result.order_id;
                    mGoodId = result.goods_id;
                    WxParams.WxResult wxResult = result.weixin_sign;

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("noncestr", wxResult.noncestr);
                    // This response carries no package value, so the fixed string Sign=WXPay is
                    // used.
                    params.put("packagestr", "Sign=WXPay");
                    params.put("prepayid", wxResult.prepayid);
                    params.put("timestamp", wxResult.timestamp);
                    String sign = wxResult.sign;
                    doWXPayFunction(sign, params);
                } else {
                    ToastTool.showToast(result.getDesc());
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.pay_fail_tryagain);
            }
        });
    }

    /**
     * 处理阿里签名
     */
    private void handleZfbSign(String res) {
        // Payment starts only when sign and orderinfo are both non-empty. A missing zfb_sign
        // object throws and is caught here, so the user then sees nothing and only a log line is
        // written.
        try {
            JSONObject obj = new JSONObject(res);
            JSONObject zfb_sign = obj.optJSONObject("zfb_sign");
            String orderinfo = zfb_sign.optString("orderinfo");
            String sign = zfb_sign.optString("sign");
            if (!TextUtils.isEmpty(sign) && !TextUtils.isEmpty(orderinfo)) {
                doAliPayFunction(sign, orderinfo);
            }
        } catch (Exception e) {
            MJLogger.e("MjPayManage", e);
        }
    }

    /**
     * 处理微信签名
     */
    private void handleWeixinSign(String response) {
        // WeChat must be installed before anything is parsed; if it is not, the listener gets
        // onCancel with code -2 and the current ids.
        if (!new StatusManager().loginInstalledCheck(LoginChannelType.WX, activity)) {
            ToastTool.showToast(R.string.has_not_install_wx);
            listener.onCancel(MJPayType.WEIXIN, "-2", mGoodId, mOrderId);
            return;
        }
        try {
            MJLogger.d("pay_data", response);
            JSONObject jsonObject = new JSONObject(response);
            // Builds the same four keys as the other WeChat paths, taken from the weixin_sign
            // object of the decoded payload.
            JSONObject object = jsonObject.optJSONObject("weixin_sign");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("prepayid", object.optString("prepayid"));
            params.put("noncestr", object.optString("noncestr"));
            params.put("timestamp", object.optString("timestamp"));
            params.put("packagestr", object.optString("package"));
            doWXPayFunction(object.optString("sign"), params);
        } catch (JSONException e) {
            MJLogger.e("MjPayManage", e);
        }
    }

    /**
     * MJStore调用支付宝 微信支付
     */
    public void callPayApp(String params, @MJPayType int type, boolean needCS) {
        // With needCS true, params goes through DESUtil.decode and then Base64 decoding into a
        // UTF-8 JSON string. Any exception from decoding or dispatch is logged, and no payment
        // starts. Type values other than WEIXIN and ALI are ignored.
        try {
            String postEncodeString = params;
            //解密
            if (needCS) {
                byte[] str = Base64.decode(DESUtil.decode(postEncodeString), Base64.DEFAULT);
                params = new String(str, "UTF-8");
            }
            switch (type) {
                case MJPayType.WEIXIN:
                    handleWeixinSign(params);
                    break;
                case MJPayType.ALI:
                    handleZfbSign(params);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            MJLogger.e("MjPayManage",e);
        }
    }

    @Override
    public void doAliPayFunction(String sign, String orderInfo) {
        // Without a listener no IAPIPayImpl could report back, so payment is refused.
        if (listener == null) {
            MJLogger.e("MjPayManage",new MJException("Pay Listener Is Null"));
            return;
        }
        // Registration comes before the SDK call so that AliPayHandler can later get an IAPIPay
        // that carries this listener and the current ids. The listener is only weakly referenced,
        // so the caller must keep its own reference.
        APIManager.register(IAPIPay.class, new IAPIPayImpl(new WeakReference<MJPayListener>(listener), mGoodId, mOrderId));
        AliPay alipay = new AliPay(activity);
        alipay.payAli(sign, orderInfo);
    }

    /**
     * Stores the ids before requesting. Whichever of weixin_sign and zfb_sign the response holds
     * is then decoded through callPayApp, each time with the given payType, so if both are present
     * both are passed with the same type. Request failures are only logged.
     */
    public void doMJPaySign(String phoneNum, double finalPrice, String orderId, String goodId, int payType, String source, String promotion) {
        mOrderId = orderId;
        mGoodId = goodId;
        new MJPaySignRequest(phoneNum, finalPrice, orderId, payType, source, promotion)
                .execute(new MJBaseHttpCallback<PaySignInfo>() {
                    @Override
                    protected void onSuccess(PaySignInfo result) {
                        if (result != null) {
                            PaySignInfo.PaySignDetail detail = result.result;
                            if (detail != null) {
                                if (!TextUtils.isEmpty(detail.weixin_sign)) {
                                    MJLogger.i("MemberOrderPresenter", detail.weixin_sign);
                                    callPayApp(detail.weixin_sign, payType, true);
                                }
                                if (!TextUtils.isEmpty(detail.zfb_sign)) {
                                    callPayApp(detail.zfb_sign, payType, true);
                                    MJLogger.i("MemberOrderPresenter", detail.zfb_sign);
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        MJLogger.i("MemberOrderPresenter", Log.getStackTraceString(e));
                    }
                });
    }

    @Override
    public void doWXPayFunction(String sign, HashMap<String,String> params) {
        if (listener == null) {
            MJLogger.e("MjPayManage",new MJException("Pay Listener Is Null"));
            return;
        }
        APIManager.register(IAPIPay.class, new IAPIPayImpl(new WeakReference<MJPayListener>(listener), mGoodId, mOrderId));
        // A new WXPay per payment registers with the WeChat API each time and toasts if the
        // installed WeChat is below the required level.
        WXPay wxPay = new WXPay();
        wxPay.payWx( sign,params);
    }

    @Override
    public void getParamsAndPayGet(String params, @MJPayType int channel) {
        // GET requests, whose handlers leave the order and goods ids unchanged; unknown channel
        // values do nothing.
        switch (channel) {
            case MJPayType.WEIXIN:
                requestSkinWxPay(params);
                break;
            case MJPayType.ALI:
                requestSkinAliPay(params);
                break;
            default:
                break;
        }
    }

    @Override
    public void getParamsAndPayPost(String params,@MJPayType int channel) {
        // POST requests, whose successful responses also set the order and goods ids; unknown
        // channel values do nothing.
        switch (channel) {
            case MJPayType.WEIXIN :
                requestWxPay(params);
                break;
            case MJPayType.ALI:
                requestAliPay(params);
                break;
            default:
                break;
        }
    }

    /**
     * MJStore调用支付宝 微信支付
     */
    public void doMJPaySign(String orderId, String goodId, String params,@MJPayType int payType) {
        // For callers that already hold the encrypted parameters: the ids are set and the string
        // is then always decoded.
        mOrderId = orderId;
        mGoodId = goodId;
        callPayApp(params, payType, true);
    }

}
