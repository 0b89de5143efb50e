/*
 * A coupon card that inflates its own layout and fills it from a `Coupon` in `refreshData`.
 * Selection appears two ways. The background switches on the `firstSelected` flag, while a
 * checkmark image shows only when both flags are true. Its pressed state also follows
 * `setSelected`. The amount's left margin is set to a fraction of the screen width on each
 * refresh.
 */
package com.dradenix.postcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.http.postcard.entity.Coupon;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.postcard.R;
import com.dradenix.tool.DeviceTool;

public class CouponView extends RelativeLayout {
    private TextView moneyView;
    private TextView timeView;
    private TextView useView;
    private TextView descriptionView;
    private ImageView selectedView;
    private TextView titleView;

    public CouponView(@NonNull Context context) {
        this(context, null);
    }

    public CouponView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated into this view itself, so the `findViewById` calls below find its
        // children.
        View.inflate(context, R.layout.mjpostcard_view_coupon, this);

        moneyView = (TextView) findViewById(R.id.tv_money);
        timeView = (TextView) findViewById(R.id.tv_time);
        useView = (TextView) findViewById(R.id.tv_use);
        descriptionView = (TextView) findViewById(R.id.tv_des);
        selectedView = (ImageView) findViewById(R.id.iv_selected);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * 刷新数据，
     * @param coupon                数据
     * @param firstSelected         是否使用选中背景
     * @param highLight             与 firstSelected 同时为真时显示选中标记
     */
    public void refreshData( Coupon coupon, boolean firstSelected, boolean highLight){
        // The background depends only on `firstSelected`, and `highLight` alone changes nothing
        // here.
        setBackgroundResource(firstSelected
                ? R.drawable.mjpostcard_ic_coupon_bg_select
                : R.drawable.mjpostcard_ic_coupon_bg_unselet);

        titleView.setText(coupon.title);
        descriptionView.setText(coupon.description);
        // The start and end dates are shown as given, joined by " - ".
        timeView.setText(coupon.start_date + " - " + coupon.end_date);
        moneyView.setText(GlobalUtils.priceToDecimalString(coupon.amount));
        useView.setText(coupon.use_threshold_description);

        selectedView.setVisibility(firstSelected && highLight ? VISIBLE : GONE);

        ViewGroup.MarginLayoutParams moneyLp = (ViewGroup.MarginLayoutParams) moneyView.getLayoutParams();
        if (moneyLp != null) {
            // The margin is 8% of the screen width, truncated to an int. For example, a 1080px
            // screen gives 86px. If the view has no layout params yet, the margin is left
            // unchanged.
            moneyLp.leftMargin = (int) (DeviceTool.getScreenWidth() * 0.08f);
        }
    }


    @Override
    public void setSelected( boolean selected) {
        // This forwards the state to the checkmark so that its drawable state follows the card.
        super.setSelected(selected);
        selectedView.setSelected(selected);
    }
}
