/*
 * Starts an Alipay payment and routes its outcome back into the app. payAli works on a pool
 * thread: it URL-encodes the signature, appends it and a fixed RSA sign_type to the order string,
 * and blocks on PayTask.payV2. The result map goes as message 1 to an AliPayHandler. That handler
 * records a statistics event, shows a toast chosen by resultStatus, and, once APIManager supplies
 * an IAPIPay asynchronously, calls its success, cancel or failure method and then onJsPayCallback
 * on the handler's thread.
 */
package com.dradenix.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dradenix.api.APIListener;
import com.dradenix.api.APIManager;
import com.dradenix.pay.iapi.IAPIPay;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.Map;

/**
 * des: 调用支付宝支付的类
 */
public class AliPay extends PayBase {
    /**
     * Passed to PayTask as its constructor argument for each payment.
     */
    private Activity activity;


    public AliPay(Activity activity) {
        this.activity = activity;
    }

    /**
     * 客户端调起支付
     *
     * @param sign      签名
     * @param orderInfo 完整的支付参数
     */
    public void payAli(final String sign, final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so the whole request runs off the calling
        // thread and reports back only through the handler.
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                String temp = null;
                //对sign做URL编码
                try {
                    // Only sign is URL-encoded; orderInfo is appended exactly as given, so it must
                    // already be in its final form.
                    temp = URLEncoder.encode(sign, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    MJLogger.e("AliPay", e);
                }
                //重新组装 调用支付宝 完整的支付参数
                String payInfo = orderInfo + "&sign=\"" + temp + "\"&" + buildSignType();
                PayTask alipay = new PayTask(activity);
                MJLogger.d("kai", payInfo);
                // The second argument true asks the Alipay SDK to show its loading UI while the
                // payment runs.
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                // Code 1 is the only value handleMessage acts on; any other value is dropped.
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * 签名类型字段
     */
    private String buildSignType() {
        // Example: orderInfo a=1 and encoded sign X give the payInfo a=1&sign="X"&sign_type="RSA".
        return "sign_type=\"RSA\"";
    }

    /**
     * 防止handler内存泄露 忽略警告
     */
    private Handler handler = new AliPayHandler(AliPay.this);
    /**
     * Holds AliPay only through a SoftReference, so a result that arrives after the instance is
     * cleared is ignored instead of keeping it alive. The no-argument Handler binds to the looper
     * of the thread that constructs AliPay, and callbacks and toasts run there.
     */
    static class AliPayHandler extends Handler{
        private SoftReference<AliPay> payRef;

        public AliPayHandler(AliPay pay) {
            payRef = new SoftReference<AliPay>(pay);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With the AliPay instance gone, the result is discarded entirely: no event, no toast
            // and no callback.
            if(payRef!=null && payRef.get()!=null) {
                switch (msg.what) {
                    case 1: {
                        // PayResult wraps the raw map from payV2; its status feeds the event, the
                        // toasts and the callbacks, and its memo and result go to onJsPayCallback.
                        final PayResult payResult = new PayResult((Map) msg.obj);
                        final String resultStatus = payResult.getResultStatus();
                        //上传统计
                        EventManager.getInstance().notifEvent(EVENT_TAG.USER_PAY_BACK, "0", EventParams.getProperty(resultStatus));
                        // The caller is reached through IAPIPay, which MJPayManage registers
                        // before each payment; if acquisition fails, only a log line is written
                        // and the toast below still appears.
                        APIManager.getAsync(IAPIPay.class, new APIListener<IAPIPay>() {
                            @Override
                            public void onSuccess(final IAPIPay pay) {
                                // post moves the callbacks onto this handler's thread, whatever
                                // thread getAsync calls back on.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MJLogger.i("AliPay", resultStatus);
                                        boolean success = false;
                                        // 9000 maps to onSuccess, 6001 to onCancel, and every
                                        // other status, 8000 included, to onFailed;
                                        // onJsPayCallback always follows, with flag 1 only for
                                        // 9000.
                                        if (TextUtils.equals(resultStatus, "9000")) {
                                            pay.onSuccess(MJPayType.ALI, resultStatus);
                                            success = true;
                                        } else if (TextUtils.equals(resultStatus, "6001")) {
                                            pay.onCancel(MJPayType.ALI, resultStatus);
                                        } else {
                                            pay.onFailed(MJPayType.ALI, resultStatus);
                                        }
                                        pay.onJsPayCallback(MJPayType.ALI, resultStatus, payResult.getMemo(), payResult.getResult(), success ? 1 : 0);
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int reson) {
                                MJLogger.i("AliPay", "onAPIAcquireFailed:" + reson);
                            }
                        });
                        // The toasts run independently of the API lookup, and unlike the callbacks
                        // they give 8000 its own pending message.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            ToastTool.showToast(R.string.pay_success);
                        } else {
                            // 判断resultStatus 为非“9000”则代表可能支付失败
                            // “8000”代表支付结果还在等待确认
                            if (TextUtils.equals(resultStatus, "8000")) {
                                ToastTool.showToast(R.string.pay_result_wait);
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                ToastTool.showToast(R.string.pay_fail_cancel);
                            } else {
                                // 其他值判断为支付失败
                                ToastTool.showToast(R.string.pay_fail_tryagain);
                            }
                        }
                        break;
                    }
                    //其它标识
                    default:
                        break;
                }
            }

        };

    }
}
