/*
 * Runs the two server steps of paying for a postcard order and reports each result to the
 * OrderPayPresenterCallback passed to the constructor. createOrder sends the order request and
 * answers through createOrderSuccess, createOrderFailed or createOrderShowFailTip. payMoney starts
 * payment for a created order through MJPayManage, with this presenter as its listener, so the pay
 * SDK's results arrive in onSuccess, onFailed and onCancel. showSelectDialog lets the user switch
 * between the two pay types and returns the choice through selectedPayType. It does not call
 * createOrder or payMoney itself.
 */
package com.dradenix.postcard.presenter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.base.MJPresenter;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.http.postcard.CreateOrderRequest;
import com.dradenix.http.postcard.entity.PosterCardOrderInfoResult;
import com.dradenix.pay.MJPayListener;
import com.dradenix.pay.MJPayManage;
import com.dradenix.postcard.R;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;

public class OrderPayPresenter extends MJPresenter implements MJPayListener {
    private OrderPayPresenterCallback callback;

    /**
     * Pay-type codes used by showSelectDialog, selectedPayType and payMoney; showSelectDialog
     * treats any value other than PAY_TYPE_WX as PAY_TYPE_ALI.
     */
    public static final int PAY_TYPE_WX = 0;
    public static final int PAY_TYPE_ALI = 1;

    public OrderPayPresenter(OrderPayPresenterCallback callback) {
        super(callback);
        this.callback = callback;
    }

    public void createOrder(final CreateOrderRequest.CreateOrderParam createParam) {
        // Read before the request is sent, so the success branch reports the pay type the order
        // was created with.
        final int payType = createParam.pay_type;
        new CreateOrderRequest(createParam).execute(new MJHttpCallback<PosterCardOrderInfoResult>() {
            @Override
            protected void onSuccess(PosterCardOrderInfoResult value) {
                // Success needs a body, a passing OK() check and order info; any missing piece is
                // reported as a failure instead.
                if (value != null && value.OK() && value.postcard_order_info != null) {
                    callback.createOrderSuccess(value.postcard_order_info, payType, createParam.order_fee);
                } else {
                    // The message is null when no body came back at all.
                    callback.createOrderFailed(value != null ? value.getDesc() : null);
                }
            }

            @Override
            protected void onResponseCheckFail(IResult value) {
                // Response-check failures go to their own callback, apart from body and transport
                // failures.
                callback.createOrderShowFailTip(value.getDesc());
            }

            @Override
            protected void onFailed(MJException e) {
                callback.createOrderFailed(e.getMessage());
            }
        });
    }

    public void payMoney(Activity activity, @NonNull PosterCardOrderInfoResult.PosterCardOrderInfo orderInfo, int payType) {
        // The postcard id is joined to an empty string to pass it as text. The result comes back
        // to this presenter's pay-listener methods.
        new MJPayManage(activity, this).doMJPaySign(orderInfo.order_no, orderInfo.postcard_id + "",
                orderInfo.pay_sign, payType);
    }

    public void showSelectDialog(Activity activity, int selectPayType) {
        final MJDialogCustomControl.Builder builder = new MJDialogCustomControl.Builder(activity);
        final LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.mjpostcard_dialog_select_pay_type, null);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        final ImageView iv_wx_pay = view.findViewById(R.id.iv_wx_pay);
        final ImageView iv_ali_pay = view.findViewById(R.id.iv_ali_pay);
        final RelativeLayout rl_wx = view.findViewById(R.id.rl_wx);
        final RelativeLayout rl_ali = view.findViewById(R.id.rl_ali);
        final TextView btn_order_pay = view.findViewById(R.id.btn_order_pay);
        // Preselects the row for the given type; any value other than PAY_TYPE_WX selects the
        // PAY_TYPE_ALI row.
        if (selectPayType == PAY_TYPE_WX) {
            iv_wx_pay.setSelected(true);
            iv_ali_pay.setSelected(false);
        } else {
            iv_wx_pay.setSelected(false);
            iv_ali_pay.setSelected(true);
        }
        // The two row listeners keep exactly one check image selected, so the confirm button can
        // read the choice from the WX image alone.
        rl_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_wx_pay.setSelected(true);
                iv_ali_pay.setSelected(false);
            }
        });
        rl_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_wx_pay.setSelected(false);
                iv_ali_pay.setSelected(true);
            }
        });
        builder.dismissCallback(new MJDialogDefaultControl.OnDismissCallback() {
            @Override
            public void onDismiss(@NonNull MJDialog dialog) {

            }
        });

        // Built before the confirm listener is attached, because that listener must dismiss this
        // dialog.
        final MJDialog dialog = builder
                .customView(view) // set custom view
                .setTheme(R.style.MJ_Dialog_Transparent)
                .needBg(false).build();

        btn_order_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state of the WX image decides the type; when it is unselected the
                // choice is PAY_TYPE_ALI.
                int type = iv_wx_pay.isSelected() ? PAY_TYPE_WX : PAY_TYPE_ALI;
                callback.selectedPayType(type);
                dialog.dismiss();
            }
        });
        // Closing dismisses without calling selectedPayType, so the choice is dropped.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onSuccess(int i, String s, String s1, String s2) {
        callback.payMoneySuccess();
    }

    @Override
    public void onFailed(int i, String s, String s1, String s2) {
        callback.payMoneyFailed();
    }

    @Override
    public void onJsPayCallback(int i, String s, String s1, String s2, int i1) {

    }

    /**
     * A cancelled payment is reported the same way as a failed one.
     */
    @Override
    public void onCancel(int i, String s, String s1, String s2) {
        callback.payMoneyFailed();
    }

    /**
     * Receives the results of all three flows. createOrderSuccess passes back the pay type and
     * order fee that were sent in the request.
     */
    public interface OrderPayPresenterCallback extends ICallback {
        void selectedPayType(int payType);

        void payMoneySuccess();

        void payMoneyFailed();

        void createOrderSuccess(@NonNull PosterCardOrderInfoResult.PosterCardOrderInfo orderInfo, int payType, long orderFee);

        void createOrderFailed(String msg);

        void createOrderShowFailTip(String desc);
    }
}
