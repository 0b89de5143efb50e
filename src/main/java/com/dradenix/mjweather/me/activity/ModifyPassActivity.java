/*
 * Password-change screen. The action button is enabled only while both the old and new password
 * fields hold text. A click rejects an unchanged password, runs the presenter's checks, and sends
 * the change only when a network is present. The forgot-password link routes to phone or email
 * recovery depending on which contact the current user lacks, or offers both in a dialog.
 */
package com.dradenix.mjweather.me.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogRadioTwoControl;
import com.dradenix.dialog.type.ETypeRadio;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.me.presenter.ModifyPassPresenter;
import com.dradenix.mjweather.me.view.IModifyPassView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import moji.com.mjweather.R;

/**
 * 修改密码
 */
public class ModifyPassActivity extends BasePassEditActivity<ModifyPassPresenter> implements IModifyPassView {

    @Override
    protected void addListener() {
        super.addListener();
        tvPasswordForget.setOnClickListener(this);
    }

    @Override
    public void clearErrorView() {
        tvErrorOldPassword.setText("");
        tvErrorOldPassword.setVisibility(View.GONE);
        tvErrorNewPassword.setText("");
        tvErrorNewPassword.setVisibility(View.GONE);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_update_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action:
                // Both entries are trimmed. An identical old and new password shows the
                // setting_reset_password message with 1 as the second argument, and stops before
                // any presenter check.
                String oldPass = etInputOldPassword.getText().toString().trim();
                String newPass = etInputPass.getText().toString().trim();
                getPresenter().prepareExecuteAction();
                if (oldPass.equals(newPass)) {
                    onErrorShow(getString(R.string.setting_reset_password), 1);
                    return;
                }
                // With &&, the new password is only checked after the old one passes. The request
                // is then sent only when connected; otherwise a no-network toast appears.
                if (getPresenter().checkOldPass(oldPass) && getPresenter().checkPassValue(newPass)) {
                    if (DeviceTool.isConnected()) {
                        getPresenter().modifyPass(oldPass, newPass);
                    } else {
                        ToastTool.showToast(getString(R.string.no_net));
                    }
                }
                break;
            case R.id.tv_password_forget:
                // Routes by the missing contact. A user with no email goes to phone recovery,
                // including when both are empty. A user with an email but no mobile goes to email
                // recovery. A user with both, or no current user at all, gets the two-choice
                // dialog.
                UserInfo userInfo = AccountProvider.getInstance().getCurrentUserInfo();
                if (userInfo != null && TextUtils.isEmpty(userInfo.email)) {
                    NavigationManager.gotoFindPassUsePhoneActivity(this);
                } else if (userInfo != null && TextUtils.isEmpty(userInfo.mobile)) {
                    NavigationManager.gotoFindPassUseEmailActivity(this);
                } else {
                    new MJDialogRadioTwoControl.Builder(this)
                            .radioTextResources(R.string.login_mobile_check, R.string.login_email_check)
                            .radioTextColor(R.color.setting_color_first, R.color.setting_color_first)
                            .radioBackgroundResources(R.drawable.find_pass_phone_selector, R.drawable.find_pass_email_selector)
                            .onRadioOne(new MJDialogRadioTwoControl.SingleRadioButtonCallback() {
                                @Override
                                public void onClick(@NonNull MJDialog dialog, @NonNull ETypeRadio which) {
                                    NavigationManager.gotoFindPassUsePhoneActivity(ModifyPassActivity.this);
                                }
                            }).onRadioTwo(new MJDialogRadioTwoControl.SingleRadioButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeRadio which) {
                            NavigationManager.gotoFindPassUseEmailActivity(ModifyPassActivity.this);
                        }
                    })
                            .title(R.string.login_find_password_hint)
                            .show();
                }
                break;
        }
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // Each watcher toggles its own clear icon and enables the action only when both fields are
        // non-empty. For example, typing an old password while the new one is blank keeps the
        // button off.
        etInputOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    mDeleteOld.setVisibility(View.INVISIBLE);
                    tvAction.setEnabled(false);
                }else {
                    mDeleteOld.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(etInputPass.getText())){
                        tvAction.setEnabled(false);
                    } else {
                        tvAction.setEnabled(true);
                    }
                }
            }
        });

        // Mirror of the watcher above, for the new-password field.
        etInputPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    mDeleteNew.setVisibility(View.INVISIBLE);
                    tvAction.setEnabled(false);
                }else {
                    mDeleteNew.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(etInputOldPassword.getText())){
                        tvAction.setEnabled(false);
                    } else {
                        tvAction.setEnabled(true);
                    }
                }
            }
        });
        clearErrorView();
    }

    @Override
    public void updateUserPasswordSuccess() {
        // Shows a confirmation toast and closes the screen after the presenter reports success.
        ToastTool.showToast("修改密码成功");
        finish();
    }

    @Override
    protected ModifyPassPresenter instancePresenter() {
        // Gives the base class its presenter, bound to this view.
        return new ModifyPassPresenter(this);
    }

    @Override
    public void showResetPassSuc() { }
}
