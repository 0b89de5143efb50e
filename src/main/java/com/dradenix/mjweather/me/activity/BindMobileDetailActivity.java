/*
 * Shows the mobile number carried by the launch intent. After the user confirms in a dialog, it
 * asks the presenter to send a verification code to that number. On success it opens the
 * code-entry screen with type 4. The number is read again through getIntentMobile at each use, and
 * the presenter calls showMobileHasBeenBindPoint to report that the number is already bound.
 */
package com.dradenix.mjweather.me.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.me.presenter.BindMobileDetailPresenter;
import com.dradenix.mjweather.me.view.IBindMobileDetailView;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import moji.com.mjweather.R;

public class BindMobileDetailActivity extends BaseAccountInputActivity<BindMobileDetailPresenter> implements IBindMobileDetailView {
    private TextView actionButton;
    private TextView mobileView;

    @Override
    protected void addListener() {
        actionButton.setOnClickListener(this);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_bind_mobile_detail;
    }

    @Override
    public void getValidateCodeSuccess(MJBaseRespRc rc) {
        // Type 4 is the same type BindMobileActivity uses when the user confirms their current
        // number.
        NavigationManager.gotoInputSnsCodeActivity(this, getPresenter().getIntentMobile(getIntent()),
                4);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_action:
            // The dialog text joins the send-code message with the number, and the request is made
            // only from the positive button's callback.
            new MJDialogDefaultControl.Builder(this).title(R.string.title_confirm_number)
                    .content(getString(R.string.mseeage_send_code_to_mobile) + getPresenter().getIntentMobile(getIntent()))
                    .positiveText(R.string.dialog_send).negativeText(R.string.cancel)
                    .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                            // The number and snsId are read at the moment the button is pressed,
                            // not when the dialog was built.
                            getPresenter().getValidateCode(getPresenter().getIntentMobile(getIntent()),
                                    getPresenter().getSnsId());
                        }
                    }).build().show();
            break;
        }
    }

    @Override
    protected void setUpView() {
        mobileView = (TextView) findViewById(R.id.tv_mobile);
        actionButton = (TextView) findViewById(R.id.tv_action);
        mobileView.setText(getPresenter().getIntentMobile(getIntent()));
    }

    @Override
    protected BindMobileDetailPresenter instancePresenter() {
        return new BindMobileDetailPresenter(this);
    }

    @Override
    public void showMobileHasBeenBindPoint() {
        // Informational only: the dialog has no buttons or callbacks, and nothing here finishes
        // the screen.
        new MJDialogDefaultControl.Builder(this).title(R.string.text_point).content(R.string.bind_phone_has_been_binded).build()
                .show();
    }
}
