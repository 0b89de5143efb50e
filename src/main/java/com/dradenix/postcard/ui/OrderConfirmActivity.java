/*
 * Confirms and pays for a postcard order. The postcard list arrives through the intent, and the
 * form is split among presenters for address, products, shipping, sender, coupons and membership.
 * Each presenter reports changes through a callback held here, and most of those callbacks call
 * updatePriceViews to redraw every price. Confirming checks login and address, validates the
 * sender fields, then builds a create-order request for OrderPayPresenter, whose results come back
 * through the OrderPayPresenterCallback methods below. A successful creation stores orderInfo,
 * which then blocks address and shipping edits and turns later submits into a resend of that order
 * number. isSubmitting keeps a second create request from going out while one is pending.
 */
package com.dradenix.postcard.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.base.MJActivity;
import com.dradenix.dialog.LoadingViewDelegate;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.postcard.CreateOrderRequest;
import com.dradenix.http.postcard.entity.Address;
import com.dradenix.http.postcard.entity.Member;
import com.dradenix.http.postcard.entity.OpenMember;
import com.dradenix.http.postcard.entity.PosterCardOrderInfoResult;
import com.dradenix.http.postcard.entity.ShipTypeListResult;
import com.dradenix.http.ugc.account.GetInfoRequest;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.postcard.domian.PostCardPrefer;
import com.dradenix.postcard.presenter.OrderConfirmAddressPresenter;
import com.dradenix.postcard.presenter.OrderConfirmCouponPresenter;
import com.dradenix.postcard.presenter.OrderConfirmExpressPresenter;
import com.dradenix.postcard.presenter.OrderConfirmMemberPresenter;
import com.dradenix.postcard.presenter.OrderConfirmProductPresenter;
import com.dradenix.postcard.presenter.OrderConfirmSendInfoPresenter;
import com.dradenix.postcard.presenter.OrderPayPresenter;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.RegexUtil;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单界面
 */

