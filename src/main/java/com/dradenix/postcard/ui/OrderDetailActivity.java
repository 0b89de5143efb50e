/*
 * Shows one postcard order, fetched by the order number in the launching intent, and lets the user
 * pay, delete, share, contact service or start a new card. onCreate builds the payment presenter,
 * registers for EventBus and analytics, then calls initView, initEvent and loadData in that order:
 * initEvent reads the order number that loadData needs. A successful load stores mOrderDetail,
 * which the click handlers, title actions and closeOrder read and check for null. Payment runs
 * through payCallback: the chosen type goes to createOrder, success goes to payMoney, and a paid
 * order opens the success screen. closeOrder reacts to OrderDisabledEvent for this same order.
 */
package com.dradenix.postcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.postcard.CreateOrderRequest;
import com.dradenix.http.postcard.DeleteOrderRequest;
import com.dradenix.http.postcard.OrderDetailRequest;
import com.dradenix.http.postcard.entity.OrderDetail;
import com.dradenix.http.postcard.entity.OrderDetailResult;
import com.dradenix.http.postcard.entity.PostCard;
import com.dradenix.http.postcard.entity.PosterCardOrderInfoResult;
import com.dradenix.mjweather.ipc.view.CommonPopupWindow;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.CloseOrderListEvent;
import com.dradenix.postcard.domian.OrderDisabledEvent;
import com.dradenix.postcard.presenter.OrderPayPresenter;
import com.dradenix.postcard.view.OrderDetailExpressInfoView;
import com.dradenix.postcard.view.OrderDetailOrderInfoView;
import com.dradenix.postcard.view.OrderDetailProductInfoView;
import com.dradenix.postcard.view.OrderDetailReceiveInfoView;
import com.dradenix.postcard.view.OrderDetailShipInfoView;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情
 */
@Router(path = "postcard/orderDetail")
public class OrderDetailActivity extends MJActivity implements View.OnClickListener {

