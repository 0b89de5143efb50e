/*
 * Acts as the bottom purchase bar of the member home page. It inflates its own layout, strikes
 * through the original-price text, and sends buy-button taps to the member order screen for the
 * stored product id, together with a click event carrying the current VIP status. refreshData
 * stores the product id first, then hides the whole bar when there is no price info. Otherwise it
 * fills the price line, the crossed-out standard price, the activity text and the gift texts from
 * member_price_info. Only the buy button has this view as its click listener.
 */
package com.dradenix.newmember.home.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.member.entity.MemberHomeResult;
import com.dradenix.member.R;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;

public class BottomBuyButtonView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private TextView originalPriceView;
    private TextView priceView;
    private TextView activityView;
    private TextView giftInkrityView;
    private TextView giftDayView;
    private View buyButton;

    private MemberHomeResult.HomeMemberPrice priceInfo;
    /**
     * Starts at 0 and is replaced by refreshData, even on calls where the bar then hides itself.
     */
    private int productId;

    public BottomBuyButtonView(Context context) {
        this(context, null);
    }

    public BottomBuyButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBuyButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View.inflate(context, R.layout.view_newmember_home_item_bottom, this);

        originalPriceView = (TextView) findViewById(R.id.tv_original_price);
        // The strike-through is set once here and applies to every standard price refreshData
        // writes later.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        priceView = (TextView) findViewById(R.id.tv_price);
        activityView = (TextView) findViewById(R.id.tv_activity);
        giftInkrityView = (TextView) findViewById(R.id.tv_gift_inkrity);
        giftDayView = (TextView) findViewById(R.id.tv_gift_member_day);
        buyButton = findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id check keeps any other view that is given this listener from starting an order.
        if (v.getId() == R.id.btn_buy) {
            MemberUtils.startMemberOrderActivity(v.getContext(), productId);
            int vipStatus = MemberUtils.getVipStatus();
            EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_JOINNOW_CK, String.valueOf(vipStatus), productId);
        }
    }

    public void refreshData(MemberHomeResult result, int productId) {
        // Stored before the null check, so the id is updated even when the bar is then hidden.
        this.productId = productId;
        if (result == null || result.member_price_info == null) {
            // With no result or no price info, the bar is removed from layout and none of the
            // texts are touched.
            setVisibility(View.GONE);
            return;
        }
        this.priceInfo = result.member_price_info;
        // Expired VIPs see the renewal wording and others the buy wording; the built price string
        // is appended directly after it.
        int textRes = MemberUtils.isVipExpiration() ? R.string.newmember_at_once_renewal
                : R.string.newmember_at_once_buy;

        String price = MemberUtils.buildProductPriceString(priceInfo.cycle_type, priceInfo.cycle_value, priceInfo.sell_price);
        priceView.setText(DeviceTool.getStringById(textRes) + price);

        // The old price shows only when a positive standard price exists and the sell price is
        // below it: sell 30 with standard 50 shows it, while sell 50 with standard 50, or any
        // standard of 0, hides it.
        if (priceInfo.standard_price > 0 && priceInfo.sell_price < priceInfo.standard_price) {
            originalPriceView.setVisibility(View.VISIBLE);
            originalPriceView.setText(MemberUtils.buildProductPriceString(priceInfo.cycle_type, priceInfo.cycle_value, priceInfo.standard_price));
        } else {
            originalPriceView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(priceInfo.activity_desc)) {
            activityView.setVisibility(View.VISIBLE);
            activityView.setText(priceInfo.activity_desc);
        } else {
            // INVISIBLE rather than GONE keeps this view's space in the layout when there is no
            // activity text.
            activityView.setVisibility(View.INVISIBLE);
        }
        if (priceInfo.gift_cycle_value > 0) {
            giftDayView.setVisibility(View.VISIBLE);
            // The gift count is inserted into the newmember_gift_cycle_value format string; zero
            // or a negative count hides it instead.
            giftDayView.setText(DeviceTool.getStringById(R.string.newmember_gift_cycle_value, priceInfo.gift_cycle_value));
        } else {
            giftDayView.setVisibility(View.INVISIBLE);
        }
        // An empty gift text leaves the view showing its previous text, and this method never
        // changes that view's visibility.
        if (!TextUtils.isEmpty(priceInfo.gift_inkrity_desc)) {
            giftInkrityView.setText(priceInfo.gift_inkrity_desc);
        }
    }



}
