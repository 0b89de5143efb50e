/*
 * Drives the shared login screen. onCreate restores the form type, reads the login source and
 * creates the mobile presenter before the base template runs. initView binds the common views,
 * builds the treaty links and the third-party strip, and opens the form that viewType names. The
 * switch link toggles between initNameLoginView and initSnsCodeLoginView, which rebind their form
 * and the shared title, hint and action texts. A login then runs a chain through the presenter:
 * onLoginSuccess, saveLoginInfoSuccess, getUserInfoSuccess and saveUserInfoSuccess, each step
 * starting the next, with the forwarding steps doing nothing in code-input mode.
 */
package com.dradenix.mjweather.me.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.account.data.UserInfo;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.ugc.bean.account.LoginResultEntity;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.event.ChangeAccountEvent;
import com.dradenix.mjweather.me.control.LoginBottomViewControl;
import com.dradenix.mjweather.me.listener.PhoneTextWatcher;
import com.dradenix.mjweather.me.presenter.BaseMobileInputPresenter;
import com.dradenix.mjweather.me.presenter.BaseMobileLayoutListener;
import com.dradenix.mjweather.me.presenter.LoginByUsernamePresenter;
import com.dradenix.mjweather.me.view.ILoginBySnsCodeView;
import com.dradenix.mjweather.me.view.ILoginByUsernameView;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.MJRouter;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shared login screen: a mobile number form (the SMS code is then sent) and an account/password
 * form, each in its own ViewStub, a title and greeting, the treaty check box and the third-party
 * login strip at the bottom.
 *
 * <p>{@link #viewType}: 1 mobile number form, 2 account/password form, 3 SMS code input (only
 * LoginDynamicBgActivity has it, with its own presenter, so the callbacks below leave that mode to
 * the subclass), 4 one-key login.
 *
 * <p>Subclasses inflate the stubs in {@link #initNameLoginView()} / {@link #initSnsCodeLoginView()}
 * and then call super, which binds the views of the inflated form.
 */
public abstract class BaseLoginActivity extends BaseAccountInputActivity<LoginByUsernamePresenter>
        implements ILoginByUsernameView, ILoginBySnsCodeView {

    /**
     * Values of viewType; only 1 and 2 are built in this class, and only those two survive a
     * restore.
     */
    public static final int VIEW_TYPE_SNS_CODE = 1;
    public static final int VIEW_TYPE_USER_NAME = 2;
    public static final int VIEW_TYPE_INPUT_CODE = 3;
    public static final int VIEW_TYPE_ONE_KEY = 4;

    private static final String SERVICE_URL = "https://h5.weather.example/agreement/service.html?appshare=0";
    private static final String PRIVACY_URL = "https://h5.weather.example/agreement/privacy.html?appshare=0";
    /**
     * Bundle key under which viewType survives recreation.
     */
    private static final String KEY_VIEW_TYPE = "login_view_type";

    /**
     * Starts as the mobile form. onCreate's restore and the two init methods change it, and the
     * login callbacks read it to stay out of code-input mode.
     */
    protected int viewType = VIEW_TYPE_SNS_CODE;

    protected ViewStub vsUserName;
    protected ViewStub vsSnsCode;
    /**
     * Set by subclasses after inflating the stubs; while these are null, the init methods skip
     * binding their form.
     */
    protected View viewUserName;
    protected View viewSnsCode;

    /** Mobile number input of the SMS form. */
    protected EditText etLoginInput;
    protected ImageView ivInputSnsCodeClear;
    /** Account and password inputs of the password form. */
    protected EditText etLoginInputAccount;
    protected EditText etLoginInputPassword;
    /**
     * Clears the account input; shown only while the account is non-empty.
     */
    protected ImageView ivInputClear;
    /** Clears the password input. */
    protected ImageView mForgetPass;
    protected TextView tvPasswordForget;

    protected MJTitleBar mjTitleBar;
    protected TextView mTitleTextView;
    protected TextView tvHint;
    /**
     * Single error line, returned by getErrorView so the inherited onErrorShow writes here instead
     * of toasting.
     */
    protected TextView tv_error_info;
    protected TextView tvActionLogin;
    protected TextView tvSwitchLogin;
    protected View bottomLayout;
    protected CheckBox cbTreaty;

    protected String title;
    protected String hint;
    /** Login source passed on to the login requests. */
    protected String mFrom;

    /**
     * Sends the SMS code for executeSendCodeAction; created in onCreate and released in onDestroy.
     */
    protected BaseMobileInputPresenter baseMobileInputPresenter;
    protected LoginBottomViewControl loginBottomViewControl;

    /**
     * Link color used by the treaty spans when they draw; initView replaces this default.
     */
    private int mLinkColor = 0xff409aff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the two forms are restored: a saved 3 or 4 becomes 1, and a saved 2 stays 2.
        if (savedInstanceState != null) {
            int saved = savedInstanceState.getInt(KEY_VIEW_TYPE, VIEW_TYPE_SNS_CODE);
            // The code input screen is not restored: its number and timer are gone.
            viewType = saved == VIEW_TYPE_USER_NAME ? VIEW_TYPE_USER_NAME : VIEW_TYPE_SNS_CODE;
        }
        Intent intent = getIntent();
        if (intent != null) {
            mFrom = intent.getStringExtra("extra_data_from");
            // extra_data_from wins; login_source is tried only when that is empty, first as an
            // int, so an int 7 gives "7". A String value makes getIntExtra return 0, and the
            // string is then used as is. An int 0 also takes that branch and yields null.
            if (TextUtils.isEmpty(mFrom) && intent.hasExtra("login_source")) {
                int source = intent.getIntExtra("login_source", 0);
                mFrom = source != 0 ? String.valueOf(source) : intent.getStringExtra("login_source");
            }
        }
        // Created before super.onCreate, whose template runs setUpView, addListener and loadData,
        // so everything they read (viewType, mFrom and this presenter) is already set.
        baseMobileInputPresenter = new BaseMobileInputPresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, which maps the code-input and one-key values to the mobile form.
        outState.putInt(KEY_VIEW_TYPE, viewType);
    }

    @Override
    protected LoginByUsernamePresenter instancePresenter() {
        return new LoginByUsernamePresenter(this);
    }

    /**
     * Binds the common views and shows the form of {@link #viewType}.
     *
     * @param linkColor  color of the switch link and the treaty links (-1 white)
     * @param bottomType type of the third-party strip, LoginBottomViewControl.TYPE_1 on a dark
     *                   background
     */
    protected void initView(int linkColor, int bottomType) {
        // Stored before initTreaty, because the link spans read it each time they draw.
        mLinkColor = linkColor;
        // Each lookup may return null on layouts without that view, and later uses check for it.
        mjTitleBar = findViewById(R.id.mj_title_bar);
        mTitleTextView = findViewById(R.id.tv_title);
        tvHint = findViewById(R.id.tv_hint);
        tv_error_info = findViewById(R.id.tv_error_info);
        tvActionLogin = findViewById(R.id.tv_action_login);
        tvSwitchLogin = findViewById(R.id.tv_switch_login);
        bottomLayout = findViewById(R.id.ll_login_bottom);
        cbTreaty = findViewById(R.id.cb_treaty);
        vsUserName = findViewById(R.id.vs_user_name);
        vsSnsCode = findViewById(R.id.vs_sns_code);

        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        if (tvHint != null) {
            tvHint.setText(hint);
        }
        if (mjTitleBar != null) {
            mjTitleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        if (tvSwitchLogin != null) {
            tvSwitchLogin.setTextColor(linkColor);
        }
        initTreaty();

        loginBottomViewControl = new LoginBottomViewControl(this, bottomType);
        loginBottomViewControl.setFrom(mFrom);
        loginBottomViewControl.setLoginThreeViewControlInterface(new LoginBottomViewControl.LoginThreeViewControlInterface() {
            @Override
            public Boolean isLogin(View view) {
                // The strip's isLogin check. With the treaty unchecked it shakes the treaty line
                // and reports false; with no check box at all it reports true.
                if (cbTreaty != null && !cbTreaty.isChecked()) {
                    startShakeAnimation();
                    return false;
                }
                return true;
            }
        });
        // instanceof is also false for a missing layout, in which case the strip's view is never
        // created.
        if (bottomLayout instanceof ViewGroup) {
            ((ViewGroup) bottomLayout).addView(loginBottomViewControl.createView());
        }

        // Moves the treaty above the keyboard on layouts that have the needed views.
        if (findViewById(R.id.know_cool) != null && findViewById(R.id.root_layout) != null
                && findViewById(R.id.ll_treaty_layout) != null) {
            // The listener is attached to the decor view, so it sees every layout pass of the
            // whole window.
            getWindow().getDecorView().getViewTreeObserver()
                    .addOnGlobalLayoutListener(new BaseMobileLayoutListener(this));
        }

        // Only the two forms are opened here; for 3 or 4 nothing is bound and the subclass shows
        // its own view.
        if (viewType == VIEW_TYPE_USER_NAME) {
            initNameLoginView();
        } else if (viewType == VIEW_TYPE_SNS_CODE) {
            initSnsCodeLoginView();
        }
    }

    private void initTreaty() {
        TextView treaty = findViewById(R.id.tv_treaty);
        if (treaty == null) {
            return;
        }
        String service = getString(R.string.login_service_agreement);
        String privacy = getString(R.string.login_privacy_policy);
        // Builds prefix, service link, joining word and privacy link in one
        // SpannableStringBuilder; a layout without tv_treaty skips all of it.
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.login_treaty_prefix));
        appendLink(builder, service, SERVICE_URL);
        builder.append(getString(R.string.login_treaty_and));
        appendLink(builder, privacy, PRIVACY_URL);
        treaty.setText(builder);
        // A transparent highlight removes the colored box a pressed link would get, and
        // LinkMovementMethod is what delivers taps to the ClickableSpans.
        treaty.setHighlightColor(Color.TRANSPARENT);
        treaty.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void appendLink(SpannableStringBuilder builder, final String text, final String url) {
        // The span starts at the old length, so it covers exactly the text appended here: with a
        // 10-character builder and a 4-character link the span runs from 10 to 14.
        // EXCLUSIVE_EXCLUSIVE keeps text appended later, such as the joining word, out of the
        // span.
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the web page route with the link text as its title.
                MJRouter.getInstance().build("web/activity")
                        .withString("target_url", url)
                        .withString("title", text)
                        .start(BaseLoginActivity.this);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Drawn in mLinkColor without the default underline.
                ds.setColor(mLinkColor);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Binds the account/password form; subclasses inflate {@link #vsUserName} first.
     */
    protected void initNameLoginView() {
        // Set before the null check, so the switch link toggles correctly even when the form view
        // is not inflated.
        viewType = VIEW_TYPE_USER_NAME;
        if (viewUserName == null) {
            return;
        }
        etLoginInputAccount = viewUserName.findViewById(R.id.et_login_input_account);
        etLoginInputPassword = viewUserName.findViewById(R.id.et_login_input_password);
        ivInputClear = viewUserName.findViewById(R.id.iv_input_clear);
        mForgetPass = viewUserName.findViewById(R.id.iv_password_clear);
        tvPasswordForget = viewUserName.findViewById(R.id.tv_password_forget);

        if (mTitleTextView != null) {
            mTitleTextView.setText(R.string.login_by_password);
        }
        if (tvHint != null) {
            tvHint.setVisibility(View.GONE);
        }
        if (tvSwitchLogin != null) {
            tvSwitchLogin.setText(R.string.login_by_sns_code);
        }
        if (tvActionLogin != null) {
            tvActionLogin.setText(R.string.action_login);
        }

        // The remembered account fills the field only when it is empty, with the cursor at the
        // end, so a typed or restored value is kept.
        String history = getPresenter().getHistoryLoginInfo();
        if (etLoginInputAccount != null && TextUtils.isEmpty(etLoginInputAccount.getText()) && !TextUtils.isEmpty(history)) {
            etLoginInputAccount.setText(history);
            etLoginInputAccount.setSelection(history.length());
        }
        if (etLoginInputAccount != null && etLoginInputPassword != null) {
            // One watcher serves both fields, so a change to either recomputes the clear buttons
            // and the login button.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateNameLoginState();
                }
            };
            etLoginInputAccount.addTextChangedListener(watcher);
            etLoginInputPassword.addTextChangedListener(watcher);
        }
        setClick(ivInputClear);
        setClick(mForgetPass);
        setClick(tvPasswordForget);
        // Run once now so the buttons match the prefilled or empty fields before any typing.
        updateNameLoginState();
    }

    private void updateNameLoginState() {
        if (etLoginInputAccount == null || etLoginInputPassword == null) {
            return;
        }
        boolean hasAccount = !TextUtils.isEmpty(etLoginInputAccount.getText());
        boolean hasPassword = !TextUtils.isEmpty(etLoginInputPassword.getText());
        if (ivInputClear != null) {
            // INVISIBLE keeps each clear button's space, so the inputs do not shift as text
            // appears.
            ivInputClear.setVisibility(hasAccount ? View.VISIBLE : View.INVISIBLE);
        }
        if (mForgetPass != null) {
            mForgetPass.setVisibility(hasPassword ? View.VISIBLE : View.INVISIBLE);
        }
        if (tvActionLogin != null) {
            // Enabled only when both fields have text; an account with an empty password leaves it
            // disabled.
            tvActionLogin.setEnabled(hasAccount && hasPassword);
        }
    }

    /**
     * Binds the mobile number form; subclasses inflate {@link #vsSnsCode} first.
     */
    protected void initSnsCodeLoginView() {
        // The shared title, hint and action texts switch first, even when the form is not
        // inflated.
        viewType = VIEW_TYPE_SNS_CODE;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        if (tvHint != null) {
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setText(hint);
        }
        if (tvSwitchLogin != null) {
            tvSwitchLogin.setText(R.string.login_by_password);
        }
        if (tvActionLogin != null) {
            tvActionLogin.setText(R.string.login_get_sns_code);
        }
        if (viewSnsCode == null) {
            return;
        }
        etLoginInput = viewSnsCode.findViewById(R.id.et_login_input);
        ivInputSnsCodeClear = viewSnsCode.findViewById(R.id.iv_input_sns_code_clear);
        if (etLoginInput != null && ivInputSnsCodeClear != null && tvActionLogin != null
                && etLoginInput.getTag(R.id.et_login_input) == null) {
            // Added once per field: the stub is inflated only once.
            etLoginInput.addTextChangedListener(new PhoneTextWatcher(etLoginInput, tvActionLogin, ivInputSnsCodeClear));
            etLoginInput.setTag(R.id.et_login_input, Boolean.TRUE);
        }
        if (tvActionLogin != null && etLoginInput != null) {
            // Enabled for exactly 11 digits after spaces are removed: 123 4567 8901 counts as 11
            // and enables it, while 10 digits do not.
            tvActionLogin.setEnabled(getInputMobile().length() == 11);
        }
        setClick(ivInputSnsCodeClear);
    }

    /**
     * Accepts null, since some layouts lack a clear or forget view.
     */
    private void setClick(View view) {
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override
    protected void addListener() {
        // Only the shared buttons are attached here; each form's own buttons are attached when
        // that form is bound.
        setClick(tvActionLogin);
        setClick(tvSwitchLogin);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_switch_login) {
            clearErrorView();
            // Any mode other than the mobile form switches to the mobile form.
            if (viewType == VIEW_TYPE_SNS_CODE) {
                initNameLoginView();
            } else {
                initSnsCodeLoginView();
            }
        } else if (id == R.id.iv_input_clear) {
            if (etLoginInputAccount != null) {
                etLoginInputAccount.setText("");
            }
            clearErrorView();
        } else if (id == R.id.iv_password_clear) {
            if (etLoginInputPassword != null) {
                etLoginInputPassword.setText("");
            }
            clearErrorView();
        } else if (id == R.id.iv_input_sns_code_clear) {
            if (etLoginInput != null) {
                etLoginInput.setText("");
            }
            clearErrorView();
        } else if (id == R.id.tv_password_forget) {
            // Opens the find-by-phone screen without finishing this one.
            NavigationManager.gotoFindPassUsePhoneActivity(this);
        }
    }

    /**
     * @return the mobile number typed in the SMS form, without the grouping spaces
     */
    protected String getInputMobile() {
        if (etLoginInput == null) {
            return "";
        }
        // Grouping spaces are removed before trim, so 123 4567 8901 gives 11 digits; with no form
        // the result is empty.
        return etLoginInput.getText().toString().replace(" ", "").trim();
    }

    /**
     * Requests the SMS login code for a validated number; the result arrives in
     * {@link #getValidateCodeSuccess(MJBaseRespRc)}.
     */
    protected void executeSendCodeAction(String mobile) {
        // The shared mobile presenter sends this request, not the screen's login presenter.
        baseMobileInputPresenter.getValidateCode(mobile);
    }

    /**
     * Shakes the treaty line to ask the user to accept it first.
     */
    protected void startShakeAnimation() {
        // Falls back to the check box when the layout has no treaty row; with neither, there is no
        // shake and no toast.
        View target = findViewById(R.id.ll_treaty_layout);
        if (target == null) {
            target = cbTreaty;
        }
        if (target == null) {
            return;
        }
        // Swings up to 6 dp either side. CycleInterpolator(4) turns the 500 ms run into four
        // cycles of about 125 ms each, ending where it started.
        TranslateAnimation shake = new TranslateAnimation(0, DeviceTool.dp2px(6), 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(4));
        target.startAnimation(shake);
        ToastTool.showToast(R.string.login_agree_treaty_first);
    }

    @Override
    protected TextView getErrorView() {
        // Makes the inherited error handling write into this line; while it is null, as before
        // initView, errors are toasted.
        return tv_error_info;
    }

    @Override
    public void clearErrorView() {
        // Hides the line and drops its old text so a stale message does not reappear.
        if (tv_error_info != null) {
            tv_error_info.setText("");
            tv_error_info.setVisibility(View.GONE);
        }
    }

    // ---- ILoginBySnsCodeView: the SMS form of the login screen ----

    @Override
    public void accountExist(boolean isExist, String account) {
    }

    /**
     * No-op defaults for the SMS form callbacks; subclasses override those they need.
     */
    @Override
    public void accountExistFailed() {
    }

    /**
     * Where executeSendCodeAction's result lands; empty here, so nothing follows the code request
     * unless a subclass overrides it.
     */
    @Override
    public void getValidateCodeSuccess(MJBaseRespRc rc) {
    }

    @Override
    public void getValidateCodeSuccessThirdPart(MJBaseRespRc rc) {
    }

    @Override
    public void showMobileHasBeenBindPoint() {
    }

    // ---- ILoginView: login with account/password (and one-key) ----

    @Override
    public void onLoginSuccess(LoginResultEntity entity, int requestCode) {
        // In code-input mode the subclass's own presenter handles the login, so this chain steps
        // aside.
        if (viewType != VIEW_TYPE_INPUT_CODE) {
            // First step: save the login result, answered by saveLoginInfoSuccess or
            // saveLoginInfoFail.
            getPresenter().saveLoginInfo(entity, requestCode);
        }
    }

    @Override
    public void onLoginFailed() {
        if (viewType != VIEW_TYPE_INPUT_CODE) {
            getPresenter().onLoginFailed();
        }
    }

    @Override
    public void saveLoginInfoSuccess(LoginResultEntity entity, int requestCode) {
        if (viewType != VIEW_TYPE_INPUT_CODE && entity != null) {
            // Second step: fetch the profile with the new access token; a null entity ends the
            // chain without any message.
            getPresenter().getUserInfo(1, "", entity.access_token, requestCode);
        }
    }

    @Override
    public void saveLoginInfoFail() {
        // Runs in every mode: it hides the loading state and toasts the failure.
        hideLoading();
        ToastTool.showToast(R.string.login_failed);
    }

    @Override
    public void getUserInfoSuccess(UserInfoEntity entity, int requestCode) {
        if (viewType != VIEW_TYPE_INPUT_CODE) {
            // Third step: store the profile, answered by saveUserInfoSuccess.
            getPresenter().saveUserInfoToDB(entity, requestCode);
        }
    }

    /**
     * Login complete: push settings are synced, the account is remembered, and a first login goes
     * on to complete the profile; otherwise the login success event closes the login screens.
     */
    @Override
    public void saveUserInfoSuccess(UserInfo userInfo) {
        new PushInfoSynchronous().syncAllPushInfo();
        // The account name is remembered only after a password login, and initNameLoginView later
        // uses it to prefill the field.
        if (viewType == VIEW_TYPE_USER_NAME && etLoginInputAccount != null) {
            DeviceTool.hideKeyboard(etLoginInputAccount);
            String name = etLoginInputAccount.getText().toString().trim();
            if (!TextUtils.isEmpty(name)) {
                getPresenter().saveHistLoginInfo(name);
            }
        }
        boolean firstLogin;
        try {
            // A failing check counts as not first, so the login still completes with the success
            // event.
            firstLogin = getPresenter().isFirstLogin();
        } catch (RuntimeException e) {
            firstLogin = false;
        }
        if (firstLogin) {
            // No success event is posted on this path, so the login screens stay open behind the
            // profile screen.
            NavigationManager.gotoAccountInfoSupplementFragment(this);
        } else {
            // Every open account input screen, this one included, finishes on this event through
            // the inherited handler.
            Bus.getInstance().postEvent("eventLoginSuccess", new BusEventCommon.LoginSuccessEvent(userInfo));
        }
    }

    /**
     * Another account was logged in elsewhere: this login screen is obsolete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeAccount(ChangeAccountEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The control is null if initView never ran; the mobile presenter is released together
        // with it.
        if (loginBottomViewControl != null) {
            loginBottomViewControl.onDestroy();
        }
        if (baseMobileInputPresenter != null) {
            baseMobileInputPresenter.onDestroy();
        }
    }
}