    /**
     * Result code sent with setResult after a successful delete, together with ORDER_NO_KEY
     * holding the deleted order number; ORDER_NO_KEY is also the intent extra read in initEvent.
     */
    public static final int ORDER_DETAIL_RESULTCODE = 101;
    public static final String ORDER_NO_KEY = "order_no_key";
    public TextView tvBottomRight;
    /**
     * Null until a load returns a non-null order; it is replaced on each later successful load,
     * and closeOrder changes its status in place.
     */
    public OrderDetail mOrderDetail;
    public String mOrderNO;
    private MJMultipleStatusLayout statusLayout;
    /**
     * True from the start of an OrderDetailRequest until either callback runs, so loadData ignores
     * repeated calls meanwhile.
     */
    private boolean loading;
    private MJTitleBar titleBar;
    private OrderPayPresenter payPresenter;
    private OrderDetailExpressInfoView expressInfoView;
    private OrderDetailShipInfoView shipInfoView;
    private OrderDetailReceiveInfoView receiveInfoView;
    private OrderDetailProductInfoView productInfoView;
    private OrderDetailOrderInfoView orderInfoView;
    private View contactView;
    /**
     * Built on the first showMorePopup call and reused after that.
     */
    private CommonPopupWindow popupWindow;

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };

    private OrderPayPresenter.OrderPayPresenterCallback payCallback = new OrderPayPresenter.OrderPayPresenterCallback() {

        @Override
        public void selectedPayType(int firstPayType) {
            CreateOrderRequest.CreateOrderParam createOrderParam = new CreateOrderRequest.CreateOrderParam();
            // Pay type 0 stays 0 and any other value becomes 1, so a first pay type of 2 is sent
            // as 1.
            createOrderParam.pay_type = firstPayType == 0 ? 0 : 1;
            // The only shown call to showSelectDialog is in onClick, after a null check on
            // mOrderDetail.
            createOrderParam.order_no = mOrderDetail.order_no;
            payPresenter.createOrder(createOrderParam);
        }

        @Override
        public void createOrderFailed(String errorMsg) {
            // An empty message picks its toast by checking connectivity when the callback runs; a
            // non-empty message is shown as given.
            if (TextUtils.isEmpty(errorMsg)) {
                if (DeviceTool.isConnected()) {
                    ToastTool.showToast("服务器异常");
                } else {
                    ToastTool.showToast("请检查网络设置");
                }
            } else {
                ToastTool.showToast(errorMsg);
            }
        }

        @Override
        public void createOrderShowFailTip(String tip) {
            if (!TextUtils.isEmpty(tip)) {
                ToastTool.showToast(tip);
            }
        }

        @Override
        public void createOrderSuccess(@NonNull PosterCardOrderInfoResult.PosterCardOrderInfo orderInfo, int payType, long time) {
            // Passes the created order and the same pay type on to the payment step; the time
            // argument is not read.
            payPresenter.payMoney(OrderDetailActivity.this, orderInfo, payType);
        }

        @Override
        public void payMoneySuccess() {
            // Broadcast before leaving, so subscribers can close the order list.
            EventBus.getDefault().post(new CloseOrderListEvent());
            Intent intent = new Intent(OrderDetailActivity.this, PostCardSuccessActivity.class);
            intent.putExtra("extra_data_order_no", mOrderNO);
            // The success screen always gets the order number; it gets the front image URL only
            // from the first postcard, and only when the list is non-empty.
            if (mOrderDetail != null) {
                List<PostCard> postcardList = mOrderDetail.postcard_list;
                if (postcardList != null && !postcardList.isEmpty()) {
                    intent.putExtra("extra_data_front_url", mOrderDetail.postcard_list.get(0).postcard_front_url);
                }
            }
            startActivity(intent);
            finish();
        }

        @Override
        public void payMoneyFailed() {

        }
    };

    private void deleteOrder() {
        // Deleting needs a loaded order with a non-empty order number.
        if (mOrderDetail == null || TextUtils.isEmpty(mOrderDetail.order_no)) {
            return;
        }

        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_connect_fail);
            return;
        }
        new DeleteOrderRequest(mOrderDetail.order_no).execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_connect_fail);
                } else {
                    ToastTool.showToast(R.string.mj_postcard_delete_order_fail);
                }
            }

            @Override
            protected void onSuccess(MJBaseRespRc data) {
                // Only an OK response returns the order number and code 101 to the caller and
                // closes this screen; a response that is not OK shows no message.
                if (data.OK()) {
                    Intent intent = new Intent();
                    intent.putExtra(ORDER_NO_KEY, mOrderDetail.order_no);
                    setResult(ORDER_DETAIL_RESULTCODE, intent);
                    finish();
                    ToastTool.showToast(R.string.mj_postcard_delete_order_success);
                }
            }
        });
    }

    private void addMoreAction() {
        // The more menu, which holds delete, is added only for order status 2 or 3. It is called
        // after each successful load and from closeOrder.
        if (mOrderDetail != null && (mOrderDetail.order_status == 2 || mOrderDetail.order_status == 3)) {
            titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.title_bar_more) {
                @Override
                public void performAction(View view) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDERDETAIL_MORE_CK);
                    showMorePopup();
                }
            });
        }
    }

    private void showDeleteDialog() {
        MJDialogDefaultControl.Builder builder = new MJDialogDefaultControl.Builder(this);
        builder.content("\n订单删除以后不可恢复，确认删除？\n").negativeText(DeviceTool.getStringById(R.string.mj_postcard_cancel)).canceledOnTouchOutside(true).positiveText("确认删除")
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        deleteOrder();
                    }
                }).show();
    }

    private void showMorePopup() {
        // First call builds a popup 150dp wide; clicking item 0, the only item, logs an event and
        // asks for delete confirmation.
        if (popupWindow == null) {
            popupWindow = new CommonPopupWindow(this).setCustomWidth(DeviceTool.dp2px(150)).setBackgroundResource(R.drawable.common_popup_window_background).setCustomAnimationStyle(R
                    .style.RightSidePopAnimation).setTextNormalColor(DeviceTool.getColorById(R.color.c_323232)).setTextSeletedColor(DeviceTool.getColorById(R.color.c_323232))
                    .setPopWindowActionListener(new CommonPopupWindow.PopWindowActionListener() {
                        @Override
                        public void onMenuItemClick(String content, int position) {
                            if (position == 0) {
                                EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDERDETAIL_DELETE_CK);
                                showDeleteDialog();
                            }
                        }

                        @Override
                        public void isShowing(boolean isShowing) {

                        }
                    });
        }
        // Items are reset on every call, before the show or dismiss toggle.
        popupWindow.setItems("删除订单");

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // X offset is screen width minus 160dp. For example, on a 1080 px wide screen where
            // dp2px(160) gives 480, the popup is placed at 600 px, below the title bar and offset
            // by 5dp.
            popupWindow.showWindow(titleBar, DeviceTool.getScreenWidth() - DeviceTool.dp2px(160), DeviceTool.dp2px(5));
        }
    }

    private void initEvent() {
        titleBar.setTitleText(R.string.mj_postcard_order_detail);
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_black_selector) {
            @Override
            public void performAction(View view) {
                // Sharing needs a loaded order; until one arrives, only a toast is shown.
                if (mOrderDetail != null) {
                    Intent intent = new Intent(OrderDetailActivity.this, OrderShareActivity.class);
                    intent.putExtra("extra_data_order_no", mOrderDetail.order_no);
                    startActivity(intent);
                    EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDERDETAIL_SHARE_CK);
                } else {
                    ToastTool.showToast("网络未连接");
                }
            }
        });
        contactView.setOnClickListener(this);
        tvBottomRight.setOnClickListener(this);
        // The order number is read here, so this must run before loadData, which returns early
        // when it is empty.
        Intent intent = getIntent();
        if (intent != null) {
            mOrderNO = intent.getStringExtra(ORDER_NO_KEY);
        }
    }

    private void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        shipInfoView = (OrderDetailShipInfoView) findViewById(R.id.view_order_detail_ship_info);
        expressInfoView = (OrderDetailExpressInfoView) findViewById(R.id.view_order_detail_express_info);
        receiveInfoView = (OrderDetailReceiveInfoView) findViewById(R.id.view_detail_order_receiver_info);
        productInfoView = (OrderDetailProductInfoView) findViewById(R.id.view_order_detail_product_info);
        orderInfoView = (OrderDetailOrderInfoView) findViewById(R.id.view_order_detail_order_info);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.view_status_layout);
        contactView = findViewById(R.id.tv_contact_service);
        tvBottomRight = (TextView) findViewById(R.id.tv_continue_make);
    }

    private void loadData() {
        // Guards run in this order: pending request, missing order number, then no network. Only
        // the no-network case changes the view.
        if (loading) {
            return;
        }
        if (TextUtils.isEmpty(mOrderNO)) {
            return;
        }
        if (!DeviceTool.isConnected()) {
            statusLayout.showNoNetworkView(retryListener);
            return;
        }
        statusLayout.showLoadingView();
        loading = true;
        new OrderDetailRequest(mOrderNO).execute(new MJHttpCallback<OrderDetailResult>() {
            @Override
            protected void onSuccess(OrderDetailResult result) {
                loading = false;
                // Content is shown first; a null result or null order then switches to the empty
                // status view, and mOrderDetail keeps its earlier value.
                statusLayout.showContentView();
                if (result != null && result.order != null) {
                    mOrderDetail = result.order;
                    addMoreAction();
                    expressInfoView.refreshData(mOrderDetail);
                    receiveInfoView.refreshData(mOrderDetail);
                    productInfoView.refreshData(mOrderDetail);
                    orderInfoView.refreshData(mOrderDetail);
                    // Only status 0 relabels the bottom button with the pay text; other statuses
                    // keep the layout's text.
                    if (mOrderDetail.order_status == 0) {
                        tvBottomRight.setText(R.string.mj_postcard_pay_at_moment);
                    }
                    // Shipping info is shown only for status 3 and is hidden for every other
                    // status.
                    if (mOrderDetail.order_status == 3) {
                        shipInfoView.setVisibility(View.VISIBLE);
                        shipInfoView.refreshData(mOrderDetail.order_no, mOrderDetail);
                    } else {
                        shipInfoView.setVisibility(View.GONE);
                    }
                } else {
                    statusLayout.showStatusView(R.drawable.view_icon_empty, "订单信息获取失败", "");
                }
            }

            @Override
            protected void onFailed(MJException e) {
                loading = false;
                // On failure, connectivity decides between the no-network view and the
                // server-error view; both offer retry.
                if (!DeviceTool.isConnected()) {
                    statusLayout.showNoNetworkView(retryListener);
                } else {
                    statusLayout.showServerErrorView(retryListener);
                }
            }
        });
    }

    /**
     * 关闭订单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeOrder(OrderDisabledEvent event) {
        // Runs on the main thread. It acts only when the event names this screen's order and the
        // loaded order still has status 0. It then sets status 2 locally, relabels the button,
        // adds the more menu and updates the pay labels, without a new request.
        if (event == null || TextUtils.isEmpty(event.mOrderNo)) {
            return;
        }
        if (!event.mOrderNo.equals(mOrderNO)) {
            return;
        }
        if (mOrderDetail == null || mOrderDetail.order_status != 0) {
            return;
        }
        tvBottomRight.setText("继续制作");
        mOrderDetail.order_status = 2;
        addMoreAction();
        productInfoView.setPayLabel(mOrderDetail.order_status);
        orderInfoView.setPayMethod(mOrderDetail.order_status, mOrderDetail.pay_type);
        ToastTool.showToast(R.string.mj_postcard_order_status_change_tip);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The contact screen opens only once an order has loaded and gets its phone and QQ group
        // values; the analytics event is sent either way.
        if (id == R.id.tv_contact_service) {
            if (mOrderDetail != null) {
                Intent intent = new Intent(this, ContactServiceActivity.class);
                intent.putExtra("key_service_tel", mOrderDetail.help_mobile);
                intent.putExtra("key_service_qq_group", mOrderDetail.android_qq_key);
                startActivity(intent);
                overridePendingTransition(R.anim.empty_instead_time_0, R.anim.empty_instead_time_0);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDERDETAIL_SERVICE_CK);
        } else if (id == R.id.tv_continue_make) {
            if (mOrderDetail != null) {
                // Status 0 opens the pay type dialog, starting from the order's pay type. Any
                // other status closes the order list, opens the postcard index and finishes. The
                // analytics label is "2" or "1" to match.
                if (mOrderDetail.order_status == 0) {
                    payPresenter.showSelectDialog(this, mOrderDetail.pay_type);
                    EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDERDETAIL_MAKE_CK, "2");
                } else {
                    EventBus.getDefault().post(new CloseOrderListEvent());
                    Intent intent = new Intent(OrderDetailActivity.this, PostCardIndexActivity.class);
                    startActivity(intent);
                    finish();
                    EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDERDETAIL_MAKE_CK, "1");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjpostcard_activity_order_detail);
        // Created before any view can be clicked, since the bottom button and pay callbacks use
        // payPresenter.
        payPresenter = new OrderPayPresenter(payCallback);
        EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDERDETAIL_PAGE_SW);
        // Registered here and unregistered in onDestroy, so closeOrder gets events only while this
        // screen exists.
        EventBus.getDefault().register(this);
        initView();
        initEvent();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The express info view is released along with the screen.
        expressInfoView.unBind();
        EventBus.getDefault().unregister(this);
    }

}
