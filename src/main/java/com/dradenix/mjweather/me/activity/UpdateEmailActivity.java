/*
 * Changes the bound email address. Pressing the action button trims the input and checks it
 * locally, then the presenter compares it with the current email from the intent;
 * gotoBindEmailView is the callback that opens the bind screen. Server errors go to errorView, and
 * the hint showing the current email is hidden whenever an error shows. A clear icon follows the
 * field's text, and a FixEmailEvent delivered on the main thread closes the screen.
 */
package com.dradenix.mjweather.me.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.account.data.AccountUtils;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.me.presenter.BaseAccountPresenter;
import com.dradenix.mjweather.me.presenter.UpdateEmailPresenter;
import com.dradenix.mjweather.me.view.IUpdateEmailView;
import com.dradenix.mjweather.setting.event.FixEmailEvent;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.titlebar.MJTitleBar;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateEmailActivity extends BaseAccountInputActivity<UpdateEmailPresenter>
        implements IUpdateEmailView {

    private MJTitleBar titleBar;
    private EditText emailInput;
    private TextView errorView;
    private TextView actionView;
    private TextView pointText;
    private ImageView clearButton;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_update_email;
    }

    @Override
    protected UpdateEmailPresenter instancePresenter() {
        return new UpdateEmailPresenter(this);
    }

    @Override
    protected void addListener() {
        // Needs setUpView to have run first, because actionView is assigned there.
        actionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action:

                String email = emailInput.getText().toString().trim();

                // Local check; on failure, the listener only hides the hint. The presenter's own
                // code produces the error text.
                if (getPresenter().checkEmailValueByLocalWithListener(email,
                        new BaseAccountPresenter.ErrorListener() {
                            @Override
                            public void onError(String err) {
                                pointText.setVisibility(View.INVISIBLE);
                            }
                        })) {
                    //判断绑定的邮箱是否是当前使用的邮箱
                    String currentEmail = getPresenter().getIntentEmail(getIntent());
                    getPresenter().checkEmailIsCurrentOrNot(email, currentEmail);
                }

                break;
            case R.id.email_clear:
                // Setting null empties the field, and the text watcher then hides the clear icon.
                emailInput.setText(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void gotoBindEmailView() {
        NavigationManager.gotoBindEmailActivity(this, null);
    }

    @Override
    public void dealResponseResult(IResult zero, boolean isLogined) {
        // The base handling runs first; then the server's description is shown, and the hint is
        // hidden so the two messages never overlap.
        super.dealResponseResult(zero, isLogined);
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(zero.getDesc());
        pointText.setVisibility(View.INVISIBLE);
    }

    @Override
    protected TextView getErrorView() {
        // Every caller that asks for the error view also hides the current-email hint.
        pointText.setVisibility(View.INVISIBLE);
        return errorView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        String s = emailInput.getText().toString();
        // The watcher acts only on text changes, so an empty field on resume needs the clear icon
        // hidden here.
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setUpView() {
        titleBar = (MJTitleBar) findViewById(R.id.title_bar);

        emailInput = (EditText) findViewById(R.id.et_login_input);

        errorView = (TextView) findViewById(R.id.tv_error_info);
        // errorView must be assigned before this call, which hides it and empties it.
        clearErrorView();

        actionView = (TextView) findViewById(R.id.tv_action);

        pointText = (TextView) findViewById(R.id.tv_point);
        // The hint shows the tip text followed by the current email as formatted by
        // AccountUtils.settingemail, or nothing when the intent has no current email.
        String currentEmailName = getPresenter().getIntentEmail(getIntent());
        if (!TextUtils.isEmpty(currentEmailName)) {
            pointText.setText(getString(R.string.skin_binding_email_tips) + AccountUtils.settingemail(currentEmailName));
        } else {
            pointText.setText("");
        }



        clearButton = (ImageView) findViewById(R.id.email_clear);
        clearButton.setOnClickListener(this);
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
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void clearErrorView() {
        errorView.setVisibility(View.GONE);
        errorView.setText("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeEmailEvent(FixEmailEvent event) {
        finish();
    }
}
