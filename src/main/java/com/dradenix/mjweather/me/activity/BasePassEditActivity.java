package com.dradenix.mjweather.me.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjweather.me.presenter.BasePassEditPresenter;
import com.dradenix.mjweather.me.view.IEditPassView;
import com.dradenix.titlebar.MJTitleBar;

import moji.com.mjweather.R;

/**
 * Password edit screen: an optional old password row and the new password row, each with a clear
 * button and its own error line, and the action button. Error code 1 is the old password row,
 * anything else the new password row.
 */
public abstract class BasePassEditActivity<P extends BasePassEditPresenter> extends BaseAccountInputActivity<P>
        implements IEditPassView {

    protected MJTitleBar mTitleBar;
    protected View rlInputOldPassword;
    protected EditText etInputOldPassword;
    protected EditText etInputPass;
    protected ImageView mDeleteOld;
    protected ImageView mDeleteNew;
    protected TextView tvErrorOldPassword;
    protected TextView tvErrorNewPassword;
    protected TextView tvPasswordForget;
    protected TextView tvAction;

    /**
     * @return the title of the screen
     */
    protected abstract String getTitleText();

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_account_edit_pass;
    }

    @Override
    protected void setUpView() {
        mTitleBar = findViewById(R.id.title_bar);
        rlInputOldPassword = findViewById(R.id.rl_input_old_password);
        etInputOldPassword = findViewById(R.id.et_input_old_password);
        etInputPass = findViewById(R.id.et_input_pass);
        mDeleteOld = findViewById(R.id.iv_delete_old);
        mDeleteNew = findViewById(R.id.iv_delete_new);
        tvErrorOldPassword = findViewById(R.id.tv_error_old_password);
        tvErrorNewPassword = findViewById(R.id.tv_error_new_password);
        tvPasswordForget = findViewById(R.id.tv_password_forget);
        tvAction = findViewById(R.id.tv_action);
        if (mTitleBar != null) {
            mTitleBar.setTitleText(getTitleText());
        }
        tvAction.setEnabled(false);
        mDeleteOld.setVisibility(View.INVISIBLE);
        mDeleteNew.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void addListener() {
        tvAction.setOnClickListener(this);
        mDeleteOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etInputOldPassword.setText("");
            }
        });
        mDeleteNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etInputPass.setText("");
            }
        });
    }

    @Override
    protected TextView getErrorView() {
        return tvErrorNewPassword;
    }

    @Override
    public void onErrorShow(String message, int code) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        TextView errorView = code == 1 ? tvErrorOldPassword : tvErrorNewPassword;
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(message);
    }
}
