package com.dradenix.newmember.closeadvert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.member.R;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.router.MJRouter;
import com.dradenix.tool.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关闭广告介绍页（路由 member/closeAdHome，设置页“关闭广告”入口，未免广告的用户进入）。
 * 免广告是会员权益：按钮进入会员购买页（来源 {@link MemberUtils#SETTING_CLOSE_AD}）。
 * 只有账号确实已是免广告用户（购买成功事件或回到本页时检查 {@link AccountProvider#getIsFreeAd()}）才转到购买成功页。
 */
public class CloseAdActivity extends MJActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_ad);
        findViewById(R.id.btn_close_ad_buy).setOnClickListener(this);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        if (v.getId() == R.id.btn_close_ad_buy) {
            MemberUtils.startMemberOrderActivityForResult(this, MemberUtils.SETTING_CLOSE_AD, MemberUtils.REQUEST_CODE_VIP);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
        if (isFinishing() || !hasCloseAdRight()) {
            return;
        }
        MJRouter.getInstance().build("member/closeAdPaySuccess").start(this);
        finish();
    }
}
