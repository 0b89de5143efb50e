/*
 * Confirms a submitted certification application, with colours and artwork chosen by the type
 * passed in the intent. onCreate reads a type and a name and closes at once when the type is 0 or
 * the name is empty. Otherwise it binds the views, applies the personal (type 1) or company
 * styling and reports an analytics event with the type. A title-bar action closes the page, and
 * the back button opens the user centre for the logged-in account.
 */
package com.dradenix.user.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateColor;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.user.R;

/**
 * 认证提交成功页面
 *
 */
public class CertificateSubmitActivity extends MJActivity implements View.OnClickListener {
    /**
     * Certificate type: 1 styles the page as personal, any other non-zero value as company, and 0
     * or a missing value closes the page.
     */
    public static final String EXTRA_DATA_TYPE = "extra_data_type";
    /**
     * Name shown highlighted in the tip; an empty or missing value closes the page.
     */
    public static final String EXTRA_DATA_NAME = "extra_data_name";

    private MJTitleBar titleBar;
    private ImageView iconView;
    private TextView tipText, backToUserCenterText;

    private String certificateName;
    private int userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_submit);
        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }
        // A missing type extra reads as 0, and the check below then closes the page.
        userType = intent.getIntExtra(EXTRA_DATA_TYPE, 0);
        certificateName = intent.getStringExtra(EXTRA_DATA_NAME);
        if (userType == 0 || TextUtils.isEmpty(certificateName)) {
            finish();
            return;
        }
        initView();
        initEvent();
        // The type is sent as the event's string argument, for example "1" for personal.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_AUTHENTICATION_AUDIT_SUCCESS, userType + "");
    }


    /**
     * Formats certificateName into the tip string and colours its first occurrence; for a name of
     * length 4 found at index 10, the span covers [10, 14).
     */
    private SpannableStringBuilder buildTipText(int color) {
        String tip = DeviceTool.getStringById(R.string.certificate_result_tip_1, certificateName);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tip);
        int start = tip.indexOf(certificateName);
        int end = start + certificateName.length();
        spannableStringBuilder.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    private void initEvent() {
        if (userType == 1) {
            titleBar.setTitleText(R.string.personal_certificate);
            titleBar.setActionTextColor(0xffff8e03);
            iconView.setBackgroundResource(R.drawable.activity_certificate_result_personal);
            tipText.setText(buildTipText(0xffff8e03));
            backToUserCenterText.setTextColor(MJStateColor.statusColor(0xffff8e03));
            backToUserCenterText.setBackgroundDrawable(new MJStateDrawable(R.drawable.bg_corner_orange));
        } else {
            titleBar.setTitleText(R.string.company_certificate);
            titleBar.setActionTextColor(0xff4294ea);
            iconView.setBackgroundResource(R.drawable.activity_certificate_result_company);
            tipText.setText(buildTipText(0xff4294ea));
            backToUserCenterText.setTextColor(MJStateColor.statusColor(0xff4294ea));
            backToUserCenterText.setBackgroundDrawable(new MJStateDrawable(R.drawable.bg_corner_blue));
        }

        // The completion action only closes this page and goes nowhere else.
        titleBar.addAction(new MJTitleBar.ActionText(R.string.complete) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        backToUserCenterText.setOnClickListener(this);
    }

    private void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        tipText = (TextView) findViewById(R.id.tv_tip);
        backToUserCenterText = (TextView) findViewById(R.id.tv_back_to_user_center);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        if (v.getId() == R.id.tv_back_to_user_center) {
            // A click while logged out does nothing.
            if (AccountProvider.getInstance().isLogin()) {
                String snsId = AccountProvider.getInstance().getSnsId();
                long id = 0;
                try {
                    // If the account id cannot be parsed, the error is logged and 0 is sent as the
                    // id.
                    id = Long.parseLong(snsId);
                } catch (NumberFormatException e) {
                    MJLogger.e("CertificateSubmitActivity", e);
                }
                Intent intent = new Intent(this, UserCenterActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, any activities above a user centre already in the
                // task are closed so that it returns to the top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("extra_data_sns_id", id);
                startActivity(intent);
            }
        }
    }
}
