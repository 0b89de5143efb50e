/*
 * Dialog-style screen that hosts the view built by LoginDialogControl and passes its onCreate,
 * onResume and onDestroy calls to it. Close, back and the phone-login button are the user's
 * actions. A LoginSuccessEvent from the event bus returns RESULT_OK. Results of activities started
 * from here are packed into a Bundle and posted on the bus rather than handled here. Exits use
 * zero-length animations.
 */
package com.dradenix.mjweather.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.mjweather.me.control.LoginDialogControl;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginDialogActivity extends MJActivity implements View.OnClickListener {


    private LoginDialogControl dialogControl;
    private ImageView closeButton;
    private TextView phoneLoginButton;

    /**
     * Cancels and uses zero-length animations so the dialog disappears without a transition.
     */
    private void close() {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.empty_instead_time_0, R.anim.empty_instead_time_0);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }


    /**
     * dialogControl must already exist when this runs. Its view is inserted at index 0 of the
     * FrameLayout, so it is drawn beneath the children declared in the layout.
     */
    private void initView() {
        closeButton = (ImageView) findViewById(R.id.iv_dialog_close);
        phoneLoginButton = (TextView) findViewById(R.id.btn_phone_login);
        closeButton.setOnClickListener(this);
        phoneLoginButton.setOnClickListener(this);
        ((FrameLayout) findViewById(R.id.rl_content)).addView(dialogControl.createView(), 0);
    }


    /**
     * Delivered on the main thread, and closes this dialog with RESULT_OK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent event) {
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.empty_instead_time_0, R.anim.empty_instead_time_0);
    }


    /**
     * Request code, result code and data are packed under fixed keys and posted as
     * eventWeiboOnActivityForResult, so bus subscribers receive results of activities started from
     * this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("resultCode", resultCode);
        bundle.putParcelable("data", data);
        Bus.getInstance().post("eventWeiboOnActivityForResult", bundle);

    }

    @Override
    public void onBackPressed() {
        // super already finishes; close then sets RESULT_CANCELED and the zero-length animation.
        super.onBackPressed();
        close();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dialog_close:
                close();
                break;
            case R.id.btn_phone_login:
                // This screen stays open; it closes later through the login success event or the
                // close actions.
                AccountProvider.getInstance().openLoginActivity(this);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login_dialog);
        // The control is created and given onCreate before initView adds its view, since initView
        // calls createView on it.
        dialogControl = new LoginDialogControl(this);
        dialogControl.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialogControl.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dialogControl.onResume();
    }
}
