/*
 * Lets a user enter and redeem a membership exchange code. The text watcher enables the confirm
 * button only for codes longer than ten characters; confirming either opens a login dialog through
 * MemberExCodePresenter or asks it for the card detail, and a detail with response code 0 and a
 * convert code is passed to useCoupon. When the login request returns to onActivityResult, the
 * query is retried after one second. onSuccess closes the screen with RESULT_OK and the coupon
 * detail attached.
 */
package com.dradenix.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.http.msc.entity.MemberCoupon;
import com.dradenix.member.presenter.MemberExCodePresenter;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;

public class MemberExCodeActivity extends MJActivity implements MemberExCodePresenter.MemberExCodeCallback, View.OnClickListener {
    /**
     * Static handler, so runnables posted to it can outlive the activity; onDestroy removes the
     * focus and inquire runnables.
     */
    private static Handler handler = new Handler();
    private TextView warnText;
    private EditText codeInput;
    private TextView confirmButton;
    private ImageView clearButton;
    /**
     * Read in initData and refreshed only in onActivityResult; onClick uses it to choose between
     * the login dialog and the card query.
     */
    private boolean loggedIn;
    private CodeTextWatcher textWatcher;
    private FocusRunnable focusRunnable;
    private Runnable inquireRunnable;
    private MemberExCodePresenter presenter;
    /**
     * Alpha while the confirm button is disabled; it returns to 1.0 once the code is long enough.
     */
    private float disabledAlpha = 0.5f;
    /**
     * Kept from the last successful detail query so onSuccess can return it to the caller.
     */
    private MemberCoupon.MemberCouponDetail couponDetail;

    private void initData() {
        EventManager.getInstance().notifEvent(EVENT_TAG.REDEEM_CODE_ACTIVATION_PAGE_SHOW);
        presenter = new MemberExCodePresenter(this);
        loggedIn = AccountProvider.getInstance().isLogin();
    }

