/*
 * Login screen offering either SMS-code login with a phone number or account-and-password login,
 * each in its own ViewStub. The mode comes from viewType in the base class. When viewType is 1,
 * the login button validates the number and requests a code, and getValidateCodeSuccess then opens
 * InputSnsCodeActivity with the number and source. Any other value sends the trimmed name and
 * password to the presenter's login. loadData may replace the default title and hint set in
 * setUpView with texts fetched from the server.
 */
package com.dradenix.mjweather.me.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.LoginInfoRequest;
import com.dradenix.http.snsforum.entity.LoginInfoResp;
import com.dradenix.http.ugc.bean.account.LoginParams;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.annotation.Router;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.webview.event.LoginActionEvent;

import moji.com.mjweather.R;

@Router(path = "login/snsCode")
public class LoginBySnsCodeActivity extends BaseLoginActivity implements View.OnClickListener {
    public static final String FROM_LOGIN_GIFT = "from_login_gift";

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_account_email_phone_login;
    }

    @Override
    public void getValidateCodeSuccess(MJBaseRespRc data) {
        // Runs once the code request succeeds. The next screen receives the typed number, data
        // type 1 and mFrom.
        Intent intent = new Intent(LoginBySnsCodeActivity.this, InputSnsCodeActivity
                .class);
        intent.putExtra("mobile", getInputMobile());
        intent.putExtra("extra_data_type", 1);
        intent.putExtra("extra_data_from", mFrom);
        // The one-key screen stores login_source as an int, other callers as a string; it is
        // forwarded in the type it came in.
        int loginSource = getIntent().getIntExtra("login_source", 0);
        // getIntExtra also returns 0 when the extra is missing or stored as a string, so those
        // cases take the string branch. If neither form is present, a null string is forwarded.
        if (loginSource != 0) {
            intent.putExtra("login_source", loginSource);
        } else {
            intent.putExtra("login_source", getIntent().getStringExtra("login_source"));
        }
        startActivity(intent);
    }

    /**
     * Hides the SMS stub, then inflates the account stub. A ViewStub can inflate only once, so a
     * later switch throws. The catch then makes the already-inflated view visible through the
     * stub, and viewUserName keeps its first value. The base setup runs last, once the view
     * exists.
     */
    @Override
    protected void initNameLoginView() {
        if (null != vsSnsCode) {
            vsSnsCode.setVisibility(View.GONE);
        }
        try {
            viewUserName = vsUserName.inflate();
        } catch (Exception e) {
            vsUserName.setVisibility(View.VISIBLE);
        }

        super.initNameLoginView();
    }

    /**
     * Same pattern as initNameLoginView, applied to the SMS-code stub; the account stub is hidden
     * first.
     */
    @Override
    protected void initSnsCodeLoginView() {
        if (null != vsUserName) {
            vsUserName.setVisibility(View.GONE);
        }
        try {
            viewSnsCode = vsSnsCode.inflate();
        } catch (Exception e) {
            vsSnsCode.setVisibility(View.VISIBLE);
        }
        super.initSnsCodeLoginView();
    }

    @Override
    protected void loadData() {
        // The request carries the current time and mFrom. The texts are replaced only in phone
        // mode, with both views present and a non-null info bean. Failures keep the defaults from
        // setUpView.
        LoginInfoRequest request = new LoginInfoRequest(System.currentTimeMillis(),mFrom);
        request.execute(new MJSimpleCallback<LoginInfoResp>() {
            @Override
            protected void onSuccess(LoginInfoResp data) {
                if (viewType == 1 && mTitleTextView != null && tvHint != null && data.login_info_bean != null) {
                    title = data.login_info_bean.title;
                    hint = data.login_info_bean.greeting;
                    mTitleTextView.setText(title);
                    tvHint.setText(hint);
                }
            }

            @Override
            protected void onFailed(int code, @NonNull String error) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only in phone mode is LoginActionEvent(-1) posted. The screen then closes with a
        // slide-down animation.
        if (viewType == 1)
            Bus.getInstance().post(new LoginActionEvent(-1));
        this.finish();
        overridePendingTransition(R.anim.anim_empty_instead, R.anim.activity_close_bottom_out);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Checks run in order: an unchecked agreement box shakes, no network shows a toast,
            // and only then does the mode choose. Phone mode sends a code only if the number
            // passes validation; the other mode runs a password login with user_type 0.
            case R.id.tv_action_login:
                clearErrorView();
                if (!cbTreaty.isChecked()) {
                    startShakeAnimation();
                } else if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(getString(R.string.no_net));
                } else {
                    if (viewType == 1) {
                        DeviceTool.hideKeyboard(etLoginInput);
                        String mobile = getInputMobile();
                        if (baseMobileInputPresenter.validatePhoneInput(mobile)) {
                            executeSendCodeAction(mobile);
                        }
                    } else {
                        String userName = etLoginInputAccount.getText().toString().trim();
                        String password = etLoginInputPassword.getText().toString().trim();
                        DeviceTool.hideKeyboard(etLoginInputPassword);
                        LoginParams params = new LoginParams();
                        params.login_name = userName;
                        params.login_pwd = password;
                        params.user_type = 0;
                        getPresenter().login(params,mFrom);
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loginBottomViewControl.onResume();
        // When the phone field is empty on resume, the clear button is hidden so it never shows
        // for an empty field.
        if (viewType == 1 && TextUtils.isEmpty(etLoginInput.getText().toString())) {
            ivInputSnsCodeClear.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setUpView() {
        // Default title and hint, kept unless the loadData response replaces them.
        title = getString(R.string.login_content);
        hint = getString(R.string.login_content1);
        initView(0xff409aff, 0);
        mjTitleBar.setBackIconResource(R.drawable.icon_close_selector);
    }

    @Override
    protected boolean needTransparentStatusBar() {
        return true;
    }

}
