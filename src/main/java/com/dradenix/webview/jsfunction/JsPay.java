package com.dradenix.webview.jsfunction;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.dradenix.account.data.event.OpenMemberSuccess;
import com.dradenix.bus.Bus;
import com.dradenix.encode.DESUtil;
import com.dradenix.http.msc.MoJiMemberResultRequest;
import com.dradenix.pay.MJJsPayListener;
import com.dradenix.pay.MJPayManage;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.event.PayListener;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5调起支付
 */
public class JsPay {
    /**
     * Starts a payment requested by web content and reports the outcome back. pay parses the JSON,
     * decodes pay_data by DES decoding then Base64 into UTF-8 text, and hands it to one of two
     * flows, which store order_id and paytype and call MJPayManage. MJPayManage answers through
     * JsPayListener, which routes flow 0 to notifyPaySucceeded and flow 1 to notifyPayCompleted;
     * both send a JSON reply to the static payListener and, for the "vip" pay kind, report the
     * member result to the server. setSuccessListener must be called before any result arrives.
     */
    private MJPayManage payManage;
    /**
     * Static, so it is shared by every JsPay instance and replaced by the latest
     * setSuccessListener call.
     */
    public static PayListener payListener;
    public String mPayKind;
    public String mOrderNo;
    public String order_id;
    public String paytype;

    public JsPay(Activity context) {
        // The listener holds this object only weakly, so the MJPayManage that keeps the listener
        // does not keep this JsPay reachable; callbacks arriving after it is collected are
        // dropped.
        WeakReference<JsPay> weakJsPay = new WeakReference<>(this);
        JsPayListener listener = new JsPayListener(weakJsPay);
        payManage = new MJPayManage(context, listener);
    }

