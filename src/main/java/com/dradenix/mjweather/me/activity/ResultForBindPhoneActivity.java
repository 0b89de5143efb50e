/*
 * Shows the phone number just bound, read from the intent. For UPDATE_BIND_PHONE it switches the
 * hint to the update message. The title bar has no back view and a single finish action: it closes
 * this screen when close_after_bind is set, and otherwise goes to the account settings screen
 * through NavigationManager with clearing. The listener and click hooks are empty because the
 * screen has no input.
 */
package com.dradenix.mjweather.me.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.me.presenter.DefaultAccountPresenter;
import com.dradenix.titlebar.MJTitleBar;

import moji.com.mjweather.R;

public class ResultForBindPhoneActivity
        extends BaseAccountInputActivity<DefaultAccountPresenter> {
    public static final String INTENT_MOBILE = "intent_mobile";
    public static final int BIND_PHONE = 1;
    public static final int UPDATE_BIND_PHONE = 2;

    private TextView mobileText;
    private TextView hintText;
    /**
     * A missing extra_data_type falls back to BIND_PHONE, which keeps the layout's default hint.
     */
    private int dataType = BIND_PHONE;
    private boolean closeAfterBind;

    @Override
    protected DefaultAccountPresenter instancePresenter() {
        return new DefaultAccountPresenter(this);
    }
    private MJTitleBar titleBar;
    @Override
    protected void setUpView() {
        Intent intent = getIntent();
        String mobile = "";
        if (null != intent) {
            // When the extra is absent, getStringExtra gives null in place of the empty default,
            // and the mobile view shows nothing.
            mobile = intent.getStringExtra(INTENT_MOBILE);
            dataType = intent.getIntExtra("extra_data_type", BIND_PHONE);
            closeAfterBind = intent.getBooleanExtra("close_after_bind",false);
        }

        titleBar = (MJTitleBar) findViewById(R.id.title_bar);
        titleBar.setActionTextColor(ContextCompat.getColor(this,R.color.color_ff4294ea));
        titleBar.hideBackView();
        titleBar.addAction(new MJTitleBar.ActionText(R.string.action_finish) {
            @Override
            public void performAction(View view) {
                if(closeAfterBind) {
                    finish();
                } else {
                    NavigationManager.gotoSettingAccountFragmentWithClear(ResultForBindPhoneActivity.this);
                }
            }
        });
        mobileText = (TextView) findViewById(R.id.mobile);
        hintText = (TextView) findViewById(R.id.tv_hint);
        mobileText.setText(mobile);

        if (dataType == UPDATE_BIND_PHONE) {
            hintText.setText(getString(R.string.msg_update_bind_success));
        }
    }

    @Override
    protected void addListener() {

    }

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_account_result_bind_phone;
    }

    @Override
    public void onClick(View v) {

    }
}
