/*
 * Screen for binding a mobile number or changing a bound one, reachable at the router path
 * login/bindMobile. initFromIntent reads the extras into actionType, secret, bindMode and
 * closeAfterBind, then sets the title, hint and help text. It runs from configView and again from
 * onNewIntent, so a reused instance is reset to the new request. When a code is requested,
 * executeSendCodeAction checks the entered number against the bound one before calling the
 * presenter. On success, getValidateCodeSuccess uses bindMode, actionType and secret to choose
 * which code-entry screen to open.
 */
package com.dradenix.mjweather.me.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.webview.event.BindPhoneEvent;

import moji.com.mjweather.R;

@Router(path = "login/bindMobile")
public class BindMobileActivity extends BaseMobileInputActivity {
    /**
     * Value of bindMode for the set-password flow; compared in getValidateCodeSuccess and
     * onBackClick.
     */
    public static final int KEY_BIND_SETPASSWORD = 2;
    public static final String KEY_TYPE_ACTION = "key_type_action";
    public static final String KEY_FOR_SOURCE_ACTION = "pending_source_type";
    public static final int PENDING_SOURCE_TYPE_NATIVE = 1;
    public static final int PENDING_SOURCE_TYPE_JS = 2;
    /**
     * When actionType is 1, an empty secret means the user is confirming the current number, and a
     * non-empty one means the user is entering the new number. The secret is then forwarded to the
     * code screen.
     */
    private String secret;
    /**
     * 1 selects the change-number flow, 2 opens the code screen with type 6, and any other value
     * takes the plain bind path.
     */
    private int actionType;
    private boolean closeAfterBind;

    /**
     * Starts at 1 and becomes 2 when an ids extra is present. It keeps its previous value if the
     * intent is null.
     */
    private int bindMode = 1;