    private void initView() {
        MJTitleBar titleBar = findViewById(R.id.exchange_code_title);
        warnText = findViewById(R.id.tv_code_exchange_warn);
        codeInput = findViewById(R.id.et_input_exchange_code);
        confirmButton = findViewById(R.id.btn_confirm_code);
        confirmButton.setBackgroundDrawable(new MJStateDrawable(R.drawable.member_order_open_btn));
        clearButton = findViewById(R.id.iv_clear_input_content);
        confirmButton.setAlpha(disabledAlpha);
        confirmButton.setEnabled(false);
        titleBar.setTitleText(R.string.member_active_my_card);
        SpannableString hint = new SpannableString(getString(R.string.et_excode_input_hint));
        // The hint is drawn at 16 density-independent pixels regardless of the input's own text
        // size.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
        hint.setSpan(ass, 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        codeInput.setHint(hint);
        textWatcher = new CodeTextWatcher();
        codeInput.addTextChangedListener(textWatcher);
        focusRunnable = new FocusRunnable();
        // Focus and keyboard come 300 ms later; onDestroy removes this runnable if the screen
        // closes first.
        handler.postDelayed(focusRunnable, 300);
        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void getCouponDetailFailed(MJException e) {
        // Clicks were blocked while a delayed query was pending; both detail callbacks restore
        // them.
        confirmButton.setClickable(true);
        MJLogger.i("ExchangeCodeActivity", getString(R.string.get_card_detail_fail) + e);
    }

    @Override
    public void getCouponDetailSuccess(MemberCoupon memberCoupon) {
        confirmButton.setClickable(true);
        // Only response code 0 goes on to useCoupon; any other shows the invalid-card warning in
        // red.
        if (memberCoupon.getCode() == 0) {
            MemberCoupon.MemberCouponDetail convertCode = memberCoupon.convertCode;
            if (convertCode != null) {
                couponDetail = convertCode;
                presenter.useCoupon(convertCode.convertCodeInfo);
            } else {
                MJLogger.i("ExchangeCodeActivity", getString(R.string.coupon_null));
            }
        } else {
            warnText.setText(R.string.un_useful_card);
            warnText.setTextColor(ContextCompat.getColor(MemberExCodeActivity.this, R.color.member_red_warn));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login the typed code is queried automatically if it still has more
        // than ten characters, e.g. 11 characters qualify and 10 do not.
        if (requestCode == MemberExCodePresenter.ExCouponLoginCode) {
            loggedIn = AccountProvider.getInstance().isLogin();
            if (loggedIn) {
                final String code = codeInput.getText().toString();
                if (TextUtils.isEmpty(code)) return;
                if (code.length() > 10) {
                    confirmButton.setClickable(false);
                    // Stored in a field so onDestroy can remove it; clicking stays disabled until
                    // a detail callback re-enables it.
                    handler.postDelayed(inquireRunnable = new Runnable() {
                        @Override
                        public void run() {
                            presenter.inquireCardDetail(code);
                        }
                    }, 1000);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_confirm_code) {
            // Without a network connection only a toast is shown and no click event is sent.
            if (DeviceTool.isConnected()) {
                String code = codeInput.getText().toString();
                if (!loggedIn) {
                    presenter.showLoginDialog(this, getString(R.string.dialog_login_content));
                    EventManager.getInstance().notifEvent(EVENT_TAG.REDEEM_CODE_LOGIN_BLOCKING_SHOW);
                } else {
                    presenter.inquireCardDetail(code);
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.REDEEM_CODE_ACTIVATION_PAGE_CLICK);
            } else {
                ToastTool.showToast(R.string.network_unaviable);
            }
        } else if (vId == R.id.iv_clear_input_content) {
            // Clearing the text also fires the watcher, which disables the confirm button and
            // hides the clear icon.
            codeInput.setText("");
            warnText.setText(R.string.member_active_text_remind);
            warnText.setTextColor(ContextCompat.getColor(MemberExCodeActivity.this, R.color.member_order_des));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_exchange_code);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The text is cleared while the watcher is still attached, then the watcher is detached
        // and both pending runnables are removed from the static handler.
        codeInput.setText("");
        codeInput.removeTextChangedListener(textWatcher);
        codeInput.clearFocus();
        textWatcher = null;
        handler.removeCallbacks(focusRunnable);
        handler.removeCallbacks(inquireRunnable);
    }

    @Override
    public void onFailed(MJException e) {
        // Shows the same red invalid-card warning as a non-zero detail response code.
        warnText.setText(R.string.un_useful_card);
        warnText.setTextColor(ContextCompat.getColor(MemberExCodeActivity.this, R.color.member_red_warn));
        MJLogger.i("ExchangeCodeActivity", getString(R.string.use_card_fail) + e);
    }


    @Override
    public void onSuccess(UserInfo info) {
        // The result is always RESULT_OK; the intent carries the coupon detail under
        // "memberCoupon" only after a successful detail query.
        Intent intent = new Intent();
        if (couponDetail != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("memberCoupon", couponDetail);
            intent.putExtras(bundle);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLockSuccess(MJBaseRespRc response) {

    }

    @Override
    public void onLockFailed(MJException e) {

    }

    /**
     * Keeps the clear icon and confirm button in step with the input: the icon shows whenever text
     * is present, and the button is enabled only above ten characters.
     */
    class CodeTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
            if (TextUtils.isEmpty(s)) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String code = s.toString();
            if (TextUtils.isEmpty(code)) {
                confirmButton.setAlpha(disabledAlpha);
                confirmButton.setEnabled(false);
                warnText.setText(R.string.member_active_text_remind);
                warnText.setTextColor(ContextCompat.getColor(MemberExCodeActivity.this, R.color.member_order_des));
            } else {
                // E.g. a 10-character code keeps the button dimmed and restores the reminder text,
                // while an 11-character code enables it at full opacity and leaves the warning
                // text as it is.
                if (code.length() > 10) {
                    confirmButton.setAlpha(1.0f);
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setAlpha(disabledAlpha);
                    confirmButton.setEnabled(false);
                    warnText.setText(R.string.member_active_text_remind);
                    warnText.setTextColor(ContextCompat.getColor(MemberExCodeActivity.this, R.color.member_order_des));
                }
            }
        }
    }

    /**
     * Posted from initView with a 300 ms delay; focuses the code field and opens the soft
     * keyboard.
     */
    class FocusRunnable implements Runnable {
        @Override
        public void run() {
            codeInput.setFocusable(true);
            codeInput.setFocusableInTouchMode(true);
            codeInput.requestFocus();
            DeviceTool.showKeyboard(codeInput);
        }
    }

}
