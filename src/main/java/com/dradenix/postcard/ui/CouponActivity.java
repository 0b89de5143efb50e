/*
 * Lists the user's coupons, split into usable and unusable, and lets the user redeem a code that
 * adds one more coupon to the matching list. initArgs must run before initView, because the
 * adapter is built with mFrom and initialCoupon; loadData then fetches the lists for orderMoney.
 * Leaving by the system back button or the title bar goes through finishWithResult. It returns
 * RESULT_OK with the selected Coupon, or RESULT_CANCELED with the usable-coupon count when nothing
 * is selected. While the requesting flag is set, both loadData and convertCoupon return early;
 * only convertCoupon sets it, and every callback clears it.
 */
package com.dradenix.postcard.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.postcard.ConvertCouponRequest;
import com.dradenix.http.postcard.CouponListRequest;
import com.dradenix.http.postcard.entity.ConvertCouponResult;
import com.dradenix.http.postcard.entity.Coupon;
import com.dradenix.http.postcard.entity.CouponListResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.postcard.R;
import com.dradenix.postcard.adapter.CouponAdapter;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.io.Serializable;

public class CouponActivity extends MJActivity implements View.OnClickListener {

    /**
     * Values read by initArgs; when the caller omits them, mFrom defaults to FROM_ORDER and
     * orderMoney to 0.
     */
    public static final String KEY_FROM = "Key_from";
    public static final String KEY_COUPON = "Key_coupon";
    public static final String KEY_ORDER_MONEY = "key_order_money";
    /**
     * Extra set only on a cancelled result, carrying adapter.getUseCouponSize().
     */
    public static final String KEY_VALID_COUPON_NUM = "key_valid_coupon_num";
    public static final int FROM_ORDER = 10;
    public static final int FROM_FIRST_PAGE = 11;
    private MJTitleBar titleBar;
    private TextView convertButton;
    private EditText couponInput;
    private MJMultipleStatusLayout statusLayout;
    private RecyclerView recyclerView;
    private CouponAdapter adapter;
    private Coupon initialCoupon;
    public int mFrom = FROM_ORDER;
    private int orderMoney;
    private boolean requesting;
    private ImageView clearButton;
    /**
     * The clear icon shows only while the input is focused and non-empty. For example, typing "A"
     * into the focused field shows it, and deleting back to "" hides it. Visibility is updated
     * only when the text changes, not when focus alone moves.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                clearButton.setVisibility(s.length() > 0 && couponInput.isFocused() ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjpostcard_activity_coupon);
        initArgs();
        initView();
        loadData();
    }

    private void initArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            mFrom = intent.getIntExtra(KEY_FROM, FROM_ORDER);
            orderMoney = intent.getIntExtra(KEY_ORDER_MONEY, 0);
            Serializable serializable = intent.getSerializableExtra(KEY_COUPON);
            // Only a Coupon object is accepted as the preselection; any other serialized type
            // leaves initialCoupon null.
            if (serializable != null && serializable instanceof Coupon) {
                initialCoupon = (Coupon) serializable;
            }
        }
    }

    private void initView() {
        titleBar = findViewById(R.id.title_layout);
        couponInput = findViewById(R.id.et_coupon_number);
        convertButton = findViewById(R.id.tv_convert);
        statusLayout = findViewById(R.id.v_status_layout);
        recyclerView = findViewById(R.id.rv_coupon);
        statusLayout = findViewById(R.id.v_status_layout);
        // Content is shown first; loadData switches to the loading view right after initView
        // returns.
        statusLayout.showContentView();
        TextView tv_convert = findViewById(R.id.tv_convert);
        titleBar.setTitleText("优惠券");
        titleBar.hideRightLayout();
        tv_convert.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CouponAdapter(this);
        adapter.setFrom(mFrom);
        adapter.setSelectedCoupon(initialCoupon);
        recyclerView.setAdapter(adapter);
        // Routes the title bar back button through finishWithResult, so it returns the same result
        // as the system back button.
        titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        clearButton = findViewById(R.id.iv_input_delete);
        clearButton.setOnClickListener(this);
        couponInput.addTextChangedListener(textWatcher);
    }

    private void finishWithResult() {
        if (adapter != null) {
            // Any exception from hiding the keyboard is ignored so that the result is still set
            // and the screen still closes.
            try {
                if (couponInput != null) {
                    DeviceTool.hideKeyboard(couponInput);
                }
            } catch (Exception e) {

            }
            // The adapter's current selection decides the result code: a coupon gives RESULT_OK,
            // and none gives RESULT_CANCELED.
            Coupon coupon = adapter.getSelectedCoupon();
            if (coupon == null) {
                Intent intent = new Intent();
                if (adapter != null) {
                    intent.putExtra(KEY_VALID_COUPON_NUM, adapter.getUseCouponSize());
                }
                setResult(RESULT_CANCELED, intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra(KEY_COUPON, coupon);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            // Forces every row to rebind after a configuration change that this activity receives
            // itself.
            adapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        if (requesting) {
            return;
        }
        if (requesting) {
            return;
        }
        statusLayout.showLoadingView();
        if (!DeviceTool.isConnected()) {
            statusLayout.showNoNetworkView(retryListener);
            return;
        }
        // The server takes 1 for order entry and 2 otherwise. FROM_ORDER maps to 1;
        // FROM_FIRST_PAGE and any other value map to 2.
        int from = mFrom == FROM_ORDER ? 1 : 2;
        new CouponListRequest(String.valueOf(orderMoney), from).execute(new MJHttpCallback<CouponListResult>() {
            @Override
            protected void onSuccess(CouponListResult couponListResult) {
                statusLayout.showContentView();
                requesting = false;
                // Both lists go to the adapter whenever either one has items. For example, 2
                // usable and 0 unusable coupons still fill the list. The empty-state view appears
                // only when both lists are null or empty.
                if (couponListResult.unused_coupon_list != null && couponListResult.unused_coupon_list.size() > 0) {
                    adapter.setData(couponListResult.use_coupon_list, couponListResult.unused_coupon_list);
                } else if (couponListResult.use_coupon_list != null && couponListResult.use_coupon_list.size() > 0) {
                    adapter.setData(couponListResult.use_coupon_list, couponListResult.unused_coupon_list);
                } else {
                    statusLayout.showStatusView(
                            R.drawable.mojipostcard_ic_coupon_empty,
                            DeviceTool.getStringById(R.string.mj_postcard_coupon_empty),
                            "");
                }
            }

            @Override
            protected void onFailed(MJException e) {
                requesting = false;
                if (!DeviceTool.isConnected()) {
                    statusLayout.showNoNetworkView(retryListener);
                } else {
                    // With the network up, a failure shows the server-error text and a retry that
                    // runs loadData again.
                    statusLayout.showErrorView(
                            DeviceTool.getStringById(R.string.server_error),
                            retryListener);
                }
            }
        });
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_convert) {
            // The text is passed exactly as typed, without trimming; convertCoupon rejects only an
            // empty string.
            convertCoupon(couponInput.getText().toString());
        } else if (id == R.id.iv_input_delete) {
            couponInput.setText("");
        }
    }

    /**
     * Redeems a coupon code for the current order amount and adds the returned coupon to the
     * adapter. The empty-input check runs before the busy check, so an empty code always gets a
     * toast, even while a request is in flight.
     */
    public void convertCoupon(String convertNumber) {
        if (TextUtils.isEmpty(convertNumber)) {
            ToastTool.showToast(R.string.mj_postcard_coupon_not_null);
            return;
        }
        if (requesting) {
            return;
        }
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_connect_fail);
            return;
        }
        requesting = true;
        // orderMoney is sent as its decimal string; for example, 0 becomes "0".
        new ConvertCouponRequest(convertNumber, "" + orderMoney).execute(new MJHttpCallback<ConvertCouponResult>() {
            @Override
            protected void onSuccess(ConvertCouponResult result) {
                requesting = false;
                if (result == null) {
                    showFailure(null);
                    return;
                }
                if (!result.OK()) {
                    showFailure(result.getDesc());
                    return;
                }
                if (result.coupon == null) {
                    showFailure(null);
                    return;
                }
                // is_use 1 puts the coupon in the usable list; any other value puts it in the
                // unusable list.
                if (result.coupon.is_use == 1) {
                    adapter.addUseCoupon(result.coupon);
                } else {
                    adapter.addNotUseCoupon(result.coupon);
                }
                ToastTool.showToast(R.string.mj_postcard_convert_success);
                // Switches to the list view, so a screen that was showing the empty state displays
                // the newly added coupon.
                statusLayout.showContentView();
            }

            @Override
            protected void onFailed(MJException e) {
                requesting = false;
                showFailure(null);
            }

            @Override
            protected void onResponseCheckFail(IResult iResult) {
                requesting = false;
                showFailure(iResult.getDesc());
            }

            // Prefers a server message when one is given. Otherwise it picks the server-error or
            // no-network text from the current connectivity.
            private void showFailure(String content) {
                if (!TextUtils.isEmpty(content)) {
                    ToastTool.showToast(content);
                } else if (DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.server_error);
                } else {
                    ToastTool.showToast(R.string.network_connect_fail);
                }
            }
        });
    }
}