    private void initFromIntent(Intent intent) {
        if (intent != null) {
            closeAfterBind = intent.getBooleanExtra("close_after_bind", false);
            String titleName = intent.getStringExtra("titleName");
            if (!TextUtils.isEmpty(titleName)) {
                title.setText(titleName);
            } else {
                title.setText(getString(R.string.setting_account_bind_phone));
            }

            secret = intent.getStringExtra("secret");
            // A title equal to the fix-bind-phone string forces the change flow, overriding any
            // key_type_action extra.
            if (getString(R.string.setting_account_fix_bind_phone).equals(titleName)) {
                actionType = 1;
            } else {
                actionType = intent.getIntExtra(KEY_TYPE_ACTION, 0);
            }

            // 配套端入口title
            String member_title = intent.getStringExtra("member_title");
            // A non-empty member_title replaces whichever title was set above.
            if (!TextUtils.isEmpty(member_title)) {
                title.setText(member_title);
            }

            String ids = intent.getStringExtra("ids");
            // For example, a missing or empty ids gives 1, while any non-empty ids gives 2, which
            // equals KEY_BIND_SETPASSWORD.
            bindMode = TextUtils.isEmpty(ids) ? 1 : 2;
        }

        tvPointInfo.setText(actionType == 1 ? R.string.please_fix_bind_mobile
                : R.string.please_bind_mobile);
        // In the change flow without a secret, the hint stays visible and asks for the current
        // number. With a secret, the hint is hidden (its space kept) and the input asks for the
        // new number.
        if (actionType == 1) {
            if (TextUtils.isEmpty(secret)) {
                tvPointInfo.setVisibility(View.VISIBLE);
                etLoginInput.setHint(R.string.hint_current_input_mobile);
            } else {
                tvPointInfo.setVisibility(View.INVISIBLE);
                etLoginInput.setHint(R.string.please_enter_newphonenumber);
            }
        } else {
            tvPointInfo.setVisibility(View.VISIBLE);
            etLoginInput.setHint(R.string.hint_input_mobile);
        }
        // The input is cleared and the send button disabled on every call, so a new intent never
        // inherits the previous number.
        etLoginInput.setText(null);
        tvSendCodeAction.setEnabled(false);
        // The help line appears only in the change flow before a secret exists, that is, while the
        // current number is being confirmed.
        if ((actionType == 1) && TextUtils.isEmpty(secret)) {
            tvOtherCheck.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(getString(R.string.unable_receive_sms_please_help_customer_service));
            // The clickable span covers the fixed offsets 7 to 11 of the help string. These
            // offsets do not follow the string's length, so rewording the string can move the link
            // onto the wrong characters.
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    EventManager.getInstance().notifEvent(
                        EVENT_TAG2.MAIN_ME_ACCOUNTSET_SERVICE_CK);
                    // ACTION_DIAL only fills in the dialer and does not place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Removes the underline that ClickableSpan draws by default.
                    ds.setUnderlineText(false);
                }
            }, 7, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOtherCheck.setText(spannableStringBuilder);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#409AFF")), 7, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOtherCheck.setHighlightColor(getResources().getColor(R.color.transparent));
            // ClickableSpan receives taps only with LinkMovementMethod. The transparent highlight
            // color stops the pressed range from being tinted.
            tvOtherCheck.setMovementMethod(LinkMovementMethod.getInstance());
            tvOtherCheck.setText(spannableStringBuilder);
        } else {
            tvOtherCheck.setVisibility(View.GONE);
        }
    }

    @Override
    protected void configView() {
        titleBar.setActionTextColor(Color.parseColor("#4294EA"));
        initFromIntent(getIntent());
    }

    @Override
    public void dealResponseResult(IResult o, boolean isRetry) {
        super.dealResponseResult(o, isRetry);
        // After the base handling, the server's description is shown as the error and the hint is
        // hidden in its place.
        tvErrorInfo.setVisibility(View.VISIBLE);
        tvErrorInfo.setText(o.getDesc());
        tvPointInfo.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void executeSendCodeAction(String mobileNumber) {
        String snsId = getPresenter().getSnsId();
        if (actionType == 1) {
            // When confirming the current number, the input must equal the bound mobile; when
            // entering a new one, it must differ. For example, a mismatch while confirming shows
            // the invalid-number error and sends no request.
            String myPhone = AccountProvider.getInstance().getBindMobile();
            if (TextUtils.isEmpty(secret)) {
                if (!mobileNumber.equals(myPhone)) {
                    tvErrorInfo.setVisibility(View.VISIBLE);
                    tvErrorInfo.setText(getString(R.string.please_enter_valid_phonenumber));
                } else {
                    // Only this branch uses getValidateCode, with snsId parsed by Long.decode. The
                    // other branches pass snsId as a string to getSMSCodeByUserId.
                    getPresenter().getValidateCode(mobileNumber, Long.decode(snsId));
                }
            } else {
                if (mobileNumber.equals(myPhone)) {
                    tvErrorInfo.setVisibility(View.VISIBLE);
                    tvErrorInfo.setText(getString(R.string.old_new_mobile_phonenumbers_same));
                } else {
                    getPresenter().getSMSCodeByUserId(mobileNumber, snsId, 1, 1);
                }
            }
        } else {
            getPresenter().getSMSCodeByUserId(mobileNumber, snsId, 1, 1);
        }
    }

    @Override
    protected TextView getErrorView() {
        return tvErrorInfo;
    }

    @Override
    public void accountExist(boolean isRegister, String mobileNumber) {

    }

    @Override
    public void accountExistFailed() {

    }

    @Override
    public void getValidateCodeSuccess(MJBaseRespRc rc) {
        // bindMode 2 takes precedence over actionType. It always opens the code screen with type 3
        // and marks the pending source as PENDING_SOURCE_TYPE_JS.
        if (bindMode == KEY_BIND_SETPASSWORD) { // 配套服务设置密码
            Intent intent = new Intent(this, InputSnsCodeActivity.class);
            intent.putExtra("mobile", getInputMobile());
            intent.putExtra("extra_data_type", 3); // 设置密码
            intent.putExtra(KEY_FOR_SOURCE_ACTION, PENDING_SOURCE_TYPE_JS);
            startActivity(intent);
        } else {
            if (actionType == 1) {
                if (TextUtils.isEmpty(secret)) {
                    // Type 4 is used when confirming the current number. Type 5, with the secret,
                    // is used when entering the new one.
                    NavigationManager.gotoInputSnsCodeActivity(this, getInputMobile(),
                            4);
                } else {
                    NavigationManager.gotoInputSnsCodeActivity(this, getInputMobile(), 5, secret);
                }
            } else if (actionType == 2) {
                NavigationManager
                        .gotoInputSnsCodeActivity(this, getInputMobile(), 6);
            } else {
                // Plain bind path: type 3, forwarding the close_after_bind value read from the
                // launching intent.
                Intent intent = new Intent(this, InputSnsCodeActivity.class);
                intent.putExtra("mobile", getInputMobile());
                intent.putExtra("extra_data_type", 3);
                intent.putExtra("close_after_bind", closeAfterBind);
                startActivity(intent);
            }
        }
    }

    @Override
    public void getValidateCodeSuccessThirdPart(MJBaseRespRc rc) {
        NavigationManager.gotoInputSnsCodeActivity(this, getInputMobile(), 1);
    }

    @Override
    protected void onBackClick() {
        // Only the set-password flow posts a BindPhoneEvent, with 0 and null, on back; the other
        // modes post nothing here.
        if (bindMode == KEY_BIND_SETPASSWORD) {
            Bus.getInstance().post(new BindPhoneEvent(0, null));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // configView reads getIntent(), but here the newly delivered intent is passed in directly,
        // so the fields and views follow it.
        initFromIntent(intent);
    }
}
