/*
 * Handles the step where the user types the six-digit SMS code, for one of six flows chosen by the
 * "extra_data_type" intent extra: SMS login, password recovery, binding a phone, the two steps of
 * changing a bound phone, and binding with a password. The login button is enabled only when the
 * code has exactly six characters. Tapping it calls the presenter method for the flow, and results
 * come back through view callbacks that navigate, post bus events or show errors. SMS login runs
 * as a chain: onLoginSuccess saves login info, saveLoginInfoSuccess fetches the user,
 * getUserInfoSuccess stores it, and saveUserInfoSuccess completes the login. A 60-second
 * countdown, started on creation, controls when a code may be resent.
 */
package com.dradenix.mjweather.me.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.account.data.UserInfo;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.ugc.bean.account.LoginResultEntity;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.event.ChangeAccountEvent;
import com.dradenix.mjweather.me.presenter.InputSnsCodePresenter;
import com.dradenix.mjweather.me.view.IInputSnsCodeView;
import com.dradenix.preferences.AccountPrefer;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.webview.event.BindPhoneEvent;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 输入验证码界面
 */
public class InputSnsCodeActivity extends BaseAccountInputActivity<InputSnsCodePresenter> implements View.OnClickListener, IInputSnsCodeView {
    /**
     * Values of "extra_data_type"; a missing extra defaults to SMS login (1). Each value selects
     * the button text in setUpView and the presenter call in onClick.
     */
    public static final int PENDING_TYPE_FOR_SNS_LOGIN = 1;
    public static final int PENDING_TYPE_FOR_FIND_PASS = 2;
    public static final int PENDING_TYPE_FOR_BIND_PHONE = 3;
    public static final int PENDING_TYPE_FOR_UPDATE_BIND_PHONE = 4;
    public static final int PENDING_TYPE_FOR_UPDATE_BIND_PHONE_2 = 5;
    public static final int PENDING_TYPE_FOR_BIND_SETPASSWORD = 6;

    private RelativeLayout topLayout;
    private TextView remindText;
    private TextView loginButton;
    private EditText codeEditText;
    private ImageView clearImage;
    private TextView errorInfo;
    private TextView pointText;

    /**
     * Created in onCreate, restarted on every successful resend and cancelled in onDestroy.
     */
    private RemainCountDownTimer countDownTimer;

    /**
     * Read from the intent in getResLayoutId. It decides the background, the button text, the
     * action on click and what the success callbacks do.
     */
    private int pendingType;
    /**
     * Set only for the second change-phone step and null otherwise; passed to bindPhone in that
     * step.
     */
    private String secret;

    /**
     * Kept so that getValidateCodeSuccess can restore the tip after an error has replaced it.
     */
    private String sendCodeTip;
    /**
     * Passed through to loginBySnsCode.
     */
    private String fromSource;
    /**
     * 是否在绑定手机成功后直接关闭活动，不进入绑定成功提示页
     */
    private boolean closeAfterBind = false;


    /**
     * Opts into the event bus, so the three handlers below can close this screen when the reset
     * succeeds, recovery by mobile is cancelled or the account changes.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected boolean needTransparentStatusBar() {
        return false;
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

    /**
     * Drives the resend label. Each tick shows the whole seconds left. On finish the label
     * switches to the send-again text in blue, which is what onClick checks before allowing a
     * resend.
     */
    class RemainCountDownTimer extends CountDownTimer {