public class OrderConfirmActivity extends MJActivity implements View.OnClickListener, OrderPayPresenter.OrderPayPresenterCallback {
    /**
     * Intent key for the parcelable ArrayList of PostCardItem that initArgs reads; its size drives
     * the product count, the title text and the postcard JSON sent in submitOrder.
     */
    public static final String EXTRA_DATA_POSTCARD_LIST = "extra_data_postcard_list";
    // IndexActivity
    public static final String EXTRA_DATA_INDEXACTIVITY_CLASS = "extra_data_indexactivity_class";
    /**
     * Used both for the address manager and for the login screen; onActivityResult sends every
     * request code other than 100 to the address presenter, so results from both screens land
     * there.
     */
    public static final int REQUEST_CODE_LOGIN = 1008;
    private MJTitleBar titleBar;
    private ViewStub addressStub;  // 收件地址控件
    /**
     * Set just before createOrder is sent and cleared again by createOrderFailed,
     * createOrderShowFailTip and createOrderSuccess; while it is true, submitOrder still validates
     * and builds its parameters but sends nothing.
     */
    private boolean isSubmitting = false;   // 是否正在创建订单
    // 数据
    private ArrayList<PostCardItem> postCards;  // 明信片
    private OrderPayPresenter payPresenter; // 支付业务类
    private OrderConfirmAddressPresenter addressPresenter;  // 收件人信息业务类
    private OrderConfirmProductPresenter productPresenter;  // 商品信息业务类
    private OrderConfirmExpressPresenter expressPresenter;  // 运费业务类
    private OrderConfirmSendInfoPresenter sendInfoPresenter;  // 寄件人信息业务类
    private OrderConfirmCouponPresenter couponPresenter;  // 优惠券业务类
    private OrderConfirmMemberPresenter memberPresenter; // 会员权益业务类
    /**
     * Stays null until createOrderSuccess. Once it is set, address and shipping changes are
     * refused with a toast, the presenters learn this through their hasOrderInfoResult callbacks,
     * and submitOrder sends only the order number and fee.
     */
    private PosterCardOrderInfoResult.PosterCardOrderInfo orderInfo;    // 订单信息
    /**
     * submitOrder sends 0 when this is 0 and 1 for any other value, and selectedPayType picks its
     * label and icon by the same test.
     */
    private int payType = 0;    // 支付方式 0：微信 1：支付宝
    // 控件
    private View rootView;
    private ScrollView scrollView;
    private TextView priceText;  // 底部显示的支付金额
    private TextView confirmText;   // 确认支付/去支付
    private TextView payTypeText;   // 支付方式
    private TextView postageText;   // 快递公司
    private TextView expressText;   // 快递信息
    private TextView bottomAddressText; // 底部收件人信息
    private TextView expensePriceText; // 运费
    private TextView expressFreeText; // 免费的运费
    private TextView couponPriceText; // 优惠券
    private TextView totalPriceText;   // 应付款金额
    private TextView alreadyFreePriceText;   // 已减金额
    private TextView totalPriceTitleText; // 商品信息 xx张 显示已选择的商品数量
    private TextView productPriceText;    // 商品总价
    private TextView containsMemberPriceText; // 包含会员价
    private TextView vipFreePriceText; // VIP商品优惠
    private View lineView; // 商品与VIP优惠的分割线
    private View vipFreeView; // VIP商品优惠View
    private LoadingViewDelegate loadingDelegate;
    private View expressView;
    private View expressFreeView;
    private View couponFreeView;
    // 底部地址入栈出栈动画
    private Animation hideAnimation;
    private Animation showAnimation;
    // 会员相关逻辑监听
    private OrderConfirmMemberPresenter.OrderConfirmMemberPresenterCallback memberCallback = new OrderConfirmMemberPresenter.OrderConfirmMemberPresenterCallback() {
        @Override
        public void buyMember(boolean isBuy) {
            updatePriceViews();
        }
    };
    // 优惠券相关逻辑监听
    private OrderConfirmCouponPresenter.CouponPresenterCallback couponCallback = new OrderConfirmCouponPresenter.CouponPresenterCallback() {
        @Override
        public int getProductPrice() {
            return getProductTotalPrice();
        }

        @Override
        public boolean hasOrderInfoResult() {
            return orderInfo != null;
        }
    };
    // 寄件人信息相关逻辑监听
    private OrderConfirmSendInfoPresenter.OrderConfirmSendInfoPresenterCallback sendInfoCallback = new OrderConfirmSendInfoPresenter.OrderConfirmSendInfoPresenterCallback() {
        @Override
        public boolean hasOrderInfoResult() {
            return orderInfo != null;
        }
    };
    // 快递信息相关逻辑监听
    private OrderConfirmExpressPresenter.OrderConfirmExpressPresenterCallback expressCallback = new OrderConfirmExpressPresenter.OrderConfirmExpressPresenterCallback() {

        @Override
        public void onExpressItemClick(ShipTypeListResult.ShipType shipType) {
            // 选择了快递
            showExpressInfo(shipType);
            updatePriceViews();
        }

        @Override
        public void onInitRequestFail() {
            // 运费请求出错
        }

        @Override
        public void onInitRequestSuccess(ShipTypeListResult.ShipType shipType) {
            // 显示快递信息
            showExpressInfo(shipType);
            updatePriceViews();
        }

        @Override
        public void onSelectExpressRequestFail() {
            // 请求快递列表失败
            loadingDelegate.hideLoading();
        }

        @Override
        public void onSelectExpressSuccess(List<ShipTypeListResult.ShipType> datas) {
            // The list passed in is not used here; the dialog is built by the presenter from data
            // it already holds.
            loadingDelegate.hideLoading();
            // 弹框选择快递信息
            expressPresenter.showSelectExpressDialog(OrderConfirmActivity.this);
        }
    };
    /**
     * Bridges the address presenter to this screen: it toggles the title bar's address-manager
     * action, drives the bottom address bar and passes sender name and mobile on to the sender
     * presenter.
     */
    private OrderConfirmAddressPresenter.OrderConfirmAddressPresenterCallBack addressCallback = new OrderConfirmAddressPresenter.OrderConfirmAddressPresenterCallBack() {
        @Override
        public void hasOrderAddress(boolean hasAddress) {
            if (hasAddress) {
                titleBar.showRightLayout();
            } else {
                titleBar.hideRightLayout();
            }
        }

        @Override
        public boolean hasOrderInfoResult() {
            return orderInfo != null;
        }

        @Override
        public void hideBottomAddress() {
            // The animation plays only on a real change from shown to hidden, so repeated calls do
            // not restart it. The animation is loaded once on first use and then reused.
            if (View.GONE != bottomAddressText.getVisibility()) {
                if (null == hideAnimation) {
                    hideAnimation = AnimationUtils.loadAnimation(OrderConfirmActivity.this, R.anim.mjpostcard_order_confirm_bottom_address_hide);
                }
                bottomAddressText.startAnimation(hideAnimation);
                bottomAddressText.setVisibility(View.GONE);
            }
        }

        @Override
        public void openMember(OpenMember openMember, Member member) {
            memberPresenter.refreshMemberInfo(openMember, member);
            updatePriceViews();
        }

        @Override
        public void showBottomAddress(String address) {
            // As with hiding, the show animation runs only when the bar is not already visible,
            // and it is loaded once and then cached.
            if (bottomAddressText.getVisibility() != View.VISIBLE) {
                if (null == showAnimation) {
                    showAnimation = AnimationUtils.loadAnimation(OrderConfirmActivity.this, R.anim.mjpostcard_order_confirm_bottom_address_show);
                }
                bottomAddressText.setText(address);
                bottomAddressText.startAnimation(showAnimation);
                bottomAddressText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void startActivityForSelectAddress(long addressId) {
            // After an order exists the address is fixed, so the address picker is not opened.
            if (orderInfo != null) {
                ToastTool.showToast(R.string.mj_postcard_no_can_modification_order);
                return;
            }
            Intent intent = new Intent(OrderConfirmActivity.this, AddressManagerActivity.class);
            // A selection id is passed only when it is positive; zero or a negative value opens
            // the manager with nothing preselected.
            if (addressId > 0) {
                intent.putExtra("key_select_id", addressId);
            }
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
            EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDEREDIT_CHANGE_CK);
        }

        @Override
        public void hasSendName(String name) {
            sendInfoPresenter.setSendNameText(name);
        }

        @Override
        public void hasSendMobile(String mobile) {
            sendInfoPresenter.setSendPhoneText(mobile);
        }
    };

    /**
     * Stops early, with a toast where shown, when there are no postcards, no address, a sender
     * phone that fails RegexUtil.isPhoneNumber, or a missing sender name while message receipt is
     * on. Only after all of these checks pass is the create request sent.
     */
    private void submitOrder() {
        if (postCards == null || postCards.size() == 0) {
            return;
        }
        Address address = addressPresenter.getAddress();
        if (address == null) {
            ToastTool.showToast(DeviceTool.getStringById(R.string.mj_postcard_address_error));
            return;
        }
        String sendPhone = sendInfoPresenter.getSendPhoneText();
        if (!TextUtils.isEmpty(sendPhone)) {
            // A phone that starts with "86" has those two characters removed before the check, and
            // the shortened value is what gets sent. An empty phone skips validation and is sent
            // as it is.
            if (sendPhone.startsWith("86")) {
                sendPhone = sendPhone.substring(2, sendPhone.length());
                if (!RegexUtil.isPhoneNumber(sendPhone)) {
                    ToastTool.showToast(R.string.mj_postcard_please_to_write_right_phone);
                    return;
                }
            } else {
                if (!RegexUtil.isPhoneNumber(sendPhone)) {
                    ToastTool.showToast(R.string.mj_postcard_please_to_write_right_phone);
                    return;
                }
            }
        }
        String sendName = sendInfoPresenter.getSendNameText();
        int receiveMessageFlag = sendInfoPresenter.getReceiveMessageFlag();
        // A sender name is required only when the receive-message flag is 1; focus moves to the
        // edit text so the user can fill it in.
        if (receiveMessageFlag == 1 && TextUtils.isEmpty(sendName)) {
            ToastTool.showToast(R.string.mj_postcard_please_write_send_name);
            sendInfoPresenter.requestEditTextFocus();
            return;
        }
        CreateOrderRequest.CreateOrderParam param = new CreateOrderRequest.CreateOrderParam();
        param.pay_type = payType == 0 ? 0 : 1;
        // On the first submission the whole order is sent: receiver from the address, sender
        // fields, coupons, shipping type, member discount and one JSON object per postcard.
        if (orderInfo == null) {
            param.receive_name = address.receive_name;
            param.receive_city_name = address.receive_city_name;
            param.receive_mobile = address.receive_mobile;
            param.receive_address = address.receive_address;
            param.send_mobile = sendPhone;
            param.send_name = sendName;
            param.receive_msg_flag = receiveMessageFlag;
            param.coupon_ids = couponPresenter.getCouponIds();
            // The fee matches the bottom price shown by updatePriceViews, which is the payable fee
            // plus the membership purchase price; for example, a payable fee of 1500 plus
            // membership 600 sends 2100.
            param.order_fee = getPayableFee() + memberPresenter.getBuyMemberPrice();
            param.ship_type_id = expressPresenter.getExpressShipId();
            param.member_discount_fee = memberPresenter.getMemberFreePrice(); // 会员省名片钱
            param.is_open_member = memberPresenter.getBuyMemberPrice() > 0 ? 1 : 0; // 是否开会员
            // Postcards become JSON objects with fixed server keys, added in list order.
            int size = postCards.size();
            JsonArray array = new JsonArray();
            for (int i = 0; i < size; i++) {
                PostCardItem item = postCards.get(i);
                JsonObject object = new JsonObject();
                object.addProperty("postcard_receive_name", item.receive_name);
                object.addProperty("postcard_send_name", item.send_name);
                object.addProperty("post_mark", item.post_mark);
                object.addProperty("postcard_content", item.content);
                object.addProperty("postcard_template", item.postcard_template_type);
                object.addProperty("postmark_id", item.postmark_id);
                object.addProperty("postcard_front_url", item.postcard_front_url);
                array.add(object);
            }
            param.postcard_list = array;
        } else {
            // Once an order exists, a repeated confirm sends only the order number, the current
            // fee and the membership flag along with pay_type, so the existing order is reused
            // instead of creating another.
            param.order_no = orderInfo.order_no;
            param.order_fee = getPayableFee() + memberPresenter.getBuyMemberPrice();
            param.is_open_member = memberPresenter.getBuyMemberPrice() > 0 ? 1 : 0; // 是否开会员
        }
        // This guard is checked after validation, so input that fails a check never sets
        // isSubmitting.
        if (!isSubmitting) {
            isSubmitting = true;
            payPresenter.createOrder(param);
            loadingDelegate.showLoading(DeviceTool.getStringById(R.string.mj_postcard_creating_order));
        }
    }

    // 获取商品总价格
    private int getProductTotalPrice() {
        // 数量*单个价格
        return PostCardPrefer.getInstance().getPostcardTotalFee() * productPresenter.getPostcardCount();
    }

    // 获取底部已经减少的优惠
    private String getFreePriceText() {
        // Example: a coupon of 2000 against a goods total of 1500 counts only 1500; adding free
        // shipping of 1000 and a member discount of 0 gives 2500, which is then formatted as text.
        int couponFeePrice = couponPresenter.getCouponFeePrice();
        int expressFreePrice = expressPresenter.getExpressFreePrice(productPresenter.getPostcardCount());
        // 所有优惠的钱 = 优惠券 + 免运费 + 会员优惠
        // 优惠券不能超过自身商品金额
        int count = Math.min(couponFeePrice, getProductTotalPrice()) + expressFreePrice + memberPresenter.getMemberFreePrice();
        return GlobalUtils.priceToDecimalString(count, 2);
    }

    // 应付款总金额
    private int getPayableFee() {
        int expensePrice = expressPresenter.getExpressPrice();  // 运费
        // 免邮费
        int expressFreePrice = expressPresenter.getExpressFreePrice(productPresenter.getPostcardCount());
        // 优惠券
        int couponPrice = Math.min(couponPresenter.getCouponFeePrice(), getProductTotalPrice());
        // 应付款总金额 = 商品总价 + 运费 - 免运费 - 优惠券 - 会员减免
        int orderFee = getProductTotalPrice() + expensePrice - expressFreePrice - couponPrice - memberPresenter.getMemberFreePrice();
        // The result is clamped so discounts never make it negative. Example: goods 1500 +
        // shipping 1000 − free shipping 1000 − coupon capped at 1500 − member 0 = 0; a larger
        // member discount would give a negative value, which becomes 0.
        return Math.max(0, orderFee);
    }

    /**
     * Expects a non-null shipType; the detail line joins ship_desc, postage_desc and the formatted
     * postage fee with full-width commas.
     */
    private void showExpressInfo(ShipTypeListResult.ShipType shipType) {
        postageText.setText(shipType.ship_company);
        String postageString = GlobalUtils.priceToDecimalString(shipType.postage_fee, 2);// 运费
        String fromDetail = shipType.ship_desc;
        String powder = shipType.postage_desc;
        String f = DeviceTool.getStringById(R.string.mj_postcard_express_fee, postageString);
        expressText.setText(fromDetail + "，" + powder + "，" + f);
    }

    /**
     * 刷新所有价格
     */
    private void updatePriceViews() {
        // Called after every change to shipping, coupons, membership or coupon results.
        // totalPriceText shows the payable fee, while priceText at the bottom adds the membership
        // purchase price, matching the order_fee sent in submitOrder.
        expensePriceText.setText("￥" + GlobalUtils.priceToDecimalString(expressPresenter.getExpressPrice(), 2));
        int postCount = productPresenter.getPostcardCount();
        int totalPrice = getPayableFee();
        totalPriceText.setText("￥" + GlobalUtils.priceToDecimalString(totalPrice, 2));
        int payOrderPrice = totalPrice + memberPresenter.getBuyMemberPrice();
        priceText.setText("￥" + GlobalUtils.priceToDecimalString(payOrderPrice, 2));
        String freePriceText = getFreePriceText();
        alreadyFreePriceText.setText(DeviceTool.getStringById(R.string.mj_postcard_already_free_price, freePriceText));
        int expressFreePrice = expressPresenter.getExpressFreePrice(postCount);
        // Each discount row is hidden when its amount is zero, so only discounts that apply are
        // listed.
        if (expressFreePrice == 0) {
            expressFreeView.setVisibility(View.GONE);
        } else {
            expressFreeView.setVisibility(View.VISIBLE);
            expressFreeText.setText("-￥" + GlobalUtils.priceToDecimalString(expressFreePrice, 2));
        }
        int couponFeePrice = couponPresenter.getCouponFeePrice();
        if (couponFeePrice == 0) {
            couponFreeView.setVisibility(View.GONE);
        } else {
            couponFreeView.setVisibility(View.VISIBLE);
            couponPriceText.setText("-￥" + GlobalUtils.priceToDecimalString(couponFeePrice, 2));
        }
        int memberFreePrice = memberPresenter.getMemberFreePrice();
        // The VIP discount row and the divider line are never shown together: the divider appears
        // only when there is no member discount.
        if (memberFreePrice > 0) {
            vipFreeView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);
            vipFreePriceText.setText("-￥" + GlobalUtils.priceToDecimalString(memberFreePrice, 2));
        } else {
            vipFreeView.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
        }
        int buyMemberPrice = memberPresenter.getBuyMemberPrice();
        // The note that the total includes a membership fee is shown only when a membership is
        // being bought.
        if (buyMemberPrice > 0) {
            containsMemberPriceText.setVisibility(View.VISIBLE);
            String stringById = DeviceTool.getStringById(R.string.mj_postcard_contains_member_price, GlobalUtils.priceToDecimalString(buyMemberPrice, 2));
            containsMemberPriceText.setText(stringById);
        } else {
            containsMemberPriceText.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新用户信息
     **/
    private void refreshUserInfo() {
        // Fetches the user's info on the IO thread with a blocking request that uses the stored
        // access token, converts it and saves it to the local user database.
        new MJAsyncTask<Void, Void, UserInfo>(ThreadPriority.NORMAL) {
            @Override
            protected UserInfo doInBackground(Void... params) {
                UserInfoEntity userInfoEntity = new GetInfoRequest(1, "", new ProcessPrefer().getAccessToken()).executeSync();
                UserInfo userInfo = AccountUtils.warpUserInfoForDB(userInfoEntity);
                UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext()).saveUserInfo(userInfo);
                return userInfo;
            }
        }.execute(ThreadType.IO_THREAD);
    }

    /**
     * 弹框提示
     */
    private void showCancelOrderDialog() {
        // The positive button opens the index screen class passed in the intent extra, or
        // PostCardIndexActivity when that extra is missing.
        String title = DeviceTool.getStringById(R.string.mj_postcard_sure_to_cancel_order);
        new MJDialogDefaultControl.Builder(this).content("\n" + title + "\n")
            .negativeText(DeviceTool.getStringById(R.string.mj_postcard_cancel))
            .canceledOnTouchOutside(true)
            .positiveText(DeviceTool.getStringById(R.string.mj_postcard_submit))
            .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                    dialog.dismiss();
                    Class clazz = PostCardIndexActivity.class;
                    if (getIntent() != null) {
                        Serializable extra = getIntent().getSerializableExtra(EXTRA_DATA_INDEXACTIVITY_CLASS);
                        if (extra != null) {
                            clazz = (Class) extra;
                        }
                    }
                    startActivity(new Intent(OrderConfirmActivity.this, clazz));
                }
            })
            .show();
    }

    private void initArgs() {
        Intent intent = getIntent();
        // Without an intent, postCards stays null; initEvent then shows a count of zero, and
        // submitOrder returns without doing anything.
        if (intent == null) {
            return;
        }
        postCards = intent.getParcelableArrayListExtra(EXTRA_DATA_POSTCARD_LIST);
    }

    private void initEvent() {
        // The header count and the goods price come from the intent list size and the unit fee.
        int postCardCount = postCards == null ? 0 : postCards.size();
        totalPriceTitleText.setText(DeviceTool.getStringById(R.string.mj_postcard_total_price_title, postCardCount));
        int postcardTotalFee = PostCardPrefer.getInstance().getPostcardTotalFee();
        productPriceText.setText("￥" + GlobalUtils.priceToDecimalString(postcardTotalFee * postCardCount, 2));
        titleBar.setTitleText(R.string.mj_postercard_order_edit);
        titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
            @Override
            public void onClick(View view) {
                showCancelOrderDialog();
            }
        });
        // This address-manager action starts hidden and appears only when the address presenter
        // reports an address through hasOrderAddress(true).
        titleBar.addAction(new MJTitleBar.ActionText(R.string.mj_postercard_order_address_manager) {
            @Override
            public void performAction(View view) {
                if (orderInfo != null) {
                    ToastTool.showToast(R.string.mj_postcard_no_can_modification_order);
                    return;
                }
                Intent intent = new Intent(OrderConfirmActivity.this, AddressManagerActivity.class);
                long addressId = addressPresenter.getSelectAddressId();
                intent.putExtra("key_select_id", addressId);
                OrderConfirmActivity.this.startActivityForResult(intent, REQUEST_CODE_LOGIN);
                EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDEREDIT_LOCATION_CK);
            }
        });
        titleBar.hideRightLayout();
        confirmText.setOnClickListener(this);
        findViewById(R.id.fl_select_pay_type).setOnClickListener(this);
        // loadingDelegate is created here, so any callback that shows or hides loading relies on
        // initEvent having already run.
        loadingDelegate = new LoadingViewDelegate(this);
        expressView.setOnClickListener(this);
    }

    /**
     * Looks up the views; it must run before initEvent and the presenter setup in onCreate, which
     * use these fields.
     */
    private void initView() {
        rootView = findViewById(R.id.v_root);
        titleBar = findViewById(R.id.title_layout);
        addressStub = findViewById(R.id.vs_address);
        priceText = findViewById(R.id.tv_price);
        confirmText = findViewById(R.id.tv_confirm);
        payTypeText = findViewById(R.id.tv_pay_type);
        scrollView = findViewById(R.id.view_scroll);
        postageText = findViewById(R.id.tv_postage);
        expressText = findViewById(R.id.tv_express);
        bottomAddressText = findViewById(R.id.tv_bottom_address);
        expressView = findViewById(R.id.view_express);
        expensePriceText = findViewById(R.id.tv_expense_price);
        expressFreeText = findViewById(R.id.tv_express_price_free);
        couponPriceText = findViewById(R.id.tv_coupon_price);
        totalPriceText = findViewById(R.id.tv_total_price);
        alreadyFreePriceText = findViewById(R.id.tv_already_free_price);
        totalPriceTitleText = findViewById(R.id.tv_total_price_title);
        expressFreeView = findViewById(R.id.view_express_free);
        couponFreeView = findViewById(R.id.view_coupon_free);

        productPriceText = findViewById(R.id.tv_product_price);
        containsMemberPriceText = findViewById(R.id.tv_contains_member_price);
        vipFreePriceText = findViewById(R.id.tv_vip_free_price);
        vipFreeView = findViewById(R.id.view_vip_free);
        lineView = findViewById(R.id.v_line);
    }

    @Override
    public void createOrderFailed(final String error) {
        loadingDelegate.hideLoading();
        isSubmitting = false;
        if (TextUtils.isEmpty(error)) {
            if (DeviceTool.isConnected()) ToastTool.showToast(DeviceTool.getStringById(R.string.mj_postcard_server_error));
            else ToastTool.showToast(DeviceTool.getStringById(R.string.mj_postcard_check_net));
        } else {
            ToastTool.showToast(error);
        }
    }

    @Override
    public void createOrderShowFailTip(String tip) {
        isSubmitting = false;
        if (null != loadingDelegate) {
            loadingDelegate.hideLoading();
        }
        if (!TextUtils.isEmpty(tip)) {
            ToastTool.showToast(tip);
        }
    }

    @Override
    public void createOrderSuccess(@NonNull PosterCardOrderInfoResult.PosterCardOrderInfo orderInfo, int payType, long payMoneySum) {
        loadingDelegate.hideLoading();
        this.orderInfo = orderInfo;
        isSubmitting = false;
        sendInfoPresenter.removeEditTextFocusAndSetClickListener();
        addressPresenter.removeEditTextFocusAndSetClickListener();
        if (payMoneySum > 0) {
            payPresenter.payMoney(this, orderInfo, payType);
            confirmText.setText(DeviceTool.getStringById(R.string.mj_postcard_go_pay));
        } else {
            payMoneySuccess();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            couponPresenter.onActivityResult(requestCode, resultCode, data);   // 优惠券数据返回
            updatePriceViews();
        } else {
            addressPresenter.onActivityResult(requestCode, resultCode, data);        // 请求地址数据返回
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when Utils.canClick(500) returns false.
        if (!Utils.canClick(500)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            // A user who is not logged in is sent to login, and must tap confirm again after
            // returning.
            if (!AccountProvider.getInstance().isLogin()) {
                AccountProvider.getInstance().openLoginActivityForResult(this, REQUEST_CODE_LOGIN);
                return;
            }
            if (addressPresenter.checkAddress()) {
                submitOrder();
                EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDEREDIT_PAY_CK);
            }

        } else if (id == R.id.fl_select_pay_type) {
            payPresenter.showSelectDialog(this, payType);
        } else if (id == R.id.view_express) {
            if (orderInfo != null) {
                ToastTool.showToast(R.string.mj_postcard_no_can_modification_order);
                return;
            }
            // A ship-type list that is already loaded is shown directly; otherwise a loading view
            // is shown and the list is requested, and the dialog opens from
            // onSelectExpressSuccess.
            if (expressPresenter.hasShipTypeListData()) {
                expressPresenter.showSelectExpressDialog(this);
            } else {
                loadingDelegate.showLoading(DeviceTool.getStringById(R.string.loading));
                expressPresenter.getShipTypeList(1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjpostcard_activity_order_confirm);
        payPresenter = new OrderPayPresenter(this);
        addressPresenter = new OrderConfirmAddressPresenter(this, addressCallback);
        productPresenter = new OrderConfirmProductPresenter(this, null);
        expressPresenter = new OrderConfirmExpressPresenter(expressCallback);
        sendInfoPresenter = new OrderConfirmSendInfoPresenter(sendInfoCallback);
        couponPresenter = new OrderConfirmCouponPresenter(this, couponCallback);
        memberPresenter = new OrderConfirmMemberPresenter(memberCallback);
        initArgs();
        initView();
        initEvent();
        addressPresenter.initAddressView(addressStub, scrollView);
        productPresenter.initView(rootView);
        productPresenter.initData(postCards);
        productPresenter.initEvent(postCards);
        sendInfoPresenter.initView(rootView);
        memberPresenter.initView(rootView);
        couponPresenter.initView(rootView);
        couponPresenter.getCanUseCoupon();
        expressPresenter.getShipTypeList(0);
        EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_ORDEREDIT_PAGE_SW);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and shows the cancel confirmation instead of leaving the
        // screen directly.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showCancelOrderDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != sendInfoPresenter) {
            sendInfoPresenter.sendPhoneFilter_86(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != sendInfoPresenter) {
            sendInfoPresenter.sendPhoneFilter_86();
        }
    }

    @Override
    public void payMoneyFailed() {
        Intent intent = new Intent(this, OrderListActivity.class);
        intent.putExtra("key_position", 1);
        Class clazz = PostCardIndexActivity.class;
        if (getIntent() != null) {
            Serializable extra = getIntent().getSerializableExtra(EXTRA_DATA_INDEXACTIVITY_CLASS);
            if (extra != null) {
                clazz = (Class) extra;
            }

        }
        startActivity(new Intent(this, clazz));
        startActivity(intent);
    }

    @Override
    public void payMoneySuccess() {
        if (titleBar != null) {
            if (memberPresenter.buyMember()) {
                refreshUserInfo();
            }
            if (null != loadingDelegate) {
                loadingDelegate.showLoading(DeviceTool.getStringById(R.string.mj_postcard_pay_success_and_jump_to_pay_success_page));
            }
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != loadingDelegate) {
                        loadingDelegate.hideLoading();
                    }
                    Intent intent = new Intent(OrderConfirmActivity.this, PostCardSuccessActivity.class);
                    if (getIntent() != null) {
                        intent.putExtra(EXTRA_DATA_INDEXACTIVITY_CLASS, getIntent().getSerializableExtra(EXTRA_DATA_INDEXACTIVITY_CLASS));
                    }
                    intent.putExtra("extra_data_order_no", orderInfo.order_no);
                    intent.putExtra("extra_data_front_url", postCards.get(0).frontUri.toString());
                    startActivity(intent);
                    finish();
                }
            }, 800);
        }
    }

    @Override
    public void selectedPayType(int type) {
        payType = type;
        payTypeText.setText(type == 0 ? R.string.mj_postcard_pay_wx : R.string.mj_postcard_pay_ali);
        Drawable drawableLeft = DeviceTool.getDrawableByID(type == 0 ? R.drawable.mjpostcard_ic_wechat : R.drawable.mjpostcard_ic_order_ali);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        payTypeText.setCompoundDrawables(drawableLeft, null, null, null);
    }
}
