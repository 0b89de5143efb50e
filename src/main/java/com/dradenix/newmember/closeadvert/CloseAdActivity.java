/*
 * Sells ad removal. loadData shows prices and a selectable list of goods, onClick picks a payment
 * type, a good or the member route, and buy creates an order whose signature is passed to
 * MJPayManage. Payment results return through the MJPayListener methods; success refreshes account
 * info and posts BuyCloseAdSuccessEvent. Both that event and a return from the member screen end
 * in openSuccessIfFreeAd, which opens the success page and finishes only when the account is
 * logged in and free of ads. Otherwise the screen stays open.
 */
package com.dradenix.newmember.closeadvert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.base.MJActivity;
import com.dradenix.http.member.AdFreeCreateOrderRequest;
import com.dradenix.http.member.AdFreeHomeRequest;
import com.dradenix.http.member.AdFreeListRequest;
import com.dradenix.http.member.entity.AdFreeCreateOrderResult;
import com.dradenix.http.member.entity.AdFreeHomeResult;
import com.dradenix.http.member.entity.AdFreeListResult;
import com.dradenix.http.ugc.account.GetInfoRequest;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.member.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.pay.MJPayListener;
import com.dradenix.pay.MJPayManage;
import com.dradenix.pay.MJPayType;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.MJRouter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 关闭广告（路由 member/closeAdHome，设置页“关闭广告”入口，未免广告的用户进入）。
 * 列出免广告商品（json/adver_free），选好商品与微信/支付宝后下单并支付；也可改为开通会员（会员同样免广告）。
 * 支付成功后重新拉取账号信息，服务端确认账号已免广告（{@link AccountProvider#getIsFreeAd()}）才进入购买成功页。
 */
public class CloseAdActivity extends MJActivity implements View.OnClickListener, MJPayListener {

    private MJMultipleStatusLayout mStatusLayout;
    private TextView mPriceView;
    private TextView mMemberPriceView;
    private LinearLayout mGoodsLayout;
    private ImageView mWxCheck;
    private ImageView mAliCheck;
    private final List<AdFreeListResult.Good> mGoods = new ArrayList<>();
    /**
     * Index into mGoods and into the goods rows; -1 until goods are bound.
     */
    private int mSelected = -1;
    private int mPayType = MJPayType.WEIXIN;
    /**
     * True while a create-order request is pending, so further buy taps are ignored until it
     * answers.
     */
    private boolean mOrdering;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_ad);
        mStatusLayout = findViewById(R.id.status_layout);
        mPriceView = findViewById(R.id.tv_close_ad_price);
        mMemberPriceView = findViewById(R.id.tv_close_ad_member_price);
        mGoodsLayout = findViewById(R.id.ll_close_ad_goods);
        mWxCheck = findViewById(R.id.iv_close_ad_pay_wx_check);
        mAliCheck = findViewById(R.id.iv_close_ad_pay_ali_check);
        findViewById(R.id.close_ad_pay_wx).setOnClickListener(this);
        findViewById(R.id.close_ad_pay_ali).setOnClickListener(this);
        findViewById(R.id.btn_close_ad_buy).setOnClickListener(this);
        findViewById(R.id.btn_close_ad_member).setOnClickListener(this);
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // Sets the check icons to match the default WEIXIN value before any tap.
        selectPayType(MJPayType.WEIXIN);
        loadData();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    private void loadData() {
        // Both requests run at once; only the list request moves the status layout out of loading,
        // to content, empty or server error.
        mStatusLayout.showLoadingView();
        new AdFreeHomeRequest().execute(new MJHttpCallback<AdFreeHomeResult>() {
            @Override
            protected void onSuccess(AdFreeHomeResult result) {
                // Callbacks that arrive after finish are ignored. The price labels are filled only
                // from this request, and its failure leaves them as they were.
                if (result == null || isFinishing()) {
                    return;
                }
                mPriceView.setText(getString(R.string.close_ad_price, MemberUtils.priceToDecimalString(result.adver_free_price)));
                mMemberPriceView.setText(getString(R.string.close_ad_member_price, MemberUtils.priceToDecimalString(result.member_price)));
            }

            @Override
            protected void onFailed(MJException e) {
            }
        });
        new AdFreeListRequest().execute(new MJHttpCallback<AdFreeListResult>() {
            @Override
            protected void onSuccess(AdFreeListResult result) {
                if (isFinishing()) {
                    return;
                }
                // A null result is treated like an empty list.
                bindGoods(result == null ? null : result.goods_list);
            }

            @Override
            protected void onFailed(MJException e) {
                if (!isFinishing()) {
                    mStatusLayout.showServerErrorView();
                }
            }
        });
    }

    private void bindGoods(List<AdFreeListResult.Good> goods) {
        mGoods.clear();
        mGoodsLayout.removeAllViews();
        // A null or empty list shows the empty view after the old rows are cleared.
        if (goods == null || goods.isEmpty()) {
            mStatusLayout.showEmptyView();
            return;
        }
        for (int i = 0; i < goods.size(); i++) {
            AdFreeListResult.Good good = goods.get(i);
            // Null entries are skipped without a row, so rows and mGoods stay aligned.
            if (good == null) {
                continue;
            }
            mGoods.add(good);
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_close_ad_good, mGoodsLayout, false);
            item.setText(getString(R.string.close_ad_good, good.desc == null ? "" : good.desc,
                    MemberUtils.priceToDecimalString(good.price)));
            // The index comes from mGoods after the add, not from i: for [A, null, B], A gets 0
            // and B gets 1, matching their row positions.
            final int index = mGoods.size() - 1;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGood(index);
                }
            });
            mGoodsLayout.addView(item);
        }
        // The first good starts selected; if every entry was null, mGoods stays empty and the
        // range check in buy rejects index 0.
        selectGood(0);
        mStatusLayout.showContentView();
    }

    private void selectGood(int index) {
        mSelected = index;
        for (int i = 0; i < mGoodsLayout.getChildCount(); i++) {
            // Row selected state is set so only the row at index shows as selected.
            mGoodsLayout.getChildAt(i).setSelected(i == index);
        }
    }

    private void selectPayType(int payType) {
        mPayType = payType;
        mWxCheck.setImageResource(payType == MJPayType.WEIXIN ? R.drawable.member_pay_selected : R.drawable.member_pay_unselected);
        mAliCheck.setImageResource(payType == MJPayType.ALI ? R.drawable.member_pay_selected : R.drawable.member_pay_unselected);
    }

    @Override
    public void onClick(View v) {
        // Taps that Utils.canClick rejects are dropped for every button.
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.close_ad_pay_wx) {
            selectPayType(MJPayType.WEIXIN);
        } else if (id == R.id.close_ad_pay_ali) {
            selectPayType(MJPayType.ALI);
        } else if (id == R.id.btn_close_ad_member) {
            // The member route returns with REQUEST_CODE_VIP, which onActivityResult handles.
            MemberUtils.startMemberOrderActivityForResult(this, MemberUtils.SETTING_CLOSE_AD, MemberUtils.REQUEST_CODE_VIP);
        } else if (id == R.id.btn_close_ad_buy) {
            buy();
        }
    }

    private void buy() {
        // Logged-out users are sent to login, and buy returns without ordering.
        if (!AccountProvider.getInstance().isLogin()) {
            AccountProvider.getInstance().openLoginActivity(this);
            return;
        }
        // Rejects an out-of-range selection and a second tap while an order is pending.
        if (mSelected < 0 || mSelected >= mGoods.size() || mOrdering) {
            return;
        }
        mOrdering = true;
        final AdFreeListResult.Good good = mGoods.get(mSelected);
        // The good and payment type are captured now, so a switch made while the order request
        // runs does not change what is signed.
        final int payType = mPayType;
        new AdFreeCreateOrderRequest(good.id, good.price, payType).execute(new MJHttpCallback<AdFreeCreateOrderResult>() {
            @Override
            protected void onSuccess(AdFreeCreateOrderResult result) {
                // The flag is cleared before the finishing check, and on failure too, so a later
                // tap can order again.
                mOrdering = false;
                if (isFinishing()) {
                    return;
                }
                if (result == null || result.order_info == null) {
                    ToastTool.showToast(R.string.close_ad_order_fail);
                    return;
                }
                AdFreeCreateOrderResult.OrderInfo info = result.order_info;
                new MJPayManage(CloseAdActivity.this, CloseAdActivity.this)
                        .doMJPaySign(info.order_no, String.valueOf(info.goods_id), info.pay_sign, payType);
            }

            @Override
            protected void onFailed(MJException e) {
                mOrdering = false;
                ToastTool.showToast(R.string.close_ad_order_fail);
            }
        });
    }

    @Override
    public void onSuccess(int payType, String resultCode, String goodsId, String orderId) {
        // Payment success does not open the success page directly; account info is fetched first.
        refreshAccountThenNotify();
    }

    @Override
    public void onFailed(int payType, String resultCode, String goodsId, String orderId) {
        ToastTool.showToast(R.string.close_ad_pay_fail);
    }

    @Override
    public void onCancel(int payType, String resultCode, String goodsId, String orderId) {
        ToastTool.showToast(R.string.close_ad_pay_cancel);
    }

    @Override
    public void onJsPayCallback(int payType, String resultCode, String memo, String result, int payState) {
    }

    /**
     * 支付成功后以服务端的账号信息为准更新免广告状态，再通知购买成功
     */
    private void refreshAccountThenNotify() {
        AccountProvider provider = AccountProvider.getInstance();
        // The account is re-read with the current access token. The success event is posted
        // whether this request succeeds or fails, and the handler still checks the free-ad state.
        new GetInfoRequest(1, "", provider.getAccessToken()).execute(new MJHttpCallback<UserInfoEntity>() {
            @Override
            protected void onSuccess(UserInfoEntity result) {
                // The returned entity is converted and stored before posting, so the check in the
                // event handler runs after the save.
                UserInfo userInfo = AccountUtils.warpUserInfoForDB(result);
                UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext()).saveUserInfo(userInfo);
                EventBus.getDefault().post(new BuyCloseAdSuccessEvent());
            }

            @Override
            protected void onFailed(MJException e) {
                EventBus.getDefault().post(new BuyCloseAdSuccessEvent());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not read, so any return from the member screen, cancel included, leads to
        // the free-ad check.
        if (requestCode == MemberUtils.REQUEST_CODE_VIP) {
            openSuccessIfFreeAd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyCloseAdSuccess(BuyCloseAdSuccessEvent event) {
        openSuccessIfFreeAd();
    }

    /**
     * 购买成功页只给已是免广告的登录用户
     */
    static boolean hasCloseAdRight() {
        AccountProvider provider = AccountProvider.getInstance();
        return provider.isLogin() && provider.getIsFreeAd();
    }

    private void openSuccessIfFreeAd() {
        // Does nothing while finishing or without the right, leaving the user on this screen.
        if (isFinishing() || !hasCloseAdRight()) {
            return;
        }
        MJRouter.getInstance().build("member/closeAdPaySuccess").start(this);
        // Finishing after the start removes this screen, so going back from the success page does
        // not return here.
        finish();
    }
}
