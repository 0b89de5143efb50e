/*
 * Starts password recovery by mobile number, building on a shared mobile-input screen. When asked
 * to send a code, this screen first checks that the number belongs to an account. accountExist
 * then either requests an SMS code or offers registration, and a successful send opens the code
 * entry screen in find-password mode. Event bus subscriptions close the screen when the reset
 * succeeds, the flow is cancelled or the account changes. Server responses show their description
 * in the error view.
 */
package com.dradenix.mjweather.me.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.event.ChangeAccountEvent;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 找回密码：确认手机号对应的账号存在后发送验证码，并进入验证码输入页
 */
public class FindPassUsePhoneActivity extends BaseMobileInputActivity {

    /**
     * Returning true opts into the event bus, and the three handlers below depend on it. They run
     * on the main thread, so finish is called from the UI thread.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventResetPassSuccess(BusEventCommon.ResetPassSuccessEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCancelFindPass(BusEventCommon.CancelFindPassByMobile event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeAccount(ChangeAccountEvent event) {
        finish();
    }

    @Override
    public void accountExist(boolean isExist, String account) {
        // Only a known account gets a code; an unknown number sees the same registration dialog as
        // the email screen.
        if (isExist) {
            getPresenter().getValidateCode(account);
            return;
        }
        new MJDialogDefaultControl.Builder(this)
                .title(R.string.text_point)
                .content(getString(R.string.no_registe_moji))
                .contentGravity(Gravity.CENTER_HORIZONTAL)
                .positiveText(getString(R.string.goto_registe))
                .negativeText(getString(R.string.login_cancel))
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        NavigationManager.gotoSnsCodeLoginActivity(FindPassUsePhoneActivity.this);
                    }
                })
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                    }
                }).cancelable(false).build().show();
    }

    @Override
    public void accountExistFailed() {

    }

    @Override
    protected void onBackClick() {

    }

    @Override
    protected void configView() {
        title.setText(getString(R.string.setting_phone_find_password));
        // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift.
        tvPointInfo.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void executeSendCodeAction(String mobile) {

        // No code is sent here: the existence check comes first, and the code request happens in
        // accountExist.
        getPresenter().checkAccountExist(mobile);
    }

    @Override
    public void getValidateCodeSuccess(MJBaseRespRc obj) {
        // Passes the number still in the input together with the find-password type, so the next
        // screen validates the code and then leads to the reset page.
        NavigationManager.gotoInputSnsCodeActivity(this, getInputMobile(), InputSnsCodeActivity.PENDING_TYPE_FOR_FIND_PASS);
    }

    @Override
    public void getValidateCodeSuccessThirdPart(MJBaseRespRc arg0) {

    }

    @Override
    protected TextView getErrorView() {
        return tvErrorInfo;
    }

    @Override
    public void dealResponseResult(IResult requestResult, boolean usePublicParams) {
        super.dealResponseResult(requestResult, usePublicParams);
        tvErrorInfo.setVisibility(View.VISIBLE);
        // Every response reaching this override shows its description, after the base class has
        // handled it.
        tvErrorInfo.setText(requestResult.getDesc());
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the clear icon is hidden when the field is empty; unlike the email screen, no
        // button state is touched here.
        if (TextUtils.isEmpty(etLoginInput.getText().toString())) {
            ivInputClear.setVisibility(View.GONE);
        }
    }
}