    /**
     * 解析并解码支付参数，按type走对应的支付流程
     *
     * @param json 支付参数
     */
    public void pay(String json) {
        String pay_kind = "";
        // Reset first so a pay kind from an earlier call does not remain when parsing fails.
        mPayKind = pay_kind;
        String data = null;
        // Starting at 10 means neither flow runs if parsing fails before type is read, for example
        // when the data object is missing and optInt throws.
        int type = 10; // type=1 走第一种支付流程 type=0 走第二种支付流程

        try {
            JSONObject all = new JSONObject(json);
            JSONObject datas = all.optJSONObject("data");
            type = datas.optInt("type");
            pay_kind = datas.optString("pay_name");
            mPayKind = pay_kind;
            String pay_data = datas.optString("pay_data");
            mOrderNo = datas.optString("order");
            if (TextUtils.isEmpty(mOrderNo)) {
                EventManager.getInstance().notifEvent(EVENT_TAG.VIP_ORDER_NO_ERROR, json);
            }
            String outStr = DESUtil.decode(pay_data);
            data = new String(Base64.decode(outStr, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            MJLogger.e("JsPay", e);
        }
        // A flow runs only when type was 0 or 1 and decoding produced text; type 1 with decoded
        // data goes to payByFlowOne.
        if (type == 1 && data != null) {
            payByFlowOne(data);
        } else if (type == 0 && data != null) {
            payByFlowZero(data);
        }
    }

    private static class JsPayListener extends MJJsPayListener {
        private WeakReference<JsPay> mJsPay;

        public JsPayListener(WeakReference<JsPay> jsPay) {
            mJsPay = jsPay;
        }

        @Override
        public void onJsPayCallback(int flowType, String status, String memo, String body, int clientCode) {
            if (mJsPay == null || mJsPay.get() == null)
                return;
            // Flow 0 goes to notifyPaySucceeded and flow 1 to notifyPayCompleted; other flow types
            // are ignored.
            switch (flowType) {
                case 0:
                    mJsPay.get().notifyPaySucceeded(status, memo, body, clientCode);
                    break;
                case 1:
                    mJsPay.get().notifyPayCompleted(status, memo, body, clientCode);
                    break;
            }
        }
    }

    /**
     * 通知H5第一种流程支付完成
     *
     * @param status       支付结果
     * @param memo
     * @param body
     * @param flowTypeExtr 方法体重标示的流程
     */
    private void notifyPayCompleted(String status, String memo, String body, int flowTypeExtr) {
        JSONObject back = new JSONObject();
        try {
            JSONObject backData = new JSONObject();
            backData.put("status", status);
            backData.put("memo", memo);
            backData.put("result", body);
            back.put("code", flowTypeExtr);
            back.put("data", backData);
            back.put("order_id", order_id);
            back.put("paytype", paytype);
            back.put("clientcode", status);
            payListener.paySucess(back.toString());
            MJLogger.i("JsPay", body + ":order_id:" + mOrderNo + "resultStatus:" + status);
            if (!TextUtils.isEmpty(mPayKind) && "vip".equals(mPayKind)) {
                EventManager.getInstance().notifEvent(EVENT_TAG.VIP_USER_PAY_BACK, "0", EventParams.getProperty(mPayKind, status, mOrderNo));
                // The reported result is 1 when the client code is 1, -1 when it is anything else
                // and status is "6001", and 0 otherwise; a client code of 0 with status "1234"
                // reports 0.
                int result = 0;
                if (flowTypeExtr == 1) {
                    result = 1;
                } else {
                    if (!TextUtils.isEmpty(status) && "6001".equals(status)) {
                        result = -1;
                    }
                }

                // The last argument 0 marks this path; notifyPaySucceeded passes 1.
                reportMemberResult(mOrderNo, result, System.currentTimeMillis(), 0);
            }
        } catch (JSONException e) {
            MJLogger.e("JsPay", e);
        }
    }

    /**
     * 通知H5第二种流程支付完成
     *
     * @param status       支付结果
     * @param memo
     * @param noOrder
     * @param flowTypeExtr 流程标示
     */
    private void notifyPaySucceeded(String status, String memo, String noOrder, int flowTypeExtr) {
        if (TextUtils.isEmpty(status))
            return;

        // status is read as a whole number, and the member result sent below is that number plus
        // one, so status "0" reports 1, which reportMemberResult treats as success.
        int resultStatus = Integer.parseInt(status);
        JSONObject back = new JSONObject();
        try {
            // Unlike notifyPayCompleted, the reply data carries only the status; memo and the
            // third argument are not sent.
            JSONObject backData = new JSONObject();
            backData.put("status", status);
            back.put("code", flowTypeExtr);
            back.put("order_id", order_id);
            back.put("paytype", paytype);
            back.put("clientcode", status);
            back.put("data", backData);
            payListener.paySucess(back.toString());
            if (!TextUtils.isEmpty(mPayKind) && "vip".equals(mPayKind)) {
                EventManager.getInstance().notifEvent(EVENT_TAG.VIP_USER_PAY_BACK, "0", EventParams.getProperty(mPayKind, status, mOrderNo));
                reportMemberResult(mOrderNo, resultStatus + 1, System.currentTimeMillis(), 1);
            }
        } catch (JSONException e) {
            MJLogger.e("JsPay", e);
        }
    }

    /**
     * 第二种流程
     *
     * @param body 解码后的支付参数
     */
    private void payByFlowZero(String body) {
        try {

            MJLogger.d("pay_data",body);
            JSONObject jobb = new JSONObject(body);
            // order_id and paytype are kept in fields so the later callback reply can echo them; a
            // second pay before that callback overwrites them.
            order_id = jobb.optString("order_id");
            paytype = jobb.optString("paytype");

            payManage.callPayApp(body, 0, false);
        } catch (JSONException e) {

            MJLogger.e("JsPay", e);
        }
    }

    /**
     * 第一种流程
     */
    private void payByFlowOne(String body) {
        try {
            JSONObject jobb = new JSONObject(body);
            order_id = jobb.optString("order_id");
            paytype = jobb.optString("paytype");

            payManage.callPayApp(body, 1, false);
        } catch (Exception e) {
            MJLogger.e("JsPay", e);
        }
    }

    public void setSuccessListener(PayListener listener) {
        payListener = listener;
    }

    /**
     * 上报会员结果
     *
     * @param resultType 1：成功
     */
    private void reportMemberResult(String orderId, final int resultType, long time, int isFirst) {
        // The BUY_VIP event is sent before the request, whatever the server answers.
        EventManager.getInstance().notifEvent(EVENT_TAG.BUY_VIP, "h5", EventParams.getProperty(resultType));
        MoJiMemberResultRequest request = new MoJiMemberResultRequest(orderId, resultType, time, isFirst);
        request.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc response) {
                MJLogger.i("JsPay", response.toString());
                // Only result 1 acknowledged by the server marks the user as VIP locally and posts
                // OpenMemberSuccess on the Bus; failures are only logged.
                if (1 == resultType) {
                    new ProcessPrefer().setIsVip(true);
                    Bus.getInstance().post(new OpenMemberSuccess());
                }

            }

            @Override
            protected void onFailed(MJException e) {
                MJLogger.e("JsPay", e);
            }
        });
    }
}
