package com.dradenix.newmember.closeadvert;

import android.os.Bundle;
import android.view.View;

import com.dradenix.base.MJActivity;
import com.dradenix.member.R;
import com.dradenix.router.MJRouter;

/**
 * 已关闭广告（路由 member/closeAdPaySuccess，设置页对免广告用户的入口，也是购买成功后的结果页）。
 * 账号不是免广告用户时不展示，转回关闭广告介绍页。
 */
public class CloseAdPaySuccessActivity extends MJActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!CloseAdActivity.hasCloseAdRight()) {
            MJRouter.getInstance().build("member/closeAdHome").start(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_close_ad_pay_success);
        findViewById(R.id.btn_close_ad_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close_ad_done) {
            finish();
        }
    }
}