        public RemainCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            remindText.setText(R.string.login_send_again);
            remindText.setTextColor(Color.parseColor("#4294ea"));
            remindText.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_corner_bg_4294ea));
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 45,300 ms left is shown as 45.
            Long remainTime = millisUntilFinished / 1000;
            String minuteFormat = String.format(getString(R.string.login_point_left_time), remainTime);
            remindText.setText(minuteFormat);
            remindText.setTextColor(getResources().getColor(R.color.color_ff666666));
        }
    }

    private void restartCountDown() {
        // Cancelling first makes a resend start over from the full 60 seconds instead of running a
        // second timer alongside the first.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    private void clearErrorView() {
        errorInfo.setVisibility(View.GONE);
        errorInfo.setText("");
    }


    @Override
    protected int getResLayoutId() {
        // setUpView reads pendingType, so these extras have to be parsed before the views are
        // configured.
        Intent intent = getIntent();
        if (intent != null) {
            fromSource = intent.getStringExtra("extra_data_from");
            pendingType = intent.getIntExtra("extra_data_type", PENDING_TYPE_FOR_SNS_LOGIN);
            if (pendingType == PENDING_TYPE_FOR_UPDATE_BIND_PHONE_2) {
                // Only the second change-phone step carries a secret.
                secret = intent.getStringExtra("secret");
            }
        }
        return R.layout.activity_account_input_sns_code;
    }

    @Override
    protected InputSnsCodePresenter instancePresenter() {
        return new InputSnsCodePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sixty seconds with one-second ticks. Because the countdown starts as soon as the screen
        // is created, resending is blocked for the first minute.
        countDownTimer = new RemainCountDownTimer(60000L, 1000L);
        restartCountDown();
        // Read here and used only when leaving through bindPhoneSuccess.
        closeAfterBind = getIntent().getBooleanExtra("close_after_bind", false);
    }

    @Override
    protected void setUpView() {
        topLayout = findViewById(R.id.rl_top);
        // Only SMS login gets the image background; every other flow uses a transparent one.
        if (pendingType == PENDING_TYPE_FOR_SNS_LOGIN) {
            topLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_img));
        } else {
            topLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        pointText = findViewById(R.id.tv_point);
        remindText = findViewById(R.id.tv_remind);

        loginButton = findViewById(R.id.tv_action_login);
        // SMS login and plain phone binding have no case here and keep the layout's button text.
        switch (pendingType) {
            case PENDING_TYPE_FOR_UPDATE_BIND_PHONE_2:
                loginButton.setText(getString(R.string.confirm_replace));
                break;
            case PENDING_TYPE_FOR_UPDATE_BIND_PHONE:
                loginButton.setText(getString(R.string.next_step));
                break;
            case PENDING_TYPE_FOR_FIND_PASS:
                loginButton.setText(getString(R.string.next_step));
                break;
            case PENDING_TYPE_FOR_BIND_SETPASSWORD:
                loginButton.setText(getString(R.string.next_step));
                break;
        }
        codeEditText = (EditText) findViewById(R.id.edit_verification_code);
        clearImage = findViewById(R.id.iv_input_clear);
        errorInfo = findViewById(R.id.tv_error_info);
        clearErrorView();
        String phoneNum = getPresenter().getIntentMobile(getIntent());
        sendCodeTip = String.format(getString(R.string.login_send_code_suc), phoneNum);
        pointText.setText(sendCodeTip);
        // Checks the initial text as well, so a field that already holds six characters starts
        // with the button enabled.
        if (codeEditText.getText().length() == 6) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
        if (TextUtils.isEmpty(codeEditText.getText().toString())) {
            clearImage.setVisibility(View.INVISIBLE);
        }
        // Applies the same rule on each edit: the clear icon shows for any text, and the button is
        // enabled only at exactly six characters. For example, "12345" leaves it disabled and
        // "123456" enables it.
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (TextUtils.isEmpty(arg0)) {
                    clearImage.setVisibility(View.INVISIBLE);
                } else {
                    clearImage.setVisibility(View.VISIBLE);
                }

                if (arg0.length() == 6) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Reports the confirm tap only when "login_source" is "member_pay".
     */
    private void notifyVipPayLoginConfirm() {
        String loginSource = getIntent().getStringExtra("login_source");
        if (!TextUtils.isEmpty(loginSource)
                && "member_pay".equals(loginSource)) {
            EventManager.getInstance().notifEvent(EVENT_TAG.VIP_PAY_LOGIN_CONFIRM_CLICK);
        }
    }

    /**
     * Uses the same source check and reports "1" for success and "0" for failure.
     */
    private void notifyVipPayLoginResult(boolean isSuccess) {
        String loginSource = getIntent().getStringExtra("login_source");

        if (!TextUtils.isEmpty(loginSource)
                && "member_pay".equals(loginSource)) {
            EventManager.getInstance().notifEvent(EVENT_TAG.VIP_PAY_LOGINBACK, isSuccess ? "1" : "0");
        }

    }

    @Override
    public void bindPhoneSuccess(String mobile, String token) {
        // Posted with the number from the intent, before any navigation.
        BusEventCommon.BindPhoneSuccessEvent bindSuccessEvent = new BusEventCommon.BindPhoneSuccessEvent(new BusEventCommon.BusEventStringData(getPresenter().getIntentMobile(getIntent())));
        Bus.getInstance().postEvent("eventUpdateBindPhoneSuccess", bindSuccessEvent);
        // A "pending_source_type" of 2 only posts a BindPhoneEvent with the bound number. Any
        // other value, including the default 1, takes the navigation branch below.
        int intExtra = getIntent().getIntExtra("pending_source_type", 1);
        if (intExtra == 2) {
            Bus.getInstance().post(new BindPhoneEvent(1, mobile));
        } else {
            int pendingSourceType = 1;
            // For the second change-phone step, this reports "0" and gives the result page source
            // type 2 instead of 1.
            if (pendingType == PENDING_TYPE_FOR_UPDATE_BIND_PHONE_2) {
                //更改手机号
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_ACCOUNTSET_CHANGERESULT_ST, "0");
                pendingSourceType = 2;
            }
            // Bind-with-password continues to the reset page with the token. The other flows go to
            // the result page, which receives closeAfterBind.
            if (pendingType == PENDING_TYPE_FOR_BIND_SETPASSWORD) {
                NavigationManager.gotoResetassActivity(this, token);


            } else {
                NavigationManager.gotoResultForBindPhoneActivity(this, mobile, pendingSourceType, closeAfterBind);
            }
        }
        // Runs in every branch, so this screen never stays behind the next one.
        finish();
    }

    @Override
    public void saveUserInfoSuccess(UserInfo userInfo) {
        // Last link of the login chain. Push settings are synced, and a non-empty number is saved
        // to login history, before deciding where to go.
        PushInfoSynchronous pushInfoSynchronous = new PushInfoSynchronous();
        pushInfoSynchronous.syncAllPushInfo();
        String phoneNum = getPresenter().getIntentMobile(getIntent());
        if (!TextUtils.isEmpty(phoneNum)) {
            getPresenter().saveHistLoginInfo(phoneNum);
        }


        boolean isFirstLogin = getPresenter().isFirstLogin();
        // A first login goes to the account supplement page without posting the login event or
        // finishing. Otherwise the login event is posted with the saved user and the screen
        // closes.
        if (isFirstLogin) {
            //如果通过新账号首次登录，则改为账号使用完善页面
            NavigationManager.gotoAccountInfoSupplementFragment(this);
        } else {
            Bus.getInstance().postEvent("eventLoginSuccess", new BusEventCommon.LoginSuccessEvent(userInfo));
            finish();
        }
    }

    @Override
    public void saveUserMobileInfoToLocalDBFail() {
        // The failure is reported with "1" only for the second change-phone step, pairing with the
        // "0" sent from bindPhoneSuccess.
        if (pendingType == PENDING_TYPE_FOR_UPDATE_BIND_PHONE_2) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_ACCOUNTSET_CHANGERESULT_ST, "1");
        }
    }

    @Override
    public void onLoginSuccess(LoginResultEntity arg0, int arg1) {
        // Starts the login chain; saving the login info leads to saveLoginInfoSuccess or
        // saveLoginInfoFail. The number is also stored as the last login name, and the member-pay
        // success is reported.
        getPresenter().saveLoginInfo(arg0, arg1);
        String phoneNum = getPresenter().getIntentMobile(getIntent());
        AccountPrefer.getInstance().setHistoryLoginName(phoneNum);
        notifyVipPayLoginResult(true);
    }

    @Override
    public void getUserInfoSuccess(UserInfoEntity user, int accountChanged) {
        // Storing the user leads on to saveUserInfoSuccess.
        getPresenter().saveUserInfoToDB(user, accountChanged);
    }

    @Override
    public void saveLoginInfoFail() {
        ToastTool.showToast("保存用户信息失败了");
    }

    @Override
    public void onLoginFailed() {
        // Lets the presenter handle the failure, then reports the member-pay failure.
        getPresenter().onLoginFailed();
        notifyVipPayLoginResult(false);
    }


    @Override
    public void getValidateCodeSuccess(MJBaseRespRc arg0) {
        // Re-enables the resend label that onClick disabled, restores the tip and starts a fresh
        // 60-second countdown.
        remindText.setEnabled(true);
        pointText.setText(sendCodeTip);
        restartCountDown();
    }

    @Override
    public void getValidateCodeFail(String message) {
        // Skips the countdown and shows the send-again state at once, so the user can retry. An
        // empty message falls back to a generic failure text in the tip line; otherwise the
        // message goes to the error view.
        remindText.setEnabled(true);
        remindText.setText(R.string.login_send_again);
        remindText.setTextColor(Color.parseColor("#4294ea"));
        remindText.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_corner_bg_4294ea));
        if (TextUtils.isEmpty(message)) {
            pointText.setText(getString(R.string.msg_verification_code_failed_to_sent));
        } else {
            errorInfo.setVisibility(View.VISIBLE);
            errorInfo.setText(message);
        }
    }

    @Override
    public void saveLoginInfoSuccess(LoginResultEntity arg0, int arg1) {
        // Uses the access token just saved to fetch the user; the result leads to
        // getUserInfoSuccess.
        getPresenter().getUserInfo(1, "", arg0.access_token, arg1);
    }

    @Override
    public void validateMobileSuccess(String token) {
        // Recovery goes to the reset page with the number and the typed code. The first
        // change-phone step goes to the bind page with the token for the new number. Other flows
        // do nothing here.
        if (pendingType == PENDING_TYPE_FOR_FIND_PASS) {
            NavigationManager.gotoResetassActivity(this, getPresenter().getIntentMobile(getIntent()), codeEditText.getText().toString());
        } else if (pendingType == PENDING_TYPE_FOR_UPDATE_BIND_PHONE) {
            NavigationManager.gotoBindPhoneActivity(this, getString(R.string.setting_account_fix_bind_phone), token);
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first. Only the positive button closes the screen, and the
        // dialog cannot be cancelled.
        new MJDialogDefaultControl.Builder(this)
                .title(R.string.text_point)
                .content(R.string.point_sns_code_delay)
                .positiveText(R.string.back)
                .negativeText(R.string.action_cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        finish();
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
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks that would otherwise keep updating views after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void addListener() {
        remindText.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }


    @Override
    public void validateMobileFail(String message) {
        errorInfo.setVisibility(View.VISIBLE);
        // Falls back to a generic invalid-code message when the server gives none.
        if (TextUtils.isEmpty(message)) {
            errorInfo.setText(R.string.error_sns_code_invalid);
        } else {
            errorInfo.setText(message);
        }
    }

    @Override
    public void dealRequestError(MJException e) {
        super.dealRequestError(e);
        // Re-enables the resend label, so a failed request does not leave it disabled.
        remindText.setEnabled(true);
    }

    @Override
    public void dealResponseResult(IResult requestResult, boolean usePublicParams) {
        super.dealResponseResult(requestResult, usePublicParams);
        // Re-enables the resend label here too, shows the server description and hides the tip
        // line.
        remindText.setEnabled(true);
        errorInfo.setVisibility(View.VISIBLE);
        errorInfo.setText(requestResult.getDesc());
        pointText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_remind) {
            clearErrorView();
            remindText.requestFocus();
            String remindContent = remindText.getText().toString();
            // While counting down, the label holds the remaining-time text, so taps are ignored
            // until onFinish or a failure restores the send-again text.
            if (!remindContent.equals(getString(R.string.login_send_again))) {
                return;
            }
            remindText.setTextColor(Color.parseColor("#979797"));
            remindText.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_corner_bg_979797));
            // Stays disabled until a callback re-enables it, so repeated taps cannot fire several
            // code requests.
            remindText.setEnabled(false);
            getPresenter().getValidateCode(getPresenter().getIntentMobile(getIntent()));
        } else if (id == R.id.tv_action_login) {
            clearErrorView();
            notifyVipPayLoginConfirm();
            // The network is checked before any presenter call; without a connection, only a toast
            // is shown.
            if (!DeviceTool.isConnected()) {
                ToastTool.showToast(getString(R.string.no_net));
                return;
            }
            // Each flow maps to one presenter call with the number from the intent and the typed
            // code. The two validate flows differ only in the last argument (0 for recovery, 1 for
            // change-phone). The two bind flows differ only in the secret: "" for binding, or the
            // one from the intent.
            switch (pendingType) {
                case PENDING_TYPE_FOR_SNS_LOGIN:
                    getPresenter().loginBySnsCode(getPresenter().getIntentMobile(getIntent()), codeEditText.getText().toString(), fromSource);
                    break;
                case PENDING_TYPE_FOR_FIND_PASS:
                    getPresenter().validateMobileWithCode(getPresenter().getIntentMobile(getIntent()), codeEditText.getText().toString(), 0);
                    break;
                case PENDING_TYPE_FOR_BIND_PHONE:
                    getPresenter().bindPhone(getPresenter().getIntentMobile(getIntent()), codeEditText.getText().toString(), "");
                    break;
                case PENDING_TYPE_FOR_UPDATE_BIND_PHONE:
                    getPresenter().validateMobileWithCode(getPresenter().getIntentMobile(getIntent()), codeEditText.getText().toString(), 1);
                    break;
                case PENDING_TYPE_FOR_UPDATE_BIND_PHONE_2:
                    getPresenter().bindPhone(getPresenter().getIntentMobile(getIntent()), codeEditText.getText().toString(), secret);
                    break;
                case PENDING_TYPE_FOR_BIND_SETPASSWORD:
                    getPresenter().bindSetPasPhone(getPresenter().getIntentMobile(getIntent()), codeEditText.getText().toString());
                    break;
            }
        } else if (id == R.id.iv_input_clear) {
            clearErrorView();
            // Clearing fires the watcher, which hides the icon and disables the button.
            codeEditText.setText("");
        }
    }

    @Override
    protected TextView getErrorView() {
        return errorInfo;
    }
}
