package com.dradenix.mjweather.me.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjweather.me.presenter.BaseMobileInputPresenter;
import com.dradenix.mjweather.me.view.ILoginBySnsCodeView;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;

import moji.com.mjweather.R;

/**
 * A screen with one mobile number input and a "send code" button (bind a phone, find the password
 * by phone). The subclass decides what sending means in {@link #executeSendCodeAction(String)},
 * after the number passed the local check.
 */
public abstract class BaseMobileInputActivity extends BaseAccountInputActivity<BaseMobileInputPresenter>
        implements ILoginBySnsCodeView {

    protected MJTitleBar titleBar;
    /** Title line above the input. */
    protected TextView title;
    protected EditText etLoginInput;
    protected ImageView ivInputClear;
    protected TextView tvSendCodeAction;
    protected TextView tvErrorInfo;
    /** Hint line; it shares its place with the error line. */
    protected TextView tvPointInfo;
    /** Extra help line (e.g. "unable to receive the SMS"). */
    protected TextView tvOtherCheck;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_account_mobile_input;
    }

    @Override
    protected BaseMobileInputPresenter instancePresenter() {
        return new BaseMobileInputPresenter(this);
    }

    @Override
    protected void setUpView() {
        titleBar = findViewById(R.id.title_bar);
        title = findViewById(R.id.tv_title);
        etLoginInput = findViewById(R.id.et_login_input);
        ivInputClear = findViewById(R.id.iv_input_clear);
        tvSendCodeAction = findViewById(R.id.tv_action);
        tvErrorInfo = findViewById(R.id.tv_error_info);
        tvPointInfo = findViewById(R.id.tv_point_info);
        tvOtherCheck = findViewById(R.id.tv_other_check);
        if (titleBar != null) {
            titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
                @Override
                public void onClick(View view) {
                    onBackClick();
                    finish();
                }
            });
        }
        tvSendCodeAction.setEnabled(false);
        ivInputClear.setVisibility(View.GONE);
        configView();
    }

    /**
     * Sets the title, hints and extra lines of the concrete screen; called at the end of setUpView.
     */
    protected abstract void configView();

    /**
     * Sends the code (or checks the account first) for a number that passed the local check.
     */
    protected abstract void executeSendCodeAction(String mobile);

    /**
     * Called when the user leaves with the title bar's back button.
     */
    protected abstract void onBackClick();

    @Override
    protected void addListener() {
        tvSendCodeAction.setOnClickListener(this);
        ivInputClear.setOnClickListener(this);
        etLoginInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivInputClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                tvSendCodeAction.setEnabled(getInputMobile().length() == 11);
                tvErrorInfo.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        onBackClick();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_action) {
            tvErrorInfo.setVisibility(View.GONE);
            String mobile = getInputMobile();
            DeviceTool.hideKeyboard(etLoginInput);
            if (getPresenter().validatePhoneInput(mobile)) {
                executeSendCodeAction(mobile);
            }
        } else if (id == R.id.iv_input_clear) {
            etLoginInput.setText("");
        }
    }

    /**
     * @return the typed number without spaces
     */
    protected String getInputMobile() {
        if (etLoginInput == null) {
            return "";
        }
        return etLoginInput.getText().toString().replace(" ", "").trim();
    }

    @Override
    protected TextView getErrorView() {
        if (tvPointInfo != null) {
            tvPointInfo.setVisibility(View.INVISIBLE);
        }
        return tvErrorInfo;
    }

    @Override
    public void showMobileHasBeenBindPoint() {
        tvErrorInfo.setVisibility(View.VISIBLE);
        tvErrorInfo.setText(R.string.bind_phone_has_been_binded);
        if (tvPointInfo != null) {
            tvPointInfo.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void getValidateCodeSuccessThirdPart(MJBaseRespRc rc) {
    }
}
