/*
 * Lets the user enter an email address to bind. setUpView looks up the views, and the clear icon
 * follows whether the field is empty. Tapping the action button has the presenter check the
 * trimmed address locally and then bind it. The presenter answers through the IBindEmailView
 * methods; on success a dialog shows the address, and confirming it posts a FixEmailEvent on
 * EventBus and closes the screen. Whenever the base class fetches the error view, the hint line is
 * hidden, so the hint and the error never show together.
 */
package com.dradenix.mjweather.me.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.me.presenter.BindEmailPresenter;
import com.dradenix.mjweather.me.view.IBindEmailView;
import com.dradenix.mjweather.setting.event.FixEmailEvent;
import com.dradenix.titlebar.MJTitleBar;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;

public class BindEmailActivity extends BaseAccountInputActivity<BindEmailPresenter> implements IBindEmailView {
    private MJTitleBar titleBarView;
    /**
     * 绑定邮箱
     */
    private EditText emailInput;
    private TextView actionButton;
    /**
     * 错误info
     */
    private TextView errorInfoView;
    /**
     * 提示语
     */
    private TextView pointView;
    /**
     * 清除按钮
     */
    private ImageView clearButton;

    @Override
    protected int getResLayoutId() {
        return R.layout.activity_account_bind_email;
    }

    @Override
    protected void setUpView() {
        titleBarView = findViewById(R.id.title_bar);
        emailInput = (EditText) findViewById(R.id.et_login_input);
        errorInfoView = (TextView) findViewById(R.id.tv_error_info);
        actionButton = (TextView) findViewById(R.id.tv_action);
        pointView = (TextView) findViewById(R.id.tv_point);

        // The default title is set only when no "bindEmailTitle" extra is given; a non-empty extra
        // is applied as the title instead.
        String title = getIntent().getStringExtra("bindEmailTitle");
        if (TextUtils.isEmpty(title)) {
            titleBarView.setTitleText(R.string.title_fix_email);
        } else {
            titleBarView.setTitleText(title);
        }

        clearButton = (ImageView) findViewById(R.id.iv_input_clear);
        // Shows the clear icon only while the field holds text. The check runs after every edit,
        // including the setText(null) done by the clear icon itself, so clearing the field also
        // hides the icon.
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

    @Override
    protected boolean useEventBus() {
        // Tells the base class that this screen takes part in EventBus delivery.
        return true;
    }

    @Override
    protected BindEmailPresenter instancePresenter() {
        return new BindEmailPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The hint is shown again on every resume, because getErrorView may have hidden it. The
        // empty check covers a field that was never edited, since afterTextChanged only runs on
        // changes.
        pointView.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(emailInput.getText().toString())){
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void addListener() {
        actionButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action:
                // The address is trimmed before both presenter calls, so surrounding spaces never
                // reach them. bindEmail runs only when checkEmailValueByLocal returns true;
                // otherwise nothing is sent.
                String email = emailInput.getText().toString().trim();
                if (getPresenter()
                        .checkEmailValueByLocal(email)) {
                    getPresenter().bindEmail(email);
                }
                break;
            case R.id.iv_input_clear:
                // Setting null empties the field, which fires afterTextChanged and hides this
                // icon.
                emailInput.setText(null);
                break;
        }
    }

    @Override
    protected TextView getErrorView() {
        // Handing out the error view hides the hint with INVISIBLE rather than GONE, so the hint's
        // space stays reserved in the layout.
        pointView.setVisibility(View.INVISIBLE);
        return errorInfoView;
    }

    @Override
    public void showBindEmailSuccessDialog(String email) {
        new MJDialogDefaultControl.Builder(this).title(R.string.point_info).content(email).positiveText(R.string.ok)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        // The event is posted before finish, so subscribers hear about the new
                        // email even though this screen closes right after.
                        EventBus.getDefault().post(new FixEmailEvent());
                        BindEmailActivity.this.finish();
                    }
                }).build().show();
    }

    @Override
    public void saveUserEmailInfoToLocalDBFail() {
    }

}
