/*
 * Sets a new password at the end of password recovery. When the intent carries a secret, the
 * presenter's setPass is used; otherwise resetPass is sent the mobile number and SMS code read
 * from the intent. The old-password row from the base screen is hidden. Pressing back asks for
 * confirmation before giving up and posts a cancel event on the bus. On success, resetPassSuccess
 * posts the mobile number on the bus, shows a toast and closes the screen.
 */
package com.dradenix.mjweather.me.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.me.presenter.ResetPassPresenter;
import com.dradenix.mjweather.me.view.IResetPassView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import moji.com.mjweather.R;

public class ResetPassActivity extends BasePassEditActivity<ResetPassPresenter>
        implements IResetPassView {
    /**
     * Intent extra key for the secret; an absent or empty value selects the mobile and SMS-code
     * path in onClick.
     */
    public static final String KEY_SECRET= "key_secret";
    private String secret;

    @Override
    protected ResetPassPresenter instancePresenter() {
        return new ResetPassPresenter(this);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_set_pass);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen without this dialog.
        MJDialog dialog = new MJDialogDefaultControl.Builder(this)
                .title(R.string.point_info)
                .content(R.string.point_give_up_find_pass)
                .positiveText(R.string.action_give_up_find)
                .negativeText(R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        // The cancel event carries an empty string as its data.
                        BusEventCommon.CancelFindPassByMobile event = new BusEventCommon.CancelFindPassByMobile(new BusEventCommon.BusEventStringData(""));
                        Bus.getInstance().postEvent("eventCancelFindPass",event);
                        finish();
                    }
                }).onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        // Not cancelable, so only the two buttons can close the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        etInputPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With an empty field, the clear icon is hidden but keeps its space (INVISIBLE),
                // and the action is disabled.
                if (TextUtils.isEmpty(s)) {
                    mDeleteNew.setVisibility(View.INVISIBLE);
                    tvAction.setEnabled(false);
                } else {
                    mDeleteNew.setVisibility(View.VISIBLE);
                    tvAction.setEnabled(true);
                }
            }
        });
        Intent intent = getIntent();
        if (null != intent) {
            secret = intent.getStringExtra(KEY_SECRET);
        }

        // Recovery needs no old password, so that row and its error text are hidden.
        rlInputOldPassword.setVisibility(View.GONE);
        tvErrorOldPassword.setVisibility(View.GONE);
        clearErrorView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_action) {
            String strNew = etInputPass.getText().toString().trim();

            // prepareExecuteAction runs before checkPassValue, and the password is checked before
            // either request is sent.
            getPresenter().prepareExecuteAction();
            if (getPresenter().checkPassValue( strNew)) {
                // The same button serves both flows: resetPass when the secret is missing or
                // empty, setPass otherwise.
                if(TextUtils.isEmpty(secret)) {
                    getPresenter().resetPass(getPresenter()
                            .getIntentMobile(getIntent()),
                            getPresenter().getIntentSnsCode(getIntent()),
                            strNew);
                } else {
                    getPresenter().setPass(secret,strNew);
                }
            }
        }
    }

    @Override
    public void clearErrorView() {
        tvErrorNewPassword.setVisibility(View.GONE);
        tvErrorNewPassword.setText("");
    }

    @Override
    public void resetPassSuccess() {
        // The keyboard is hidden before finish, so it does not stay open over the previous screen.
        DeviceTool.hideKeyboard(etInputPass);
        BusEventCommon.ResetPassSuccessEvent data = new BusEventCommon.ResetPassSuccessEvent(new BusEventCommon.BusEventStringData(getPresenter()
                .getIntentMobile(getIntent())));
        Bus.getInstance().postEvent("eventResetPassSuccess",data);
        ToastTool.showToast(getString(R.string.password_set_success));
        finish();
    }
}
