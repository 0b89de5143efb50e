/*
 * Shows a bottom-anchored purchase screen for one skin passed in the "skininfo" extra. It displays
 * the picture, name and price, then asks the server for an order whose reply sets the order
 * number, pay state, balance and amount. updateButtons uses those values to choose which panel
 * shows, and clicks are routed by comparing the buttons' current label text. Paying from the
 * balance goes through confirmOrder. The other two pay types go to MJPayManage, whose
 * MJPayListener callbacks return to this activity. Either success path records the skin as paid
 * and finishes with RESULT_OK and the skin id, while the cancel button finishes with
 * RESULT_CANCELED.
 */
package com.dradenix.skinshop;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.skinstore.CancleSkinOrderRequest;
import com.dradenix.http.skinstore.ConfirmOrderRequest;
import com.dradenix.http.skinstore.GetOrderStateRequest;
import com.dradenix.http.skinstore.GetSKinOrderRequest;
import com.dradenix.http.skinstore.data.SkinOrderInfo;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.pay.MJPayListener;
import com.dradenix.pay.MJPayManage;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.router.MJRouter;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinPayedStateMgr;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.Util;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 皮肤订单购买弹窗
 */
public class SkinOrderBuyDialog extends SkinBaseFragmentActivity implements View.OnClickListener, MJPayListener {
    private SkinSDInfo skinInfo;
    private MJPayManage payManager;
    private RemoteImageView skinImage;
    private TextView nameText;
    private TextView priceText;
    private TextView balanceText;
    private TextView bindPhoneText;
    private Button buyButton;
    private Button cancelButton;
    private Button closeButton;

    private TextView payDesText;
    /**
     * Order number from the order request, used in the pay URL and when cancelling.
     */
    private String orderNo;
    /**
     * 购买皮肤标识
     */
    private int payState;
    /**
     * Kept exactly as the server sent it and put unscaled into the pay URL, unlike balance.
     */
    private int payMoney;
    /**
     * The server's "banlance" divided by 100 using integer division, so 1250 becomes 12 and the
     * remainder is dropped.
     */
    private int balance;
    private RelativeLayout getOrderLayout;
    private RelativeLayout progressLayout;
    private RelativeLayout rechargeSuccessLayout;
    /**
     * Recomputed from the account in updateButtons. Every pay action in onClick requires it to be
     * true.
     */
    private boolean hasBoundMobile = false;
    private Dialog loadingDialog;


    /**
     * Relies on the views found in initView. The order request is sent only after the skin extra
     * has been read, because it needs the skin id.
     */
    @Override
    protected void initData() {

        skinInfo = getIntent().getParcelableExtra("skininfo");

        // This activity serves as both the context and the listener, so the pay results arrive in
        // onSuccess, onFailed and onCancel below.
        payManager = new MJPayManage(this, this);

        //显示皮肤的基本信息：图片、名字、价格
        populateSkinInfo();

        //获取皮肤的订单信息
        loadOrderForSkin();
    }

    /**
     * 根据皮肤信息：初始化：图片、名字、价格
     */
    private void populateSkinInfo() {
        String url = skinInfo.getSkinIconAddress();
        // When the name equals the default-skin string, the fixed key "SKIN_DEFAULT" is passed to
        // the image view in place of the icon address.
        if (DeviceTool.getStringById(R.string.skin_default).equals(skinInfo.getName())) {
            url = "SKIN_DEFAULT";
        }
        //预览图
        skinImage.setUrl(url);
        skinImage.loadImage();
        skinImage.setBorder(true);
        skinImage.setIsloadAnnimation(true);
        skinImage.setNeedCache(true);
        skinImage.setBkgFrameResID(R.drawable.skin_icon_bg);

        //皮肤名字
        nameText.setText(skinInfo.getName());
        //皮肤价格
        priceText.setText(String.valueOf(skinInfo.getPrice()));
    }

    /**
     * bindPhoneText gets its listener later, in updateButtons, and only when no phone is bound.
     */
    @Override
    protected void initEvent() {
        closeButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        skinImage.setOnClickListener(this);

    }

