/*
 * Shows the screen that follows a purchase. It reads the bought price, the family flag and source
 * from the intent and binds views. A background IO task then fetches the account synchronously,
 * saves it to the local database and displays the expiry date. Price, gift days and the summed
 * inkrity count come from the family variant when the flag is set, otherwise from the base price.
 * onCreate also logs the page view and posts BuyMemberSuccessEvent. The complete button routes to
 * the main route when source is 30, otherwise to a Class passed through the intent, defaulting to
 * MemberHomeActivity.
 */
package com.dradenix.newmember.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.base.MJActivity;
import com.dradenix.http.member.entity.PricesResult;
import com.dradenix.http.ugc.account.GetInfoRequest;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.member.R;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.newmember.home.ui.MemberHomeActivity;
import com.dradenix.newmember.order.presenter.BuyMemberSuccessEvent;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.squareup.picasso.Picasso;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class MemberSuccessActivity extends MJActivity implements View.OnClickListener {
    /**
     * Keys that MemberOrderActivity fills when it opens this screen.
     */
    public static final String EXTRA_DATA_GOOD_PRICE = "extra_data_good_price";
    public static final String EXTRA_DATA_GOOD_PRICE_SELECT_FAMILY = "extra_data_good_price_select_family";
    private PricesResult.MemberPrice goodPrice;
    private boolean selectFamily;
    private MJTitleBar titleBar;
    private ImageView imageView;
    private TextView priceText;
    private TextView goodNameText;
    private TextView expireTimeText;
    private TextView inkrityText;
    private TextView giftCycleText;
    private View completeButton;
    /**
     * Same key value as the constant in MemberOrderActivity; it carries the Class to open when the
     * user completes.
     */
    public static final String EXTRA_DATA_INDEXACTIVITY_CLASS = "extra_data_indexactivity_class";
    private int source = -1;

    private void initArgs() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        // goodPrice may be null. initData then skips the price display, and onCreate reports an
        // empty goods id.
        goodPrice = intent.getParcelableExtra(EXTRA_DATA_GOOD_PRICE);
        selectFamily = intent.getBooleanExtra(EXTRA_DATA_GOOD_PRICE_SELECT_FAMILY, false);
        source = intent.getIntExtra("source", -1);
    }

    /**
     * When logged out, this returns at once, so neither the account fetch nor the price section
     * runs.
     */
    private void initData() {
        if (!AccountProvider.getInstance().isLogin()) {
            return;
        }
        new MJAsyncTask<Void, Void, UserInfo>(ThreadPriority.NORMAL) {

            @Override
            protected UserInfo doInBackground(Void... voids) {
                // The request runs synchronously on the IO thread with the stored access token.
                // Its result is converted and saved to the database before being handed to
                // onPostExecute.
                UserInfoEntity userInfoEntity = new GetInfoRequest(1, "",
                        new ProcessPrefer().getAccessToken()).executeSync();
                UserInfo userInfo = AccountUtils.warpUserInfoForDB(userInfoEntity);
                UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext()).saveUserInfo(userInfo);
                return userInfo;
            }

            @Override
            protected void onPostExecute(UserInfo userInfo) {
                super.onPostExecute(userInfo);
                // Skips the update when no user info came back or when the view is missing.
                if (userInfo == null || expireTimeText == null) {
                    return;
                }
                try {
                    // A non-numeric expire_time is logged and leaves the expiry text untouched.
                    long expireTime = Long.parseLong(userInfo.expire_time);
                    String timeText = DateFormatTool.format(expireTime, "yyyy.MM.dd");
                    expireTimeText.setText(timeText);
                } catch (NumberFormatException e) {
                    MJLogger.e("MemberSuccessActivity", e);
                }
            }
        }.execute(ThreadType.IO_THREAD);

        if (null == goodPrice) {
            return;
        }

        // The same default drawable serves as both placeholder and error image.
        int res = ImageUtils.getDefaultDrawableRes();

        String url = "http://images.weather-app.example/2019/05/07/4d41582f43655dee0935902b97014678.jpg";
        // fit() scales the image to the view's size, and RGB_565 stores 2 bytes per pixel instead
        // of ARGB_8888's 4.
        Picasso.get().load(url).fit().centerCrop().config(Bitmap.Config.RGB_565).error(res).placeholder(res).into(imageView);
        // The family branch reads family_goods_info. The sender sets this flag only when that info
        // is non-null.
        if (selectFamily) {
            priceText.setText("￥" + MemberUtils.priceToDecimalString(goodPrice.family_goods_info.sell_price));
        } else {
            priceText.setText("￥" + MemberUtils.priceToDecimalString(goodPrice.sell_price));
        }

        goodNameText.setText(goodPrice.goods_name);
        int giftTime;
        int inkrity;
        int inkrityRenewal;
        if (selectFamily) {
            giftTime = goodPrice.family_goods_info.gift_cycle_value;
            inkrity = goodPrice.family_goods_info.gift_inkrity;
            inkrityRenewal = goodPrice.family_goods_info.renewals_gift_inkrity;
        } else {
            giftTime = goodPrice.gift_cycle_value;
            inkrity = goodPrice.gift_inkrity;
            inkrityRenewal = goodPrice.renewals_gift_inkrity;
        }
        if (giftTime > 0) {
            giftCycleText.setVisibility(View.VISIBLE);
            giftCycleText.setText("赠送" + giftTime + "天");
        } else {
            giftCycleText.setVisibility(View.GONE);
        }

        // The displayed count is the sum of the first-purchase and renewal values; for example, 5
        // plus 3 shows "8个". A sum of 0 or below hides the label, the divider and the value.
        inkrity += inkrityRenewal;

        if (inkrity > 0) {
            findViewById(R.id.tv_inkrity_desc).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_inkrity_divider).setVisibility(View.VISIBLE);
            inkrityText.setVisibility(View.VISIBLE);
            inkrityText.setText(inkrity + "个");
        } else {
            findViewById(R.id.tv_inkrity_desc).setVisibility(View.GONE);
            findViewById(R.id.tv_inkrity_divider).setVisibility(View.GONE);
            inkrityText.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        titleBar.setTitleText("购买成功");
        completeButton.setOnClickListener(this);
    }

    private void initView() {
        titleBar = findViewById(R.id.title_layout);
        imageView = findViewById(R.id.iv_image);
        priceText = findViewById(R.id.tv_price);
        goodNameText = findViewById(R.id.tv_good_name);
        expireTimeText = findViewById(R.id.tv_expire_time);
        inkrityText = findViewById(R.id.tv_inkrity);
        giftCycleText = findViewById(R.id.tv_gift_cycle_value);
        completeButton = findViewById(R.id.tv_complete);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_complete) {
            // A source of 30 opens the main activity route. Any other source opens the passed
            // Class, or MemberHomeActivity when no Class was passed.
            if (30 == source) {
                MJRouter.getInstance().build("weather/mainActivity").start(this);
            } else {
                Class<?> owner = MemberHomeActivity.class;
                if (getIntent() != null) {
                    Serializable serializable = getIntent().getSerializableExtra(EXTRA_DATA_INDEXACTIVITY_CLASS);
                    if (serializable != null) {
                        owner = (Class<?>) serializable;
                    }
                }
                Intent intent = new Intent(this, owner);
                // The next screen is started with source 0, not with this screen's source.
                intent.putExtra("source", 0);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_success);

        initArgs();
        initView();
        initEvent();
        initData();

        // Reports the page view even when no price was passed, using an empty goods id.
        String goodId = goodPrice == null ? "" : String.valueOf(goodPrice.goods_id);
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_SUCCESS_PAGE_SW, goodId);

        // 发送购买会员成功的通知
        EventBus.getDefault().post(new BuyMemberSuccessEvent());
    }
}
