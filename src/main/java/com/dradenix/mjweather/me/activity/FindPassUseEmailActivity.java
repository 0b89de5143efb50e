/*
 * Collects an email address and starts password recovery by email. Tapping send trims the input
 * and runs the presenter's local format check; if it passes, the presenter checks whether the
 * account exists. The answer returns through accountExist, which either requests the recovery
 * email or offers registration through SMS code login. A successful send comes back as
 * sendEmailSuccess, which shows a confirmation that closes the screen. A text watcher and onResume
 * keep the clear icon and send button in step with whether the field is empty, and server failures
 * go to the presenter through dealResponseResult.
 */
package com.dradenix.mjweather.me.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.me.presenter.FindPassUseEmailPresenter;
import com.dradenix.mjweather.me.view.IFindPassUseEmailView;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.titlebar.MJTitleBar;

import moji.com.mjweather.R;

public class FindPassUseEmailActivity extends BaseAccountInputActivity<FindPassUseEmailPresenter> implements IFindPassUseEmailView {

    private EditText emailInput;
    /**
     * Hidden during setup and handed to the base class through getErrorView as the place to show
     * error text.
     */
    private TextView errorInfo;
    private TextView sendButton;
    private ImageView clearImage;
    private MJTitleBar titleBar;


    /**
     * Uses the same close animation as the title bar back button, so both ways out slide the
     * screen off at the bottom.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_empty_instead, R.anim.activity_close_bottom_out);

    }

    @Override
    protected FindPassUseEmailPresenter instancePresenter() {
        return new FindPassUseEmailPresenter(this);
    }

    @Override
    protected void setUpView() {
        emailInput = findViewById(R.id.et_login_input);
        errorInfo = findViewById(R.id.tv_error_info);
        // Must come after errorInfo is looked up, because clearErrorView dereferences it.
        clearErrorView();
        sendButton = findViewById(R.id.tv_action);
        titleBar = findViewById(R.id.setting_phone_find_password_by_email);
        // The title bar back button calls finish directly instead of onBackPressed, so it has to
        // repeat the exit transition itself.
        titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_empty_instead, R.anim.activity_close_bottom_out);
            }
        });
        clearImage = findViewById(R.id.email_clear);
        // Empty text hides the clear icon and disables send; any text, for example typing "a",
        // shows the icon and enables send.
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    clearImage.setVisibility(View.GONE);
                    sendButton.setEnabled(false);
                }else {
                    clearImage.setVisibility(View.VISIBLE);
                    sendButton.setEnabled(true);
                }
            }
        });
        // The clear icon shares this activity's onClick, which branches on the view id.
        clearImage.setOnClickListener(this);
    }

    /**
     * Called after checkAccountExist. For a known account, the recovery email is requested for the
     * same string that was checked. Otherwise a non-cancelable dialog offers to open SMS code
     * login or to dismiss.
     */
    @Override
    public void accountExist(boolean isExist, String account) {
        if (isExist) {
            getPresenter().sendEmailForFindPass(account);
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
                        NavigationManager.gotoSnsCodeLoginActivity(FindPassUseEmailActivity.this);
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
    protected void addListener() {
        // sendButton is assigned in setUpView, so this must run after it.
        sendButton.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_action) {
            String email = emailInput.getText().toString().trim();
            if (getPresenter().checkEmailValueByLocal(email)) {
                getPresenter().checkAccountExist(email);
            }
        } else if (id == R.id.email_clear) {
            clearErrorView();
            // Setting null empties the field, which fires the watcher, so the clear icon is hidden
            // and send is disabled.
            emailInput.setText(null);
        }
    }

    @Override
    public void sendEmailSuccess() {
        // Neither an outside touch nor back dismisses this dialog; the only way out is confirm,
        // which closes the screen.
        new MJDialogDefaultControl.Builder(this)
                .title(R.string.point_info)
                .content(R.string.dialog_mag_send_email_success)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .positiveText(R.string.action_confirm)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        finish();
                    }
                }).show();
    }

    public void clearErrorView() {
        errorInfo.setVisibility(View.GONE);
        errorInfo.setText("");
    }

    @Override
    public void dealResponseResult(IResult result, boolean usePublicParams) {
        super.dealResponseResult(result, usePublicParams);
        // After the base handling, the result code goes to the presenter so that this screen's own
        // error cases can be reported.
        getPresenter().checkServerError(result.getCode());
    }

    @Override
    protected TextView getErrorView() {
        return errorInfo;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_account_find_pass_use_email;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the controls with the field on every resume. In the non-empty branch the clear
        // icon is left as the watcher set it.
        if (TextUtils.isEmpty(emailInput.getText().toString())) {
            clearImage.setVisibility(View.GONE);
            sendButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
        }
    }
}