    @Override
    protected void initView() {

        closeButton = (Button) findViewById(R.id.skin_close);
        nameText = (TextView) findViewById(R.id.skin_order_name);
        priceText = (TextView) findViewById(R.id.skin_order_price_text);
        skinImage = (RemoteImageView) findViewById(R.id.skin_order_img);
        getOrderLayout = (RelativeLayout) findViewById(R.id.skin_order_getorder);
        bindPhoneText = (TextView) findViewById(R.id.skin_order_binding_phone);
        rechargeSuccessLayout = (RelativeLayout) findViewById(R.id.skin_order_rechargesuccess);
        balanceText = (TextView) findViewById(R.id.skin_order_balance);
        payDesText = (TextView) findViewById(R.id.skin_pay_des);

        buyButton = (Button) findViewById(R.id.skin_order_buy);
        cancelButton = (Button) findViewById(R.id.skin_order_cancle);

        String bindPhoneType = getResources().getString(R.string.skin_order_verify_byphone_tips);
        SpannableString textSpanned = new SpannableString(bindPhoneType);
        // Characters 3 to 8 of the tip, with the end index exclusive, are underlined, coloured and
        // bolded. The string resource must therefore be at least 9 characters long, or setSpan
        // throws.
        textSpanned.setSpan(new UnderlineSpan(), 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSpanned.setSpan(new ForegroundColorSpan(DeviceTool.getColorById(this, R.color.skin_order_bind_phone)), 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSpanned.setSpan(new StyleSpan(Typeface.BOLD), 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bindPhoneText.setText(textSpanned);

        progressLayout = (RelativeLayout) findViewById(R.id.skin_progress_buy);
        // The progress layout stays visible until a successful order reply hides it.
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initWindow() {
        Window window = this.getWindow();
        // The content view is set here, so initWindow must run before initView can find its views.
        super.setContentView(R.layout.skin_order_popupwindow);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets full width, content height and bottom gravity, which makes the activity look like a
        // sheet rising from the bottom.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 查询订单的支付状态
     *
     * @param paytype     皮肤id
     * @param exorderno   订单号
     * @param orderstree  支付回调返回的订单号
     */
    private void queryOrderState(String paytype, String exorderno, String orderstree) {
        SkinShopPref skinPref = SkinShopPref.getsInstance();
        String snsID = skinPref.getSnsID();
        new GetOrderStateRequest(paytype, exorderno, orderstree, snsID).execute(null);
    }

    /**
     * 取消订单
     *
     * @param payType  皮肤id
     * @param exrcorid 订单号
     */
    private void cancelOrder(final String payType, final String exrcorid) {
        SkinShopPref skinPref = SkinShopPref.getsInstance();
        String snsID = skinPref.getSnsID();
        new CancleSkinOrderRequest(payType, exrcorid, snsID).execute(new MJBaseHttpCallback<String>() {
            @Override
            protected void onSuccess(String string) {
                SkinOrderInfo order = new SkinOrderInfo();
                try {
                    final JSONObject json = new JSONObject(string);
                    JSONObject jsstatus;
                    if (json.has("rc")) {
                        jsstatus = json.optJSONObject("rc");
                        if (jsstatus != null) {
                            order.reqCode = jsstatus.optInt("c");
                            if (jsstatus.has("p")) {
                                order.rcp = jsstatus.optString("p");
                            }
                        }
                    }
                } catch (Exception e) {
                    MJLogger.e("SkinOrderBuyDialog", e);
                }
                // A separate try block lets a parse failure still reach the code check, using
                // whatever fields were filled in.
                try {
                    if (order.reqCode != 0) {
                        PatchedToast.makeText(SkinOrderBuyDialog.this, order.rcp, Toast.LENGTH_SHORT).show();
                    }
                } catch (final Exception e) {
                    MJLogger.e("SkinOrderBuyDialog", e);
                }
            }

            @Override
            protected void onFailed(MJException e) {
            }
        });
    }

    /**
     * 确认订单
     *
     * @param url
     */
    private void confirmOrder(final String url) {
        new ConfirmOrderRequest(url).execute(new MJBaseHttpCallback<String>() {
            @Override
            protected void onSuccess(String s) {
                SkinOrderInfo order = null;
                try {
                    order = new SkinOrderInfo();
                    JSONObject json = new JSONObject(s);
                    if (json.has("order_status")) {
                        int stu = json.optInt("order_status");
                        order.state = stu;
                    }
                    if (json.has("rc")) {
                        JSONObject jsstatus = json.optJSONObject("rc");
                        order.reqCode = jsstatus.optInt("c");
                        if (jsstatus.has("p")) {
                            order.rcp = jsstatus.optString("p");
                        }
                    }
                } catch (JSONException e) {
                    MJLogger.e("SkinOrderBuyDialog", e);
                }
                if (order == null) {
                    return;
                }
                if (order.reqCode == 0 && order.state == 1) {
                    SkinOrderBuyDialog.this.onPaySuccess();
                } else {
                    if (!TextUtils.isEmpty(order.rcp)) {
                        PatchedToast.makeText(SkinOrderBuyDialog.this, order.rcp, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {

            }
        });
    }

    /**
     * 开始支付
     *
     * @param type
     */
    private void startPay(final int type) {
        SkinShopPref skinPref = SkinShopPref.getsInstance();
        String snsId = skinPref.getSnsID();
        // This value goes into the signature only and is not itself appended to the URL.
        final String comefrom = "web_skinpay@store.example";

        // The signature string is appended right after payMoney with no "&" added here. The user
        // id comes from getRegCode.
        String postURL = "/pay_order" + "?snsId=" + snsId + "&skinId=" + skinInfo.getId() + "&orderNo=" + orderNo
                + "&payType=" + type + "&payMoney=" + payMoney + Util.getEncodeSignForPayOrder(skinInfo.getId(), orderNo, type + "", payMoney + "", comefrom, snsId)
                + "&platform=android&language=CN&version=" + skinPref.getSerVersion() + "&userId=" + SkinShopPref.getsInstance().getRegCode();

        // When there is no connection, a toast is shown and no request or payment starts.
        if (DeviceTool.isConnected()) {
            if (type == 0) {
                //墨币支付订单
                confirmOrder(postURL);
            } else if (type == 1) {
                payManager.getParamsAndPayGet(postURL, 0);
            } else if (type == 2) {
                payManager.getParamsAndPayGet(postURL, 1);

            }
        } else {
            PatchedToast.makeText(SkinOrderBuyDialog.this, R.string.network_exception, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取皮肤的订单信息
     */
    private void loadOrderForSkin() {
        SkinShopPref skinPref = SkinShopPref.getsInstance();
        String snsID = skinPref.getSnsID();

        requestOrderInfo(skinInfo.getId());

    }

    /**
     * 获取创建的订单信息
     *
     * @param skinID
     */
    private void requestOrderInfo(final String skinID) {
        SkinShopPref skinPref = SkinShopPref.getsInstance();
        String snsID = skinPref.getSnsID();

        new GetSKinOrderRequest(snsID, skinID).execute(new MJBaseHttpCallback<String>() {
            @Override
            protected void onSuccess(String s) {
                SkinOrderInfo skinOrder = null;
                try {
                    skinOrder = new SkinOrderInfo();
                    JSONObject json = new JSONObject(s);
                    JSONObject jsonRc = null;
                    if (json.has("rc")) {
                        jsonRc = json.optJSONObject("rc");
                        skinOrder.reqCode = jsonRc.optInt("c");
                        if (jsonRc.has("p")) {
                            skinOrder.rcp = jsonRc.optString("p");
                        }
                    }
                    if (json.has("order_no")) {
                        skinOrder.exorderno = json.optString("order_no");
                    }
                    if (json.has("is_pay")) {
                        skinOrder.isPay = json.optInt("is_pay");
                    }
                    if (json.has("is_bindmobile")) {
                        skinOrder.isBindMobile = json.optInt("is_bindmobile");
                    }
                    if (json.has("pay_money")) {
                        skinOrder.payMoney = json.optInt("pay_money");
                    }
                    if (json.has("banlance")) {
                        skinOrder.banlance = json.optInt("banlance");
                    }
                } catch (JSONException e) {
                    MJLogger.e("SkinOrderBuyDialog", e);
                }

                if (skinOrder == null) {
                    // 获取订单信息失败
                    PatchedToast.makeText(SkinOrderBuyDialog.this, R.string.skin_order_fail, Toast.LENGTH_SHORT).show();
                    finish();
                } else if (skinOrder.reqCode == 0) {
                    //成功
                    SkinOrderBuyDialog.this.payState = skinOrder.isPay;
                    SkinOrderBuyDialog.this.orderNo = skinOrder.exorderno;
                    SkinOrderBuyDialog.this.balance = skinOrder.banlance / 100;
                    SkinOrderBuyDialog.this.payMoney = skinOrder.payMoney;
                    SkinOrderBuyDialog.this.progressLayout.setVisibility(View.GONE);
                    updateButtons();

                } else if (skinOrder.reqCode == 2) {
                    String likefail = BusEvent.SKIN_YET_BUY_EVENT.name();
                    Bus.getInstance().postEvent(likefail, likefail);
                    if (skinOrder.rcp != null) {
                        PatchedToast.makeText(SkinOrderBuyDialog.this, skinOrder.rcp, Toast.LENGTH_SHORT).show();
                    }
                    finish();
                } else {
                    if (skinOrder.rcp != null) {
                        PatchedToast.makeText(SkinOrderBuyDialog.this, skinOrder.rcp, Toast.LENGTH_SHORT).show();
                        finish();

                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {

            }
        });
    }

    /**
     * Adds the skin to the paid set and increments the purchase counter only if the id is not
     * already there, so a repeat success does not count twice. A thrown exception is logged and
     * leaves the activity open.
     */
    private void onPaySuccess() {
        try {
            MJLogger.i("SkinOrderBuyDialog", "pay success back");
            if (!SkinPayedStateMgr.getInstance().containsPayedSkin(skinInfo.getId())) {
                MJLogger.i("SkinOrderBuyDialog", "pay success back" + skinInfo.getId());
                SkinPayedStateMgr.getInstance().addPayedSkin(skinInfo.getId());
                int hasbugSkinNum = SkinShopPref.getsInstance().getHasBugSkinNUm();
                SkinShopPref.getsInstance().setHasBuySKinNum(hasbugSkinNum + 1);
            }
            PatchedToast.makeText(SkinOrderBuyDialog.this, "购买成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("skinID", skinInfo.getId());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            MJLogger.e("SkinOrderBuyDialog", e);
        }
    }

    /**
     * Finishes without calling setResult, so the caller receives Android's default RESULT_CANCELED
     * with no data.
     */
    @Override
    public void onCancel(int type, String orderno, String paramsType, String extdata) {
        finish();
    }

    /**
     * Util.canClick gates every click. The branches then compare the buttons' current labels with
     * string resources, so the same button starts different actions depending on what
     * updateButtons or the layout put on it.
     */
    @Override
    public void onClick(View view) {
        String buyText = buyButton.getText().toString().trim();
        String cancleText = cancelButton.getText().toString().trim();
        if (!Util.canClick()) {
            return;
        }
        if (view.equals(closeButton)) {
            finish();
        }

        // Paying from the balance also requires the balance panel to be visible, which happens
        // only when payState is 0, or when it is 1 with a non-zero balance.
        if (view.equals(buyButton) && buyText.equals(getResources().getString(R.string.skin_order_buy)) && hasBoundMobile) {
            if (rechargeSuccessLayout.getVisibility() == View.VISIBLE) {
                startPay(0);

            }
        } else if (view.equals(buyButton) && buyText.equals(getResources().getString(R.string.skin_order_buy_ali)) && hasBoundMobile) {
            startPay(2);
        } else if (view.equals(cancelButton) && cancleText.equals(getResources().getString(R.string.skin_order_buy_wx)) && hasBoundMobile) {
            showLoading();
            startPay(1);
        } else if (view.equals(cancelButton) && cancleText.equals(getResources().getString(R.string.cancel))) {
            cancelOrder(skinInfo.getId(), orderNo);
            Intent intent = new Intent();
            intent.putExtra("skinID", skinInfo.getId());
            setResult(RESULT_CANCELED, intent);
            finish();

        } else if (view.equals(bindPhoneText)) {
            MJRouter.getInstance().build("login/bindMobile")
                    .withInt("fromwhere", 4).withString("snsID", SkinShopPref.getsInstance().getSnsID())
                    .start(SkinOrderBuyDialog.this, SkinLocalFragment.SKIN_ORDER_BINDING_PHONE);
        } else {
            // Any other click while no phone is bound asks the user to bind one first.
            if (!hasBoundMobile) {
                showBindPhoneDialog(R.string.skin_order_binding_phone_btn);
            }
        }

    }

    /**
     * The positive button opens the same bind-phone route as tapping bindPhoneText.
     */
    private void showBindPhoneDialog(int messagecode) {
        new MJDialogDefaultControl.Builder(SkinOrderBuyDialog.this)
                .title(R.string.point_info)
                .content(messagecode)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel).onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MJDialog mjDialog, @NonNull ETypeAction eTypeAction) {
                MJRouter.getInstance().build("login/bindMobile")
                        .withInt("fromwhere", 4).withString("snsID", SkinShopPref.getsInstance().getSnsID())
                        .start(SkinOrderBuyDialog.this, SkinLocalFragment.SKIN_ORDER_BINDING_PHONE);
            }
        }).show();

    }

    /**
     * Re-enables both buttons and rereads the bound phone on every call. Bound with payState 0:
     * balance panel, buy and cancel labels. Bound with payState 1 and a non-zero balance: balance
     * panel plus the pay description, labels unchanged. Otherwise both panels are hidden. Unbound:
     * the bind panel is shown.
     */
    private void updateButtons() {
        buyButton.setClickable(true);
        cancelButton.setClickable(true);
        hasBoundMobile = !Util.isNull(AccountProvider.getInstance().getBindMobile());
        if (hasBoundMobile) {
            if (payState == 0) {
                rechargeSuccessLayout.setVisibility(View.VISIBLE);
                getOrderLayout.setVisibility(View.GONE);
                payDesText.setVisibility(View.GONE);
                balanceText.setText(balance + DeviceTool.getStringById(R.string.pay_mo_bi));
                buyButton.setText(R.string.skin_order_buy);
                cancelButton.setText(R.string.cancel);
            } else if (payState == 1 && Integer.valueOf(balance) != 0) {
                rechargeSuccessLayout.setVisibility(View.VISIBLE);
                getOrderLayout.setVisibility(View.GONE);
                payDesText.setVisibility(View.VISIBLE);
                balanceText.setText(balance + DeviceTool.getStringById(R.string.pay_mo_bi));
            } else {
                rechargeSuccessLayout.setVisibility(View.GONE);
                getOrderLayout.setVisibility(View.GONE);
            }
        } else {
            rechargeSuccessLayout.setVisibility(View.GONE);
            getOrderLayout.setVisibility(View.VISIBLE);
            bindPhoneText.setOnClickListener(this);
        }
    }

    /**
     * 显示加载框
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new MJDialogLoadingControl.Builder(this).loadingMsg("").show();
        } else {
            loadingDialog.show();
        }
    }

    /**
     * A payment failure closes the screen, as a cancel does.
     */
    @Override
    public void onFailed(int type, String orderno, String paramsType, String extdata) {
        finish();
    }

    /**
     * The state query does not wait for a reply, and success is recorded right after it is sent.
     * Both order numbers are passed: the local one and the one returned by the payment callback.
     */
    @Override
    public void onSuccess(int type, String orderno, String paramsType, String extdata) {
        //支付成功回调
        queryOrderState(skinInfo.getId(), orderNo, orderno);

        onPaySuccess();
    }

    @Override
    public void onJsPayCallback(int type, String orderno, String paramsType, String extdata, int arg4) {
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed when the screen pauses without finishing, so it does not stay on
        // screen over a payment app that takes focus.
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
