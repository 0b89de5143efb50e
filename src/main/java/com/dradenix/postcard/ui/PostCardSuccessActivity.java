/*
 * Reads an order number, a front image address and an origin class from the intent, shows the
 * image and wires three buttons. The share button is hidden when there is no order number, because
 * OrderShareActivity finishes when it gets an empty one. "Look order" opens the detail screen for
 * a known order and the list otherwise. "Make again" returns to the class given by indexClassOf.
 */
package com.dradenix.postcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.base.MJActivity;
import com.dradenix.postcard.R;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import java.io.Serializable;

/**
 * 明信片付款成功（下单页或订单详情付款成功后进入）。入参：extra_data_order_no、extra_data_front_url（首张正面图，
 * 本地 uri 或网络地址）、extra_data_indexactivity_class（“再做一张”回到的页面，缺省为明信片首页）。
 * 可查看订单、分享明信片、再做一张。本页只展示结果，不改变订单或付款状态。
 */
public class PostCardSuccessActivity extends MJActivity implements View.OnClickListener {

    public static final String EXTRA_DATA_ORDER_NO = "extra_data_order_no";
    public static final String EXTRA_DATA_FRONT_URL = "extra_data_front_url";
    public static final String EXTRA_DATA_INDEXACTIVITY_CLASS = "extra_data_indexactivity_class";

    private String mOrderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjpostcard_activity_pay_success);
        Intent intent = getIntent();
        mOrderNo = intent == null ? null : intent.getStringExtra(EXTRA_DATA_ORDER_NO);
        String frontUrl = intent == null ? null : intent.getStringExtra(EXTRA_DATA_FRONT_URL);
        ImageView front = findViewById(R.id.iv_postcard_front);
        // An empty address leaves the image view as the layout defines it.
        if (!TextUtils.isEmpty(frontUrl)) {
            Picasso.get().load(frontUrl).into(front);
        }
        findViewById(R.id.tv_look_order).setOnClickListener(this);
        findViewById(R.id.tv_make_again).setOnClickListener(this);
        View share = findViewById(R.id.tv_share_postcard);
        share.setOnClickListener(this);
        share.setVisibility(TextUtils.isEmpty(mOrderNo) ? View.GONE : View.VISIBLE);
    }

    /**
     * “再做一张”回到的页面
     */
    static Class<?> indexClassOf(Intent intent) {
        Serializable extra = intent == null ? null : intent.getSerializableExtra(EXTRA_DATA_INDEXACTIVITY_CLASS);
        // Anything that is not a Class falls back to PostCardIndexActivity, whether the extra is
        // null, missing or some other Serializable.
        if (extra instanceof Class) {
            return (Class<?>) extra;
        }
        return PostCardIndexActivity.class;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_look_order) {
            if (!TextUtils.isEmpty(mOrderNo)) {
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra(OrderDetailActivity.ORDER_NO_KEY, mOrderNo);
                startActivity(intent);
            } else {
                startActivity(new Intent(this, OrderListActivity.class));
            }
            // The screen finishes after either target, so going back does not return here.
            finish();
        } else if (id == R.id.tv_share_postcard) {
            Intent intent = new Intent(this, OrderShareActivity.class);
            intent.putExtra(OrderShareActivity.EXTRA_DATA_ORDER_NO, mOrderNo);
            startActivity(intent);
        } else if (id == R.id.tv_make_again) {
            Intent intent = new Intent(this, indexClassOf(getIntent()));
            // If the target is already in the task, CLEAR_TOP closes the activities above it and
            // SINGLE_TOP reuses that instance rather than creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }
}
