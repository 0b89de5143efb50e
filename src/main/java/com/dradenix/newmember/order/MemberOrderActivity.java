/*
 * Runs the membership purchase screen. onCreate reads the launch source, binds views, wires
 * listeners, creates the info and pay presenters and starts loading prices and privileges. Price
 * results come back through callbacks that build the price list and fill the total, gift-day and
 * credit texts; the family toggle switches those texts between a goods item's base price and its
 * family variant. The pay button asks the pay presenter to create an order, and its success
 * callback starts payment on the channel held in payWx. Payment results go to statistics, and a
 * success opens the success screen; login events and a successful redeem code refresh the header
 * and reload both lists.
 */
package com.dradenix.newmember.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.member.entity.InitOrderResult;
import com.dradenix.http.member.entity.PricesResult;
import com.dradenix.http.member.entity.RightListResult;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.member.MemberExCodeActivity;
import com.dradenix.member.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.newmember.order.adapter.PricesAdapter;
import com.dradenix.newmember.order.adapter.PrivilegeAdapter;
import com.dradenix.newmember.order.presenter.OrderInfoPresenter;
import com.dradenix.newmember.order.presenter.OrderPayPresenter;
import com.dradenix.newmember.privilege.ui.PrivilegeActivity;
import com.dradenix.router.MJRouter;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(path = "member/order")
public class MemberOrderActivity extends MJActivity implements View.OnClickListener, OrderInfoPresenter.OrderPricesPresenterCallBack,
        OrderPayPresenter.OrderPayPresenterCallBack, PricesAdapter.PricesAdapterCallBack {

    /**
     * 会员开通完成之后返回到的Activity界面
     */
    public static final String EXTRA_DATA_INDEXACTIVITY_CLASS = "extra_data_indexactivity_class";
    /**
     * Request code for the redeem-code screen; onActivityResult matches it so that only a result
     * from that screen triggers a refresh.
     */
    public static final int REQUEST_CODE_EX_CODE = 0x01;
    /**
     * Selected payment channel: true for the wx layout, false for the ali layout. It is passed to
     * both createOrder and payMoney and is reported as 1 or 0 in the join-now click event.
     */
    private boolean payWx = true;
    /**
     * Launch source from the "source" extra. It stays -1 when the extra or the intent is missing,
     * and is forwarded to statistics, the privilege screen, the privilege adapter and the success
     * screen.
     */
    private int source = -1;

    private MJMultipleStatusLayout statusLayout;
    private FaceImageView faceImage;
    private TextView nameText;
    private TextView signText;
    private RecyclerView goodsList;
    private RecyclerView privilegeList;
    private ImageView wxCheck;
    private ImageView aliCheck;
    private View wxPayLayout;
    private View aliPayLayout;
    private View payButton;
    private View serviceLayout1;
    private View serviceLayout2;
    private TextView morePrivilegeText;
    private TextView priceTotalText;
    private TextView creditText;
    private TextView giftDayText;
    private PricesAdapter pricesAdapter;
    private View familyMemberCheck;
    private View familyMemberDescLayout;
    private TextView familyMemberCheckText;
    private TextView familyMemberDescText;
    private View familyMemberIcon;

    private OrderPayPresenter orderPayPresenter;
    private OrderInfoPresenter orderInfoPresenter;
    private MJTitleBar titleBar;

    /**
     * Fills the name, avatar and status line from the current account. With no user info, the name
     * shows a guest label and both name and avatar become login triggers through onClick. The
     * status line takes the first case that matches: active VIP shows the expiry date, expired VIP
     * shows days since expiry, then a logged-in non-member, then a logged-out user.
     */
    private void refreshUserInfo() {
        UserInfo userInfo = AccountProvider.getInstance().getCurrentUserInfo();
        if (userInfo == null) {
            nameText.setText("游客");
            nameText.setOnClickListener(this);
            faceImage.setOnClickListener(this);
        } else {
            nameText.setText(userInfo.nick);
            faceImage.showVip(userInfo.isVip());
            ImageUtils.loadHeaderImage(this, userInfo.face, faceImage, R.drawable.default_user_face_vip);
        }
        if (AccountProvider.getInstance().getIsVip()) {
            try {
                // A null user gives an expiry of 0. A non-numeric expire_time throws, the empty
                // catch swallows it, and the status line keeps its previous text.
                long expireTime = userInfo == null ? 0 : Long.parseLong(userInfo.expire_time);
                String timeText = DateFormatTool.format(expireTime, "yyyy.MM.dd");
                signText.setText(timeText + "到期，续买后有效期将顺延");
            } catch (Exception ignore) {
            }
        } else if (MemberUtils.isVipExpiration()) {
            // attach_time is turned into a day count by ms2Day; a null user shows 0 days.
            int time = userInfo == null ? 0 : MemberUtils.ms2Day(userInfo.attach_time);
            signText.setText("您的墨卡会员已过期" + time + "天");
        } else if (AccountProvider.getInstance().isLogin()) {
            // 非会员
            signText.setText("您还不是墨卡会员");
        } else {
            // 未登录
            signText.setText("请登录后开通墨卡会员");
        }

    }

    /**
     * Reports a failed or cancelled payment with the selected goods id, or with an empty id when
     * there is no adapter or no current price.
     */
    private void reportPayFall() {
        String goodId = "";
        if (null != pricesAdapter) {
            PricesResult.MemberPrice price = pricesAdapter.getCurrentPrice();
            if (null != price) {
                goodId = String.valueOf(price.goods_id);
            }
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_BUY_FALL_SW, goodId);
    }

    /**
     * Prices arrive as integers and are formatted by priceToDecimalString. A giftTime of 0 hides
     * the gift label, and a null or empty description hides the credit text, so stale values from
     * an earlier price never stay visible.
     */
    private void updatePriceInfo(int sellPrice, int giftTime, String description) {
        String priceText = MemberUtils.priceToDecimalString(sellPrice);
        priceTotalText.setText("总计：￥" + priceText);
        if (giftTime == 0) {
            giftDayText.setVisibility(View.GONE);
        } else {
            giftDayText.setText("赠" + giftTime + "天");
            giftDayText.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(description)) {
            creditText.setVisibility(View.GONE);
        } else {
            creditText.setText(description);
            creditText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs first in onCreate, so source is set before any later callback reports it. It also logs
     * the page view with the current vip status; with no intent, both are skipped and source stays
     * -1.
     */
    private void initArgs() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        source = intent.getIntExtra("source", -1);
        int vipStatus = MemberUtils.getVipStatus();
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_BUY_PAGE_SW, String.valueOf(vipStatus), source);
    }

    /**
     * Needs initView to have run, because it touches wxCheck and aliCheck. The presenters are
     * created before loadData calls them. The payment choice always starts on the wx channel.
     */
    private void initData() {
        orderInfoPresenter = new OrderInfoPresenter(this);
        orderPayPresenter = new OrderPayPresenter(this);
        payWx = true;
        wxCheck.setImageResource(R.drawable.member_pay_selected);
        aliCheck.setImageResource(R.drawable.member_pay_unselected);

        loadData();
    }

    /**
     * The title bar action opens the redeem screen for a result. The retry button on the status
     * layout calls loadData again.
     */
    private void initEvent() {
        titleBar.setTitleText("开通墨卡会员");
        titleBar.addAction(new MJTitleBar.ActionText("兑换") {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(view.getContext(), MemberExCodeActivity.class);
                MemberOrderActivity.this.startActivityForResult(intent, REQUEST_CODE_EX_CODE);
            }
        });

        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        morePrivilegeText.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        serviceLayout1.setOnClickListener(this);
        serviceLayout2.setOnClickListener(this);
        payButton.setOnClickListener(this);
        familyMemberCheckText.setOnClickListener(this);
        familyMemberIcon.setOnClickListener(this);
    }

    /**
     * Binds every view field; initEvent, initData and the callbacks dereference these, so it must
     * run before them.
     */
    private void initView() {
        titleBar = findViewById(R.id.title_layout);
        statusLayout = findViewById(R.id.view_status_layout);
        faceImage = findViewById(R.id.iv_face);
        nameText = findViewById(R.id.tv_name);
        signText = findViewById(R.id.tv_sign);
        goodsList = findViewById(R.id.rv_member_goods);
        wxPayLayout = findViewById(R.id.viewPayWx);
        wxCheck = findViewById(R.id.pay_wx_check);
        aliPayLayout = findViewById(R.id.pay_ali_layout);
        aliCheck = findViewById(R.id.pay_ali_check);
        morePrivilegeText = findViewById(R.id.tv_more_privilege);
        privilegeList = findViewById(R.id.rv_privilege);
        serviceLayout1 = findViewById(R.id.service_layout_1);
        serviceLayout2 = findViewById(R.id.service_layout_2);
        payButton = findViewById(R.id.pay_btn);
        creditText = findViewById(R.id.tv_credit);
        giftDayText = findViewById(R.id.tv_gift_day);
        priceTotalText = findViewById(R.id.price_total);
        familyMemberCheck = findViewById(R.id.cb_check_family_member);
        familyMemberDescLayout = findViewById(R.id.ll_family_member_desc);
        familyMemberCheckText = findViewById(R.id.tv_check_family_member);
        familyMemberDescText = findViewById(R.id.tv_family_member_desc);
        familyMemberIcon = findViewById(R.id.iv_family_member);
    }

    /**
     * Shows the loading view, then requests both lists. Only the price callbacks change the status
     * layout: success shows the content and failure shows an error or no-network view.
     */
    private void loadData() {
        statusLayout.showLoadingView();
        orderInfoPresenter.loadPrices();
        orderInfoPresenter.loadPrivilege();
    }

    @Override
    public void createOrderFailed() {
        // An order-creation failure is reported with status "0", the same status as a payment
        // failure.
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG.BUY_VIP, MemberUtils.convertSource(source), "0", source);
    }

    @Override
    public void createOrderSuccess(InitOrderResult.OrderInfo info) {
        // Payment starts only after the order exists, using the channel held in payWx when this
        // callback runs.
        orderPayPresenter.payMoney(this, payWx, info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        refreshUserInfo();
        // 刷新价格和特权列表
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores any result that is not RESULT_OK or that comes from a different request code.
        if (requestCode == REQUEST_CODE_EX_CODE && resultCode == Activity.RESULT_OK) {
            // 兑换码兑换成功 刷新用户信息
            refreshUserInfo();
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that Utils.canClick rejects are dropped before any branch runs.
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        // The two payment layouts are mutually exclusive: each sets payWx and swaps the two check
        // icons.
        if (id == R.id.viewPayWx) {
            payWx = true;
            wxCheck.setImageResource(R.drawable.member_pay_selected);
            aliCheck.setImageResource(R.drawable.member_pay_unselected);
        } else if (id == R.id.pay_ali_layout) {
            payWx = false;
            wxCheck.setImageResource(R.drawable.member_pay_unselected);
            aliCheck.setImageResource(R.drawable.member_pay_selected);
        } else if (id == R.id.iv_face || id == R.id.tv_name) {
            if (!AccountProvider.getInstance().isLogin()) {
                // Opens login with source code 17 only when logged out; a logged-in tap on the
                // avatar or name does nothing.
                AccountProvider.getInstance().loginWithSource(v.getContext(), 17);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_BUY_LOGIN_CK);
            }
        } else if (id == R.id.tv_more_privilege) {
            PrivilegeActivity.startPrivilegeActivity(v.getContext(), source);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_BUY_ALLPRIVILAGES_CK);
        } else if (id == R.id.service_layout_1) {
            MJRouter.getInstance().build("web/activity")
                    .withString("title", getString(R.string.member_url))
                    .withString("target_url", "https://promo.weather-app.example/app_webview/vip/service_agmnt.html")
                    .start();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_BUY_AGREEMENT_CK, "1");
        } else if (id == R.id.service_layout_2) {
            MJRouter.getInstance().build("member/questions").start();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_BUY_AGREEMENT_CK, "3");
        } else if (id == R.id.pay_btn) {
            // A logged-out tap opens login with code 16 instead. An order is created only when an
            // adapter with a current price exists, and the family flag needs both family goods
            // info and a selected icon.
            if (AccountProvider.getInstance().isLogin()) {
                if (null != pricesAdapter && null != pricesAdapter.getCurrentPrice()) {
                    PricesResult.MemberPrice memberPrice = pricesAdapter.getCurrentPrice();
                    boolean selectFamily = memberPrice.family_goods_info != null && familyMemberIcon.isSelected();
                    orderPayPresenter.createOrder(payWx, memberPrice, selectFamily);
                }
            } else {
                AccountProvider.getInstance().loginWithSource(v.getContext(), 16);
            }
            // The join-now click is reported in every case, even without login or a price, and
            // then goodId stays empty.
            String goodId = "";
            if (pricesAdapter != null && pricesAdapter.getCurrentPrice() != null) {
                goodId += pricesAdapter.getCurrentPrice().goods_id;
            }
            EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_BUY_JOINNOW_CK, goodId, MemberUtils.getVipStatus(), payWx ? 1 : 0, source);
        } else if (id == R.id.iv_family_member || id == R.id.tv_check_family_member) { //勾选家庭会员
            // Flips the icon's selection, then shows either the family price or the base price for
            // the current goods. For example, a family gift_cycle_value of 0 hides the gift label
            // even if the base price had gift days.
            familyMemberIcon.setSelected(!familyMemberIcon.isSelected());
            PricesResult.MemberPrice memberPrice = pricesAdapter.getCurrentPrice();
            if (familyMemberIcon.isSelected()) {  //勾选
                familyMemberDescLayout.setVisibility(View.VISIBLE);
                PricesResult.FamilyGoods familyGoods = memberPrice.family_goods_info;
                updatePriceInfo(familyGoods.sell_price, familyGoods.gift_cycle_value, familyGoods.gift_inkrity_desc);
            } else {  //取消勾选
                familyMemberDescLayout.setVisibility(View.GONE);
                updatePriceInfo(memberPrice.sell_price, memberPrice.gift_cycle_value, memberPrice.gift_inkrity_desc);
            }
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initArgs sets source, initView binds views, initEvent wires listeners,
        // and initData creates the presenters and loads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_order);
        initArgs();
        initView();
        initEvent();
        initData();


    }

    /**
     * Called directly by onPricesLoadSuccess for the first goods item and by the adapter callback
     * on later selections. The family selection persists across goods changes, so a newly picked
     * item with family info shows its family price right away. Without family info, the check and
     * description are hidden and the base price is shown.
     */
    @Override
    public void onPriceChange(@NonNull PricesResult.MemberPrice memberPrice) {
        if (memberPrice.family_goods_info != null) { //家庭会员信息显示
            familyMemberCheck.setVisibility(View.VISIBLE);
            familyMemberCheckText.setText(memberPrice.family_goods_info.upgrade_family_desc);
            familyMemberDescText.setText(memberPrice.family_goods_info.family_member_desc);
            if (familyMemberIcon.isSelected()) {  // 展示家庭会员文案
                familyMemberDescLayout.setVisibility(View.VISIBLE);
                PricesResult.FamilyGoods familyGoods = memberPrice.family_goods_info;
                updatePriceInfo(familyGoods.sell_price, familyGoods.gift_cycle_value, familyGoods.gift_inkrity_desc);
            } else {
                familyMemberDescLayout.setVisibility(View.GONE);
                updatePriceInfo(memberPrice.sell_price, memberPrice.gift_cycle_value, memberPrice.gift_inkrity_desc);
            }
        } else {
            familyMemberCheck.setVisibility(View.GONE);
            familyMemberDescLayout.setVisibility(View.GONE);
            updatePriceInfo(memberPrice.sell_price, memberPrice.gift_cycle_value, memberPrice.gift_inkrity_desc);
        }
    }

    @Override
    public void onPricesLoadFailed() {
        // Connectivity decides whether a failed load shows the error view or the no-network view.
        if (DeviceTool.isConnected()) {
            statusLayout.showErrorView();
        } else {
            statusLayout.showNoNetworkView();
        }
    }

    @Override
    public void onPricesLoadSuccess(List<PricesResult.MemberPrice> memberPrices) {
        statusLayout.showContentView();
        pricesAdapter = new PricesAdapter();
        pricesAdapter.setData(memberPrices);
        if (null != memberPrices && memberPrices.size() > 0) {
            pricesAdapter.setCurrentData(memberPrices.get(0));
            onPriceChange(memberPrices.get(0));
        }
        pricesAdapter.setCallback(this);
        goodsList.setAdapter(pricesAdapter);
    }

    @Override
    public void onPrivilegeLoadSuccess(List<RightListResult.Item> items) {
        // Each load replaces the privilege list with a new adapter that carries source.
        privilegeList.setAdapter(new PrivilegeAdapter(items, source));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the login screen.
        refreshUserInfo();
    }

    @Override
    public void payMoneyCancel() {
        // A cancellation is reported as status "-1", after the shared fall event.
        reportPayFall();
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG.BUY_VIP, MemberUtils.convertSource(source), "-1", source);
    }

    @Override
    public void payMoneyFailed() {
        // A payment failure is reported as status "0", after the shared fall event.
        reportPayFall();
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG.BUY_VIP, MemberUtils.convertSource(source), "0", source);
    }

    @Override
    public void payMoneySuccess() {
        // The purchase status "1" is reported immediately. After 300 ms, the runnable opens the
        // success screen with the current price, the family flag (only when family info exists and
        // the icon is selected), the forwarded return class and source, then finishes this screen.
        if (goodsList == null) {
            return;
        }
        goodsList.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == pricesAdapter) {
                    return;
                }
                Intent intent = new Intent(MemberOrderActivity.this, MemberSuccessActivity.class);
                PricesResult.MemberPrice memberPrice = pricesAdapter.getCurrentPrice();
                intent.putExtra(MemberSuccessActivity.EXTRA_DATA_GOOD_PRICE, memberPrice);
                if (memberPrice.family_goods_info != null && familyMemberIcon.isSelected()) { //同时购买了家庭会员
                    intent.putExtra(MemberSuccessActivity.EXTRA_DATA_GOOD_PRICE_SELECT_FAMILY, true);
                }
                if (getIntent() != null) { // 完成后需要跳转到的Activity
                    intent.putExtra(EXTRA_DATA_INDEXACTIVITY_CLASS, getIntent().getSerializableExtra(EXTRA_DATA_INDEXACTIVITY_CLASS));
                }
                intent.putExtra("source", source);
                startActivity(intent);
                finish();
            }
        }, 300);
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG.BUY_VIP, MemberUtils.convertSource(source), "1", source);
    }
}
