/*
 * Shows the ad-free purchase the account holds, or sends the user to member/closeAdHome and
 * finishes when CloseAdActivity.hasCloseAdRight() is false. The check runs before setContentView,
 * so a redirected screen never inflates its layout or sends a request. Otherwise one
 * AdFreeDetailRequest fills a single text view with the goods name and the expiry from
 * formatExpire, and the done button closes the screen.
 */
package com.dradenix.newmember.closeadvert;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.member.AdFreeDetailRequest;
import com.dradenix.http.member.entity.AdFreeDetailResult;
import com.dradenix.member.R;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.MJRouter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 已关闭广告（路由 member/closeAdPaySuccess，设置页对免广告用户的入口，也是购买成功后的结果页），显示免广告商品与到期日。
 * 账号不是免广告用户时不展示，转回关闭广告页。
 */
public class CloseAdPaySuccessActivity extends MJActivity implements View.OnClickListener {

    private TextView mDetailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here leaves mDetailView null, so no later code in this class may touch it on
        // this path.
        if (!CloseAdActivity.hasCloseAdRight()) {
            MJRouter.getInstance().build("member/closeAdHome").start(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_close_ad_pay_success);
        mDetailView = findViewById(R.id.tv_close_ad_detail);
        findViewById(R.id.btn_close_ad_done).setOnClickListener(this);
        new AdFreeDetailRequest().execute(new MJHttpCallback<AdFreeDetailResult>() {
            @Override
            protected void onSuccess(AdFreeDetailResult result) {
                // The response can arrive after the user has left, and a missing goods_detail
                // leaves the layout's own text in place.
                if (isFinishing() || result == null || result.goods_detail == null) {
                    return;
                }
                // A null name is replaced by "" so the formatted text does not read "null".
                mDetailView.setText(getString(R.string.close_ad_expire, result.goods_detail.name == null ? "" : result.goods_detail.name,
                        formatExpire(result.goods_detail.expire_time)));
            }

            @Override
            protected void onFailed(MJException e) {
            }
        });
    }

    /**
     * 到期时间（秒或毫秒时间戳）显示为 yyyy-MM-dd
     */
    static String formatExpire(long expireTime) {
        // Values below 100000000000 are taken as seconds: 1700000000 becomes 1700000000000 ms,
        // while a 13-digit value is used as is.
        long millis = expireTime < 100000000000L ? expireTime * 1000 : expireTime;
        // A new formatter is built on each call and Locale.CHINA is fixed, so the digits do not
        // depend on the device language; the time zone is the device default.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close_ad_done) {
            finish();
        }
    }
}
