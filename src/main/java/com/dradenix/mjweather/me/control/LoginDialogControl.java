/*
 * Dialog variant of the third-party login control. It inflates include_login_dialog, always hides
 * QQ, and hides uninstalled channels. A tap starts the login directly, with no security dialog and
 * no gate. A saved user only posts the login event and a statistics event, replacing the base flow
 * of push sync, navigation and real-name dialog.
 */
package com.dradenix.mjweather.me.control;

import android.content.Context;
import android.view.View;

import com.dradenix.account.data.UserInfo;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.share.entity.LoginChannelType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import moji.com.mjweather.R;

public class LoginDialogControl extends BaseThirdLoginViewControl {
    private View tvLoginWechat;
    private View tvLoginWeibo;
    private View tvLoginQq;

    public LoginDialogControl(Context context) {
        super(context);
    }

    private void addListener() {
        tvLoginQq.setOnClickListener(this);
        tvLoginWechat.setOnClickListener(this);
        tvLoginWeibo.setOnClickListener(this);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.include_login_dialog;
    }

    @Override
    protected void onCreatedView(View parentView) {
        tvLoginQq = parentView.findViewById(R.id.ll_login_qq);
        tvLoginWechat = parentView.findViewById(R.id.ll_login_wechat);
        tvLoginWeibo = parentView.findViewById(R.id.ll_login_weibo);
        setThirdLoginVisibility();
        addListener();
    }

    /**
     * Same hiding rule as the bottom strip, but no container is hidden when every channel is gone.
     */
    private void setThirdLoginVisibility() {
        isShowThirdLogin(LoginChannelType.QQ);
        boolean isShowWe = isShowThirdLogin(LoginChannelType.WX);
        boolean isShowWb = isShowThirdLogin(LoginChannelType.WB);
        tvLoginQq.setVisibility(View.GONE);
        if (!isShowWe) {
            tvLoginWechat.setVisibility(View.GONE);
        }
        if (!isShowWb) {
            tvLoginWeibo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks arrive on the ll_ container layouts, not on icons, so the ids compared here are
        // the layout ids.
        int id = v.getId();
        if (id == R.id.ll_login_wechat) {
            thirdLogin(LoginChannelType.WX);
            needCheckResult = true;
        } else if (id == R.id.ll_login_qq) {
            thirdLogin(LoginChannelType.QQ);
            needCheckResult = true;
        } else if (id == R.id.ll_login_weibo) {
            thirdLogin(LoginChannelType.WB);
            needCheckResult = true;
        }
    }

    @Override
    public void saveUserInfoSuccess(UserInfo info) {
        // Overrides the base flow: no push sync, no first-login navigation, no real-name dialog,
        // and no fillUserHeadInfo call.
        Bus.getInstance().postEvent("eventLoginSuccess", new BusEventCommon.LoginSuccessEvent(info));
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_LOGIN_SUCCESS);
    }

    @Override
    public void showOnLineView() {

    }
}
