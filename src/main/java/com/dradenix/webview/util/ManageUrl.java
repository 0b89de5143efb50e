/*
 * Routes URLs from a mall page in a BridgeWebView to native actions and reports payment outcomes
 * to the server. catchUrl looks for an appaction marker to open login, open a comment screen for a
 * goods id, or start payment through MJPayManage with type 0 or 1, and loads any other URL in the
 * view. Payment results reach a static listener that holds this object only weakly. payBackToSer
 * then notifies the server with the session id and loads a result page.
 */
package com.dradenix.webview.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.mall.PayBackServerRequest;
import com.dradenix.pay.MJPayListener;
import com.dradenix.pay.MJPayManage;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.ToastTool;
import com.dradenix.webview.bridge.BridgeWebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ManageUrl {
    private Activity activity;
    private MJPayManage payManager;
    private BridgeWebView webView;
    /**
     * Base of the result page; payBackToSer appends the session id and out trade number as path
     * segments.
     */
    private String payResultUrl = "https://mall.weather.example/toapp/payresultshow/";

    public ManageUrl(Activity activity, BridgeWebView webView) {
        this.activity = activity;
        this.webView = webView;
        // The listener holds a WeakReference, so the pay manager does not keep this object, or the
        // Activity it holds, reachable. Results that arrive after it is collected are dropped.
        payManager = new MJPayManage(activity, new ManagerUrlListener(new WeakReference<>(this)));
    }

    public static boolean isCloud(String mall_category) {
        // Calling equals on the literal makes a null category return false instead of throwing.
        return ("cloud").equals(mall_category);
    }

    public static boolean isCloudDetail(String url) {
        // True when the URL is non-empty and contains either of two fixed host-and-path fragments.
        if (!TextUtils.isEmpty(url) && url.contains("promo.weather.example/detail") || (!TextUtils.isEmpty(url) && url.contains("promo.weather.example/result")))
            return true;
        return false;
    }

    public void catchUrl(WebView webView, String url) {
        // The checks run in order, so a URL with several appaction markers takes the first match.
        // url must not be null.
        if (url.contains("appaction=login")) {
            /*跳转到登录*/
            AccountProvider.getInstance().openLoginActivity(activity);
        } else if (url.contains("appaction=comment")) {
            /*评论*/
            url = url.substring(0, url.lastIndexOf("?"));
            // The goods id is the last path segment before the last "?", so
            // ".../goods/42?appaction=comment" gives "42". The comment screen is started for
            // result with request code 300.
            String goods_id = url.substring(url.lastIndexOf("/") + 1);
            Intent intent = new Intent();
            intent.setClassName(activity, "com.dradenix.mjweather.me.comment.CommentActivity");
            intent.putExtra("goods_id", goods_id);
            activity.startActivityForResult(intent, 300);
        } else if (url.contains("appaction=weixinpay")) {
            /*微信支付*/
            payManager.getParamsAndPayPost(url, 0);
        /*支付宝支付*/
        } else if (url.contains("appaction=zfbpay")) {
            payManager.getParamsAndPayPost(url, 1);
        } else {
            // The view passed as a parameter is loaded, not the webView field.
            webView.loadUrl(url);
        }
    }

    /**
     * 得到每个url中的参数
     */
    public HashMap<String, String> getUrlParams(String url) {
        url = url.trim();
        // Only the text between the first and second "?" is parsed. Keys are lower-cased, values
        // are kept without URL decoding, pairs with no "=" are skipped, and a later duplicate key
        // overwrites an earlier one. For example, "a?X=1&y=2=3&z" gives {x=1, y=2=3}.
        String[] urlParts = url.split("[?]");

        String params = null;
        if (url.length() > 0 && urlParts != null && urlParts.length > 1 && !TextUtils.isEmpty(urlParts[1])) {
            params = urlParts[1];
        }
        HashMap<String, String> res = new HashMap<>();

        if (TextUtils.isEmpty(params)) {
            return res;
        }
        String[] p = params.split("[&]");
        if (p == null)
            return res;
        for (String p1 : p) {
            String[] param = p1.split("[=]", 2);
            if (param.length > 1)
                res.put(param[0].toLowerCase(), param[1]);
        }
        return res;
    }

    /**
     * 支付成功后，返回服务器
     *
     * @param trade_no 微信或支付宝返回的唯一表示
     * @param pay_type 支付类型
     * @param goods_id 商品id
     */
    public void payBackToSer(String trade_no, final int pay_type, final String goods_id, final String outTradeNo) {
        // An empty result code, and two specific codes, skip both the server call and the result
        // page.
        if (!TextUtils.isEmpty(trade_no) && !trade_no.equals("6001") && !trade_no.equals("-2")) {
            /*回调到服务器*/
            ProcessPrefer pp = new ProcessPrefer();
            String session_id = pp.getSessionId();
            new PayBackServerRequest(session_id, trade_no, pay_type, outTradeNo).execute(new MJHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onFailed(MJException e) {

                }

                @Override
                public void onSuccess(final MJBaseRespRc info) {
                    // A success response does nothing; any other response only shows its
                    // description as a toast, and network failures are ignored.
                    if (info.OK()) {
                    } else {
                        ToastTool.showToast(info.getDesc());
                    }
                }
            });
            // The result page loads right away, without waiting for the server response.
            webView.loadUrl(payResultUrl + session_id + "/" + outTradeNo + "?appkey=client&appaction=payresultshow&paytype=" + pay_type + "&goods_id=" + goods_id);
        }
    }


    private static class ManagerUrlListener implements MJPayListener {
        private WeakReference<ManageUrl> manageUrlRef;

        public ManagerUrlListener(WeakReference<ManageUrl> weakReference) {
            this.manageUrlRef = weakReference;
        }

        @Override
        public void onSuccess(int payType, String resultCode, String goodsId, String outTradeNo) {
            // Success, failure and cancel all go through payResult, so payBackToSer decides from
            // the result code alone.
            payResult(payType, resultCode, goodsId, outTradeNo);
        }

        @Override
        public void onFailed(int payType, String resultCode, String goodsId, String outTradeNo) {
            payResult(payType, resultCode, goodsId, outTradeNo);
        }

        @Override
        public void onCancel(int payType, String resultCode, String goodsId, String outTradeNo) {
            payResult(payType, resultCode, goodsId, outTradeNo);
        }

        @Override
        public void onJsPayCallback(int payType, String resultCode, String goodsId, String outTradeNo, int orderId) {
        }

        private void payResult(int payType, String resultCode, String goodsId, String outTradeNo) {
            if (manageUrlRef != null && manageUrlRef.get() != null) {
                // Pay types other than 0 and 1 are ignored. The code is turned into a string, so a
                // null becomes "null" and is not treated as empty.
                switch (payType) {
                    case 0://微信支付
                        manageUrlRef.get().payBackToSer("" + resultCode, 0, goodsId, outTradeNo);
                        break;
                    case 1://支付宝支付
                        manageUrlRef.get().payBackToSer("" + resultCode, 1, goodsId, outTradeNo);
                        break;
                }
            }
        }
    }
}
