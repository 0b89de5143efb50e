/*
 * Drives the coupon row of the order-confirm screen: initView wires the row's click,
 * getCanUseCoupon asks the server how many coupons fit the callback's product price and shows that
 * count, a click opens CouponActivity for a result, and onActivityResult, which the activity
 * forwards, updates the chosen coupon and the row text. The chosen coupon is the state shared by
 * these steps, and getCouponFeePrice and getCouponIds read it when the order is priced and
 * submitted, giving 0 when nothing is chosen.
 */
package com.dradenix.postcard.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.postcard.CouponListRequest;
import com.dradenix.http.postcard.entity.Coupon;
import com.dradenix.http.postcard.entity.CouponListResult;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.postcard.R;
import com.dradenix.postcard.ui.CouponActivity;
import com.dradenix.postcard.ui.OrderConfirmActivity;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;

import java.util.List;

public class OrderConfirmCouponPresenter extends MJPresenter<OrderConfirmCouponPresenter.CouponPresenterCallback> implements View.OnClickListener {
    private View couponLayout;
    private TextView couponText;
    //选中的优惠券
    private Coupon coupon;
    //可用优惠券张数
    private int couponCount;
    /**
     * onActivityResult below does not check requestCode, so matching results against this value is
     * left to the caller before forwarding.
     */
    public static final int REQUEST_CODE_COUPON = 100;
    private OrderConfirmActivity activity;


    /**
     * The activity is kept both as the Context for the CouponActivity intent and to call
     * startActivityForResult on.
     */
    public OrderConfirmCouponPresenter(OrderConfirmActivity item, CouponPresenterCallback callback) {
        super(callback);
        activity = item;
    }


    /**
     * Gives the selected coupon's amount, or 0 when none is selected or the selection was cleared
     * by a cancelled picker.
     */
    public int getCouponFeePrice() {
        return coupon == null ? 0 : coupon.amount;
    }

    public long getCouponIds() {
        return coupon != null ? coupon.id : 0;
    }


    /**
     * Needs to run before getCanUseCoupon or onActivityResult, because showCouponText writes to
     * couponText.
     */
    public void initView(View rootView) {
        couponLayout = rootView.findViewById(R.id.fl_coupon);
        couponText = rootView.findViewById(R.id.tv_coupon);
        couponLayout.setOnClickListener(this);
    }


    public void getCanUseCoupon() {
        int productPrice = mCallback.getProductPrice();
        // The price goes out as a decimal string, so 1500 is sent as "1500".
        new CouponListRequest(String.valueOf(productPrice), 1).execute(new MJHttpCallback<CouponListResult>() {
            @Override
            protected void onSuccess(CouponListResult response) {
                List<Coupon> couponList = response.use_coupon_list;
                // With three usable coupons the row reads "3" followed by the "can use" string; an
                // empty or null list shows the no-coupon text, and onFailed leaves the row and
                // couponCount as they were.
                if (couponList != null && couponList.size() > 0) {
                    couponCount = response.use_coupon_list.size();
                    showCouponText(couponCount + DeviceTool.getStringById(R.string.mj_postcard_coupon_num_can_use));
                } else {
                    showCouponText(DeviceTool.getStringById(R.string.mj_postcard_have_no_coupon));
                }
            }

            @Override
            protected void onFailed(MJException e) {
            }
        });
    }


    /*接收优惠券选择的结果 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //选择优惠券时会返回 Coupon，选择不使用优惠券时会更新优惠券的数量
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A result without a coupon extra keeps the earlier selection, and the text below is
            // built from whichever coupon is then held.
            Coupon selectCoupon = (Coupon) data.getSerializableExtra("Key_coupon");
            if (selectCoupon != null) {
                coupon = selectCoupon;
            }
            showCouponText(DeviceTool.getStringById(R.string.mj_postcard_coupon_free, GlobalUtils.priceToDecimalString(coupon.amount)));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling means "use no coupon": the selection is dropped, and the count comes from
            // the picker's result when it sends one, else the previous count is kept.
            coupon = null;

            if (data != null) {
                couponCount = data.getIntExtra("key_valid_coupon_num", couponCount);
            }

            if (couponCount > 0) {
                showCouponText(couponCount + DeviceTool.getStringById(R.string.mj_postcard_coupon_num_can_use));
            } else {
                showCouponText(DeviceTool.getStringById(R.string.mj_postcard_have_no_coupon));
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks closer than 500 ms apart are ignored, so a double tap opens the picker once.
        if (!Utils.canClick(500)) {
            return;
        }

        if (v.getId() == R.id.fl_coupon) {
            // Once the order info exists the coupon can no longer change, so only a toast is
            // shown.
            if (mCallback.hasOrderInfoResult()) {
                ToastTool.showToast(R.string.mj_postcard_no_can_modification_order);
                return;
            }

            Intent couponIntent = new Intent(activity, CouponActivity.class);
            // The current selection goes out under the same key that onActivityResult reads back.
            if (coupon != null) {
                couponIntent.putExtra("Key_coupon", coupon);
            }
            couponIntent.putExtra("Key_from", 10);
            couponIntent.putExtra("key_order_money", mCallback.getProductPrice());
            activity.startActivityForResult(couponIntent, REQUEST_CODE_COUPON);
        }
    }


    private void showCouponText(String couponText_s) {
        // Colour is chosen by exact comparison with the no-coupon string: grey for it, orange for
        // counts and amounts.
        if (DeviceTool.getStringById(R.string.mj_postcard_have_no_coupon).equals(couponText_s)) {
            couponText.setTextColor(DeviceTool.getColorById(R.color.c_999999));
        } else {
            couponText.setTextColor(DeviceTool.getColorById(R.color.c_ff9e01));
        }
        couponText.setText(couponText_s);
    }


    public interface CouponPresenterCallback extends MJPresenter.ICallback {
        int getProductPrice();

        boolean hasOrderInfoResult();
    }
}
